/*
 * Holds one job photo. The constructor sets the ids, the comment and the bytes, while extention
 * and filePath have no setter, so getExtention and getFilePath return null for objects built
 * through it.
 */
package com.talvidor.beans;

/**
 * A photo or signature of a job (T_PHOTOS_PDA): its bytes, or the file they are read from when filePath is set.
 */
public class Photo_Pda {
    private String idPhoto;
    private String idIntervention;
    private String commentaire;
    private byte[] photo;
    private String extention;
    private String filePath;
    private int position;

    public Photo_Pda(String idPhoto, String idIntervention, String commentaire, byte[] photo) {
        this.idPhoto = idPhoto;
        this.idIntervention = idIntervention;
        this.commentaire = commentaire;
        this.photo = photo;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public String getExtention() {
        return extention;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Apart from the comment, position is the only field that can change after construction; it is
     * 0 until set.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaces commentaire, the same field the constructor sets and getCommentaire returns.
     */
    public void setString(String commentaire) {
        this.commentaire = commentaire;
    }
}
