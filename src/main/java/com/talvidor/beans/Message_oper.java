/*
 * Holds one message as five values fixed by the constructor in declaration order, with no setters
 * or getters.
 */
package com.talvidor.beans;

public class Message_oper {
    private int idMessage;
    private String titre;
    private String corps;
    private int priorite;
    private int flLu;

    public Message_oper(int idMessage, String titre, String corps, int priorite, int flLu) {
        this.idMessage = idMessage;
        this.titre = titre;
        this.corps = corps;
        this.priorite = priorite;
        this.flLu = flLu;
    }
}
