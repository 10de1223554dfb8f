/*
 * STAND-IN, not part of the app: a small replacement for OenoCompta's own PHP server
 * (php/android/register.php, verify.php, login.php, macave_tab1.php, mescasiers_tab1.php), which
 * can't be had here. It answers the form posts that ServerRequests sends with the JSON that
 * ServerRequests reads, from accounts, racks and stock kept in memory: read at its start from a
 * data file (stubs/cave.json), accounts then added by register.php. The activation code of a new
 * account, which the real server e-mails, is printed on standard output.
 *
 * Start: mvn -q test-compile exec:java@server [-Dexec.args="port datafile"] (8080, stubs/cave.json)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PhpServer {

    private final JSONArray types, contenances, users, casiers, stock;
    private final HttpServer http;
    private final Random random = new Random();

    public PhpServer(int port, String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        types = data.getJSONArray("types");
        contenances = data.getJSONArray("contenances");
        users = data.getJSONArray("users");
        casiers = data.getJSONArray("casiers");
        stock = data.getJSONArray("stock");

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String page : new String[] {"register", "verify", "login", "macave_tab1", "mescasiers_tab1"}) {
            http.createContext("/php/android/" + page + ".php", exchange -> answer(page, exchange));
        }
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(String page, HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            JSONObject reply;
            synchronized (this) {
                switch (page) {
                    case "register": reply = register(form); break;
                    case "verify": reply = verify(form); break;
                    case "login": reply = login(form); break;
                    case "macave_tab1": reply = maCave(form.getOrDefault("idUser", "")); break;
                    default: reply = mesCasiers(form.getOrDefault("idUser", ""));
                }
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
        } catch (JSONException e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** code 1: email already known; 2: the account can't be recorded; 3: recorded, to activate. */
    private JSONObject register(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty() || form.getOrDefault("mdp", "").isEmpty()) {
            return new JSONObject().put("code", "2");
        }
        if (findUser(email) != null) {
            return new JSONObject().put("code", "1");
        }
        int lastId = 0;
        for (int i = 0; i < users.length(); i++) {
            lastId = Math.max(lastId, Integer.parseInt(users.getJSONObject(i).getString("id")));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        users.put(new JSONObject()
                .put("id", String.valueOf(lastId + 1))
                .put("prenom", form.getOrDefault("prenom", ""))
                .put("nom", form.getOrDefault("nom", ""))
                .put("email", email)
                .put("mdp", form.get("mdp"))
                .put("status", "0")
                .put("code", code));
        System.out.println("register.php: activation code for " + email + ": " + code);
        return new JSONObject().put("code", "3");
    }

    /** code 0: the code is the account's, which is now active; 1 otherwise. */
    private JSONObject verify(Map<String, String> form) throws JSONException {
        JSONObject user = findUser(form.getOrDefault("email", ""));
        if (user == null || !user.getString("code").equals(form.get("code"))) {
            return new JSONObject().put("code", "1");
        }
        user.put("status", "1");
        return new JSONObject().put("code", "0");
    }

    /** The account (status "0" while not activated) when email and password match, {} otherwise. */
    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject user = findUser(form.getOrDefault("email", ""));
        if (user == null || !user.getString("mdp").equals(form.get("mdp"))) {
            return new JSONObject();
        }
        JSONObject reply = new JSONObject();
        for (String key : new String[] {"id", "prenom", "nom", "email", "mdp", "status"}) {
            reply.put(key, user.getString(key));
        }
        return reply;
    }

    /** The user's stock, with its bottles and cubis counted by type and in all. */
    private JSONObject maCave(String idUser) throws JSONException {
        JSONObject nbByType = new JSONObject(), nbByTypeCubi = new JSONObject();
        for (int i = 0; i < types.length(); i++) {
            nbByType.put(types.getJSONObject(i).getString("id"), 0);
            nbByTypeCubi.put(types.getJSONObject(i).getString("id"), 0);
        }
        int nbBouteilles = 0, nbCubis = 0;
        JSONArray tabStock = new JSONArray();
        for (int i = 0; i < stock.length(); i++) {
            JSONObject ligne = stock.getJSONObject(i);
            if (!ligne.getString("idUser").equals(idUser)) {
                continue;
            }
            JSONObject type = byId(types, ligne.getString("idType"));
            JSONObject contenance = byId(contenances, ligne.getString("idContenance"));
            JSONObject row = new JSONObject();
            for (String key : new String[] {"nb", "idVin", "nomVin", "pays", "idRegion", "region", "idAppellation",
                    "appellation", "idType", "millesime", "prixAchat", "idContenance", "idEtiquette"}) {
                row.put(key, ligne.getString(key));
            }
            tabStock.put(row.put("type", type.getString("nom")).put("contenance", contenance.getString("nom")));

            int nb = ligne.getInt("nb");
            boolean cubi = contenance.getBoolean("cubi");
            JSONObject counts = cubi ? nbByTypeCubi : nbByType;
            counts.put(type.getString("id"), counts.getInt(type.getString("id")) + nb);
            if (cubi) {
                nbCubis += nb;
            } else {
                nbBouteilles += nb;
            }
        }
        return new JSONObject()
                .put("types", types) // each type as the data file gives it: id and nom
                .put("nbByType", nbByType)
                .put("nbByTypeCubi", nbByTypeCubi)
                .put("totaux", new JSONObject().put("nbBouteilles", String.valueOf(nbBouteilles))
                        .put("nbCubis", String.valueOf(nbCubis)))
                .put("tabStock", tabStock);
    }

    /** The user's racks (typeCasier 0) and boxes (typeCasier 2). */
    private JSONObject mesCasiers(String idUser) throws JSONException {
        JSONArray tabCasiers = new JSONArray();
        for (int i = 0; i < casiers.length(); i++) {
            JSONObject casier = casiers.getJSONObject(i);
            if (casier.getString("idUser").equals(idUser)) {
                JSONObject row = new JSONObject();
                for (String key : new String[] {"idCasier", "nbLig", "nbCol", "nbSepH", "nbSepV", "nom", "typeCasier", "taille"}) {
                    row.put(key, casier.getString(key));
                }
                tabCasiers.put(row);
            }
        }
        return new JSONObject().put("tabCasiers", tabCasiers);
    }

    private JSONObject findUser(String email) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(email.trim())) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject byId(JSONArray rows, String id) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        throw new JSONException("no row with id " + id);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/cave.json";
        new PhpServer(port, dataFile).start();
        System.out.println("PHP server stand-in on http://127.0.0.1:" + port + "/php/android/ with " + dataFile);
    }
}
