/*
 * Plain mutable holder for one storage unit's id, grid size, separator counts, name, capacity and
 * type code, which the list adapter reads to build headers and drawings.
 */
package com.zensaren.oenocompta.casiers;

public class Casier {
    int idCasier;
    /**
     * Row and column counts feed both the header label, shown as columns x rows for type 0, and
     * the grid width and height computed in the drawing view.
     */
    int nbLig;
    int nbCol;
    int nbSepH; //nombre de séparateurs horizontaux
    int nbSepV; //nombre de séparateurs verticaux
    String nom; //nom donné au casier
    int taille; //affichée seulement si type casier=2 càd caisse (ou autre contenant)
    int typeCasier; // 0 = casier ; 2= caisse (ou autre contenant)

    public int getIdCasier() {
        return idCasier;
    }

    public void setIdCasier(int idCasier) {
        this.idCasier = idCasier;
    }

    public int getNbLig() {
        return nbLig;
    }

    public void setNbLig(int nbLig) {
        this.nbLig = nbLig;
    }

    public int getNbCol() {
        return nbCol;
    }

    public void setNbCol(int nbCol) {
        this.nbCol = nbCol;
    }

    public int getNbSepH() {
        return nbSepH;
    }

    public void setNbSepH(int nbSepH) {
        this.nbSepH = nbSepH;
    }

    public int getNbSepV() {
        return nbSepV;
    }

    public void setNbSepV(int nbSepV) {
        this.nbSepV = nbSepV;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getTypeCasier() {
        return typeCasier;
    }

    public void setTypeCasier(int typeCasier) {
        this.typeCasier = typeCasier;
    }

    public int getTaille() {
        return taille;
    }

    public void setTaille(int taille) {
        this.taille = taille;
    }
}
