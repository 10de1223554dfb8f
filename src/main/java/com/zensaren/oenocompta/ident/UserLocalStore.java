package com.zensaren.oenocompta.ident;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Garde sur l'appareil l'utilisateur connecté (ou qui vient de s'inscrire).
 */
public class UserLocalStore {

    /**
     * Name of the preferences file; changing it loses every user kept under the old name.
     */
    public static final String SP_NAME = "userDetails";

    SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context) {
        userLocalDatabase = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void storeUserData(User user) {
        // A null field written with putString removes the key, so it reads back as "" in
        // getLoggedInUser.
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putString("id", user.getId());
        spEditor.putString("prenom", user.getPrenom());
        spEditor.putString("nom", user.getNom());
        spEditor.putString("email", user.getEmail());
        spEditor.putString("mdp", user.getMdp());
        spEditor.putString("status", user.getStatus());
        // commit writes before returning, so an activity started right after reads the new values.
        spEditor.commit();
    }

    /**
     * A value that was never kept (the id of a user who has just signed up) comes back as "", so
     * that the requests built from it still run.
     */
    public User getLoggedInUser() {
        // Never returns null, even when nothing was ever stored.
        User user = new User();
        user.setId(userLocalDatabase.getString("id", ""));
        user.setPrenom(userLocalDatabase.getString("prenom", ""));
        user.setNom(userLocalDatabase.getString("nom", ""));
        user.setEmail(userLocalDatabase.getString("email", ""));
        user.setMdp(userLocalDatabase.getString("mdp", ""));
        user.setStatus(userLocalDatabase.getString("status", ""));
        return user;
    }
}
