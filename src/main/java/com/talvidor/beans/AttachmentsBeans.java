/*
 * Holds one attachment row exactly as passed to its constructor; no field is checked or converted
 * here, and there are no setters to change it afterwards.
 */
package com.talvidor.beans;

/**
 * A document attached to a job, client, site or equipment (T_ATTACHMENTS).
 */
public class AttachmentsBeans {
    private int idCustomer;
    private int idAttachment;
    private String tokenAttachment;
    private String nmAttachment;
    private int sizeAttachment;
    private String urlAttachment;
    /**
     * dtModif and dtSuppr are kept as raw strings; nothing here parses or compares them.
     */
    private String dtModif;
    private String dtSuppr;
    /**
     * The job id is a String, while the customer, client, site and equipment ids are ints,
     * matching the constructor's parameter types.
     */
    private String idIntervention;
    private int idClient;
    private int idSiteClient;
    private int idEquipementClient;

    /**
     * Twelve positional arguments ending in three adjacent ints (idClient, idSiteClient,
     * idEquipementClient); swapping them compiles without error, so callers must keep this order.
     */
    public AttachmentsBeans(int idCustomer, int idAttachment, String tokenAttachment, String nmAttachment, int sizeAttachment, String urlAttachment, String dtModif, String dtSuppr, String idIntervention, int idClient, int idSiteClient, int idEquipementClient) {
        this.idCustomer = idCustomer;
        this.idAttachment = idAttachment;
        this.tokenAttachment = tokenAttachment;
        this.nmAttachment = nmAttachment;
        this.sizeAttachment = sizeAttachment;
        this.urlAttachment = urlAttachment;
        this.dtModif = dtModif;
        this.dtSuppr = dtSuppr;
        this.idIntervention = idIntervention;
        this.idClient = idClient;
        this.idSiteClient = idSiteClient;
        this.idEquipementClient = idEquipementClient;
    }
}
