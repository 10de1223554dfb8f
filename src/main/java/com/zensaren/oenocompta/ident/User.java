/*
 * Holds one account as plain mutable strings with no checks. LoginActivity fills only email and
 * mdp from its form, and UserLocalStore writes every field to the device and rebuilds a User from
 * them.
 */
package com.zensaren.oenocompta.ident;

/**
 * Utilisateur : compte tel que le serveur le connaît.
 */
public class User {
    /**
     * The fields are package-private, so code in ident can read them without the getters.
     */
    String id;
    String prenom;
    String nom;
    String email;
    String mdp;
    String status; // "0" = compte pas encore activé

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMdp() {
        return mdp;
    }

    public void setMdp(String mdp) {
        this.mdp = mdp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
