/*
 * Holds one cave listing as handed to the fragment's server callback: the wine types, the bottles
 * and two total counts. Each is exposed through a plain getter and setter that store and return
 * the same list reference.
 */
package com.zensaren.oenocompta.macave;

import java.util.ArrayList;

public class ListeData {

    /**
     * MaCaveFragment reads indexes 0 to 5, so at least six types are needed when the cave is
     * displayed.
     */
    ArrayList<Type> listeTypes;
    ArrayList<Bouteille> listeBouteilles;
    int nbTotBouteilles;
    int nbTotCubis;

    public ArrayList<Type> getListeTypes() {
        return listeTypes;
    }

    public void setListeTypes(ArrayList<Type> listeTypes) {
        this.listeTypes = listeTypes;
    }

    public ArrayList<Bouteille> getListeBouteilles() {
        return listeBouteilles;
    }

    public void setListeBouteilles(ArrayList<Bouteille> listeBouteilles) {
        this.listeBouteilles = listeBouteilles;
    }

    public int getNbTotBouteilles() {
        return nbTotBouteilles;
    }

    public void setNbTotBouteilles(int nbTotBouteilles) {
        this.nbTotBouteilles = nbTotBouteilles;
    }

    public int getNbTotCubis() {
        return nbTotCubis;
    }

    public void setNbTotCubis(int nbTotCubis) {
        this.nbTotCubis = nbTotCubis;
    }
}
