package com.evlerel.ncc.mobile.utils;

/**
 * One attachment of a new ticket, sent in DocDtl1_array. Gson writes the fields under their own
 * names, so these are the JSON keys; DOWNLOAD holds the id the image upload returned.
 */
public class DocumentModel {

    private String id;
    private String DOWNLOAD;
    private String select;
    private String REMARKS;
    private String recStatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setDOWNLOAD(String DOWNLOAD) {
        this.DOWNLOAD = DOWNLOAD;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }
}
