/*
 * Holds the Casier list returned by the server request; the fragment copies its entries into the
 * adapter's own list.
 */
package com.zensaren.oenocompta.casiers;

import java.util.ArrayList;

/**
 * Liste des casiers
 */
public class ListeCasiers {
    ArrayList<Casier> listeCasiers;

    public ArrayList<Casier> getListeCasiers() {
        return listeCasiers;
    }

    public void setListeCasiers(ArrayList<Casier> listeCasiers) {
        this.listeCasiers = listeCasiers;
    }
}
