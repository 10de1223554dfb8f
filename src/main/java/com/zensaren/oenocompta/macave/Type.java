package com.zensaren.oenocompta.macave;

/**
 * Type de vin, avec le nombre de bouteilles (nbB) et de cubis (nbC) de ce type en cave.
 */
public class Type {
    /**
     * A string, unlike the int idType of Bouteille, so matching the two needs a conversion.
     */
    String id;
    String nom;
    /**
     * Kept apart from nbC; the count shown per type is their sum.
     */
    int nbB;
    int nbC;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getNbB() {
        return nbB;
    }

    public void setNbB(int nbB) {
        this.nbB = nbB;
    }

    public int getNbC() {
        return nbC;
    }

    public void setNbC(int nbC) {
        this.nbC = nbC;
    }
}
