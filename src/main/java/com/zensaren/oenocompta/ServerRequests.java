/*
 * Sends form-encoded POST requests to server PHP scripts and turns their JSON replies into app
 * objects. Each public method shows the progress dialog and starts one AsyncTask. The task's
 * doInBackground builds a key/value map, encodes it with getEncodedData, posts it through
 * executeRequest and parses the reply. Its onPostExecute then dismisses the dialog and passes the
 * result, or null on any JSON problem or an empty object, to the caller's callback on the UI
 * thread. All tasks of one instance share that single dialog, so the first task to finish hides
 * it.
 */
package com.zensaren.oenocompta;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zensaren.oenocompta.casiers.Casier;
import com.zensaren.oenocompta.casiers.ListeCasiers;
import com.zensaren.oenocompta.ident.User;
import com.zensaren.oenocompta.macave.Bouteille;
import com.zensaren.oenocompta.macave.ListeData;
import com.zensaren.oenocompta.macave.Type;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerRequests {

    /**
     * The base address comes from the oenocompta.server system property, with a built-in default;
     * it needs a trailing slash because the path below is appended directly.
     */
    public static final String SERVER_ADRESS = System.getProperty("oenocompta.server", "https://www.app-server.example/");
    /**
     * Script names are appended to this with no separator, so a script named login.php is posted
     * to PHP_PATH followed by login.php.
     */
    public static final String PHP_PATH = SERVER_ADRESS + "php/android/";
    /**
     * One dialog per instance: each public method shows it and each task's onPostExecute dismisses
     * it.
     */
    ProgressDialog progressDialog;

    /**
     * The dialog is not cancelable, so it stays until onPostExecute dismisses it; its title and
     * message come from the context's string resources.
     */
    public ServerRequests(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(context.getResources().getString(R.string.demande_en_cours));
        progressDialog.setMessage(context.getResources().getString(R.string.veuillez_patienter));
    }

    /**
     * All five public methods follow one pattern: show the dialog, then start a new task, because
     * an AsyncTask instance can run only once.
     */
    public void listeCasiers (User user, GetListeCasiersCallback listeCallBack) {
        progressDialog.show();
        new ListeCasiersAsyncTask(user, listeCallBack).execute();
    }

    public void listeMaCave (User user, GetListeDataCallback listeCallBack) {
        progressDialog.show();
        new ListeMaCaveAsyncTask(user, listeCallBack).execute();
    }

    public void registerUser (User user, String codeLangue, GetMessageRegisterCallback messageRegisterCallback) {
        progressDialog.show();
        new RegisterUserAsyncTask(user, codeLangue, messageRegisterCallback).execute();
    }

    public void loginUser (User user, GetUserCallback userCallBack) {
        progressDialog.show();
        new LoginUserAsyncTask(user, userCallBack).execute();
    }

    public void verifyUser(User user, String codeLangue, GetMessageVerifyCallback messageVerifyCallback) {
        progressDialog.show();
        new VerifyUserAsyncTask(user, codeLangue, messageVerifyCallback).execute();
    }

    /**
     * Builds an application/x-www-form-urlencoded body: values are URL-encoded as UTF-8, keys are
     * written as they are, and pairs are joined with &. For {prenom=Jean Paul} the result is
     * prenom=Jean+Paul, and an empty map gives an empty string. HashMap order is unspecified, so
     * the order of the parameters can vary.
     */
    private String getEncodedData (Map<String, String> data) {
        StringBuilder sb = new StringBuilder();

        for (String key : data.keySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(data.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // An ampersand goes before every pair except the first.
            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(key + "=" + value);
        }

        return sb.toString();
    }

    /**
     * Posts encodedStr to PHP_PATH plus urlPHP and returns the whole body, with each line followed
     * by a newline. With avecRetour false the body is not read and null is returned; every call
     * here passes true. Any exception gives an empty string, including HTTP error statuses, which
     * make getInputStream throw; the callers' JSON parsing then rejects it.
     */
    private String executeRequest(String encodedStr, String urlPHP, boolean avecRetour) {

        URL urlPHPRequest;
        HttpURLConnection con = null;
        String ligneRetour = null;
        BufferedReader inputReader = null;

        try {
            urlPHPRequest = new URL(PHP_PATH + urlPHP);
            con = (HttpURLConnection) urlPHPRequest.openConnection();
            con.setRequestMethod("POST");
            // setDoOutput(true) must come before getOutputStream so the connection accepts a
            // request body.
            con.setDoOutput(true);

            // The writer uses the platform default charset; after URL-encoding, values and the
            // literal keys are ASCII, so the bytes sent are the same either way.
            OutputStreamWriter outStream = new OutputStreamWriter(con.getOutputStream());
            outStream.write(encodedStr);
            outStream.flush();
            // Closing the writer finishes the request body before the response is read.
            outStream.close();

            if (avecRetour) {
                inputReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder responseOutput = new StringBuilder();
                String line = "";

                while ((line = inputReader.readLine()) != null) {
                    // readLine strips line endings, so each one is put back as a newline;
                    // JSONTokener skips the trailing whitespace.
                    responseOutput.append(line).append("\n");
                }

                ligneRetour = responseOutput.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ligneRetour = ""; // sans réponse, l'analyse JSON échoue et la requête rend null
        } finally {
            // Cleanup runs on success and on failure; the reader is non-null only when the body
            // was being read.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }

        return ligneRetour;
    }

    /**
     * Fetches the user's racks from mescasiers_tab1.php. It is an inner, non-static class so it
     * can use the outer dialog and helper methods.
     */
    public class ListeCasiersAsyncTask extends AsyncTask<Void, Void, ListeCasiers> {

        User user;
        GetListeCasiersCallback callback;
        ListeCasiers returnedListeCasiers;

        public ListeCasiersAsyncTask(User user, GetListeCasiersCallback callback) {
                this.user = user;
                this.callback = callback;
        }

        /**
         * Runs on a background thread and sends only idUser. A reply of {} or any JSON error gives
         * null for the whole list, never a partial one. A JSON error includes an unparsable body,
         * a missing tabCasiers or a missing field in any entry.
         */
        @Override
        protected ListeCasiers doInBackground(Void... params) {
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("idUser", user.getId());
            String encodedStr = getEncodedData(dataToSend);

            String line = executeRequest(encodedStr, "mescasiers_tab1.php", true);
            try {
                JSONObject jObject = (JSONObject) new JSONTokener(line).nextValue();

                if (jObject.length() == 0) {
                    returnedListeCasiers = null;
                } else {
                    JSONArray tabCasiers = jObject.getJSONArray("tabCasiers");

                    ArrayList<Casier> listeCasiers = new ArrayList<>();

                    for (int i=0; i<tabCasiers.length(); i++) {
                        Casier casier = new Casier();

                        // Numeric fields arrive as JSON strings and are parsed with
                        // Integer.parseInt, so "8" becomes 8; nom stays a string.
                        casier.setIdCasier(Integer.parseInt(tabCasiers.getJSONObject(i).getString("idCasier")));
                        casier.setNbLig(Integer.parseInt(tabCasiers.getJSONObject(i).getString("nbLig")));
                        casier.setNbCol(Integer.parseInt(tabCasiers.getJSONObject(i).getString("nbCol")));
                        casier.setNbSepH(Integer.parseInt(tabCasiers.getJSONObject(i).getString("nbSepH")));
                        casier.setNbSepV(Integer.parseInt(tabCasiers.getJSONObject(i).getString("nbSepV")));
                        casier.setNom(tabCasiers.getJSONObject(i).getString("nom"));
                        casier.setTypeCasier(Integer.parseInt(tabCasiers.getJSONObject(i).getString("typeCasier")));
                        casier.setTaille(Integer.parseInt(tabCasiers.getJSONObject(i).getString("taille")));

                        listeCasiers.add(casier);
                    }

                    // The list is wrapped only after every entry has parsed; an empty tabCasiers
                    // array gives an empty list that is not null.
                    returnedListeCasiers = new ListeCasiers();
                    returnedListeCasiers.setListeCasiers(listeCasiers);
                }
            } catch (JSONException e) {
                returnedListeCasiers = null;

            }

            return returnedListeCasiers;
        }

        /**
         * Runs on the UI thread; the dialog is dismissed before the callback, so the callback can
         * start another request or activity.
         */
        @Override
        protected void onPostExecute(ListeCasiers returnedListeCasiers) {
            progressDialog.dismiss();
            callback.done(returnedListeCasiers);
            super.onPostExecute(returnedListeCasiers);
        }
    }

    /**
     * Fetches the stock summary from macave_tab1.php: wine types with their counts, the bottle
     * list and the totals.
     */
    public class ListeMaCaveAsyncTask extends AsyncTask<Void, Void, ListeData> {

        User user;
        GetListeDataCallback callback;
        ListeData returnedListeData;

        public ListeMaCaveAsyncTask(User user, GetListeDataCallback callback) {
                this.user = user;
                this.callback = callback;
        }

        @Override
        protected ListeData doInBackground(Void... params) {
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("idUser", user.getId());
            String encodedStr = getEncodedData(dataToSend);

            String line = executeRequest(encodedStr, "macave_tab1.php", true);
            try {
                JSONObject jObject = (JSONObject) new JSONTokener(line).nextValue();

                if (jObject.length() == 0) {
                    returnedListeData = null;
                } else {
                    JSONArray types = jObject.getJSONArray("types");
                    JSONObject nbByType = jObject.getJSONObject("nbByType");
                    JSONObject nbByTypeCubi = jObject.getJSONObject("nbByTypeCubi");
                    JSONObject totaux = jObject.getJSONObject("totaux");
                    JSONArray tabStock = jObject.getJSONArray("tabStock");

                    ArrayList<Type> listeTypes = new ArrayList<>();

                    for (int i=0; i < types.length(); i++) {
                        Type type = new Type();

                        type.setId(types.getJSONObject(i).getString("id"));
                        type.setNom(types.getJSONObject(i).getString("nom"));
                        // Counts are looked up with the type's id as key, so type id "2" reads
                        // nbByType["2"] and nbByTypeCubi["2"]. A type missing from either object
                        // throws JSONException, and everything is discarded.
                        type.setNbB(nbByType.getInt(type.getId()));
                        type.setNbC(nbByTypeCubi.getInt(type.getId()));
                        listeTypes.add(type);
                    }

                    ArrayList<Bouteille> listeBouteilles = new ArrayList<>();

                    for (int i=0; i<tabStock.length(); i++) {
                        Bouteille bouteille = new Bouteille();

                        // Id and count fields are parsed from strings; millesime, prixAchat and
                        // contenance stay strings, as received.
                        bouteille.setNb(Integer.parseInt(tabStock.getJSONObject(i).getString("nb")));
                        bouteille.setIdVin(Integer.parseInt(tabStock.getJSONObject(i).getString("idVin")));
                        bouteille.setNomVin(tabStock.getJSONObject(i).getString("nomVin"));
                        bouteille.setPays(tabStock.getJSONObject(i).getString("pays"));
                        bouteille.setIdRegion(Integer.parseInt(tabStock.getJSONObject(i).getString("idRegion")));
                        bouteille.setRegion(tabStock.getJSONObject(i).getString("region"));
                        bouteille.setIdAppellation(Integer.parseInt(tabStock.getJSONObject(i).getString("idAppellation")));
                        bouteille.setAppellation(tabStock.getJSONObject(i).getString("appellation"));
                        bouteille.setIdType(Integer.parseInt(tabStock.getJSONObject(i).getString("idType")));
                        bouteille.setType(tabStock.getJSONObject(i).getString("type"));
                        bouteille.setMillesime(tabStock.getJSONObject(i).getString("millesime"));
                        bouteille.setPrixAchat(tabStock.getJSONObject(i).getString("prixAchat"));
                        bouteille.setIdContenance(Integer.parseInt(tabStock.getJSONObject(i).getString("idContenance")));
                        bouteille.setContenance(tabStock.getJSONObject(i).getString("contenance"));
                        bouteille.setIdEtiquette(Integer.parseInt(tabStock.getJSONObject(i).getString("idEtiquette")));

                        listeBouteilles.add(bouteille);
                    }

                    // Totals are read from the totaux object, not summed from the lists.
                    returnedListeData = new ListeData();
                    returnedListeData.setListeTypes(listeTypes);
                    returnedListeData.setListeBouteilles(listeBouteilles);
                    returnedListeData.setNbTotBouteilles(Integer.parseInt(totaux.getString("nbBouteilles")));
                    returnedListeData.setNbTotCubis(Integer.parseInt(totaux.getString("nbCubis")));
                }
            } catch (JSONException e) {
                returnedListeData = null;
            }

            return returnedListeData;
        }

        @Override
        protected void onPostExecute(ListeData returnedListeData) {
            progressDialog.dismiss();
            callback.done(returnedListeData);
            super.onPostExecute(returnedListeData);
        }
    }

    /**
     * Sends the registration form to register.php and returns the reply's code string, or null for
     * {} or any JSON error.
     */
    public class RegisterUserAsyncTask extends AsyncTask<Void, Void, String> {

        User user;
        GetMessageRegisterCallback messageCallBack;
        String codeLangue, codeRetour;

        public RegisterUserAsyncTask(User user, String codeLangue, GetMessageRegisterCallback messageCallBack) {
            this.user = user;
            this.messageCallBack = messageCallBack;
            this.codeLangue = codeLangue;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("prenom", user.getPrenom());
            dataToSend.put("nom", user.getNom());
            dataToSend.put("email", user.getEmail());
            dataToSend.put("mdp", user.getMdp());
            // lang carries the device language code supplied by the caller.
            dataToSend.put("lang", codeLangue);
            String encodedStr = getEncodedData(dataToSend);

            String line = executeRequest(encodedStr, "register.php", true);
            try {
                JSONObject jObject = (JSONObject) new JSONTokener(line).nextValue();

                if (jObject.length() == 0) {
                    codeRetour = null;
                } else {
                    codeRetour = jObject.getString("code");
                }
            } catch (JSONException e) {
                codeRetour = null;
            }

            return codeRetour;
        }

        @Override
        protected void onPostExecute(String messageRetour) {
            progressDialog.dismiss();
            messageCallBack.done(messageRetour);
            super.onPostExecute(messageRetour);
        }
    }

    /**
     * Sends email and mdp to login.php. A reply holding all six user fields becomes a new User; {}
     * or any missing field gives null.
     */
    public class LoginUserAsyncTask extends AsyncTask<Void, Void, User> {

        User user;
        GetUserCallback userCallBack;

        public LoginUserAsyncTask(User user, GetUserCallback userCallBack) {
                this.user = user;
                this.userCallBack = userCallBack;
        }

        @Override
        protected User doInBackground(Void... params) {
            // A new object is filled from the reply; the user passed in only supplies the
            // credentials.
            User returnedUser = new User();
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("email", user.getEmail());
            dataToSend.put("mdp", user.getMdp());
            String encodedStr = getEncodedData(dataToSend);

            String line = executeRequest(encodedStr, "login.php", true);
            try {
                JSONObject jObject = (JSONObject) new JSONTokener(line).nextValue();

                if (jObject.length() == 0) {
                    returnedUser = null;
                } else {
                    returnedUser.setId(jObject.getString("id"));
                    returnedUser.setPrenom(jObject.getString("prenom"));
                    returnedUser.setNom(jObject.getString("nom"));
                    returnedUser.setEmail(jObject.getString("email"));
                    // The password is taken from the reply, not from the value the user typed.
                    returnedUser.setMdp(jObject.getString("mdp"));
                    returnedUser.setStatus(jObject.getString("status"));
                }
            } catch (JSONException e) {
                returnedUser = null;
            }

            return returnedUser;
        }

        @Override
        protected void onPostExecute(User returnedUser) {
            progressDialog.dismiss();
            userCallBack.done(returnedUser);
            super.onPostExecute(returnedUser);
        }
    }

    /**
     * Sends email, the activation code and the language to verify.php, and returns the reply's
     * code string, or null for {} or any JSON error.
     */
    public class VerifyUserAsyncTask extends AsyncTask<Void, Void, String> {

        User user;
        GetMessageVerifyCallback messageCallBack;
        String codeLangue, codeRetour;

        public VerifyUserAsyncTask(User user, String codeLangue, GetMessageVerifyCallback messageCallBack) {
            this.user = user;
            this.messageCallBack = messageCallBack;
            this.codeLangue = codeLangue;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> dataToSend = new HashMap<>();
            dataToSend.put("email", user.getEmail());
            // The activation code travels in the user's status field, which VerifyActivity sets
            // just before this call.
            dataToSend.put("code", user.getStatus());
            dataToSend.put("lang", codeLangue);
            String encodedStr = getEncodedData(dataToSend);
            
            String line = executeRequest(encodedStr, "verify.php", true);
            try {
                JSONObject jObject = (JSONObject) new JSONTokener(line).nextValue();

                if (jObject.length() == 0) {
                    codeRetour = null;
                } else {
                    codeRetour = jObject.getString("code");
                }
            } catch (JSONException e) {
                codeRetour = null;
            }
            
            return codeRetour;
        }

        @Override
        protected void onPostExecute(String messageRetour) {
            progressDialog.dismiss();
            messageCallBack.done(messageRetour);
            super.onPostExecute(messageRetour);
        }
    }
}
