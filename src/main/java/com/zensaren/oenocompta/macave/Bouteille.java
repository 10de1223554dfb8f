/*
 * Carries one stock line of the cellar: a wine with its country, region, appellation, type,
 * vintage and container, plus how many of it are held. Each of region, appellation, type and
 * container travels as both an id and a display name.
 */
package com.zensaren.oenocompta.macave;

/**
 * Ligne du stock : un vin, dans une contenance, et le nombre en cave.
 */
public class Bouteille {
    /**
     * Number held of this wine in this exact container. The same wine in another container is a
     * separate line.
     */
    int nb;
    int idVin;
    String nomVin;
    String pays;
    int idRegion;
    String region;
    int idAppellation;
    String appellation;
    int idType;
    String type;
    /**
     * Vintage and purchase price are kept as text; nothing here parses or checks them.
     */
    String millesime;
    String prixAchat;
    int idContenance;
    String contenance;
    /**
     * Among the ids, only idType has a getter. The others are set here, but only code in macave
     * can read them, through package access.
     */
    int idEtiquette;

    public int getNb() {
        return nb;
    }

    public void setNb(int nb) {
        this.nb = nb;
    }

    public void setIdVin(int idVin) {
        this.idVin = idVin;
    }

    public String getNomVin() {
        return nomVin;
    }

    public void setNomVin(String nomVin) {
        this.nomVin = nomVin;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public void setIdRegion(int idRegion) {
        this.idRegion = idRegion;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setIdAppellation(int idAppellation) {
        this.idAppellation = idAppellation;
    }

    public String getAppellation() {
        return appellation;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMillesime() {
        return millesime;
    }

    public void setMillesime(String millesime) {
        this.millesime = millesime;
    }

    public String getPrixAchat() {
        return prixAchat;
    }

    public void setPrixAchat(String prixAchat) {
        this.prixAchat = prixAchat;
    }

    public void setIdContenance(int idContenance) {
        this.idContenance = idContenance;
    }

    public String getContenance() {
        return contenance;
    }

    public void setContenance(String contenance) {
        this.contenance = contenance;
    }

    public void setIdEtiquette(int idEtiquette) {
        this.idEtiquette = idEtiquette;
    }
}
