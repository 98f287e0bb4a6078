/*
 * Holds the signed-in user's row as given to the constructor; login, credential, stock and id can
 * be read, while the name fields have no getters.
 */
package com.talvidor.beans;

/**
 * The signed-in technician (T_USERS). The password is the stored credential, AUTH_TOKEN, which the sync sends.
 */
public class User {
    private String login;
    private String pwd;
    private String nom;
    private String prenom;
    /**
     * A String because T_STOCKS keys stocks by a varchar(64) id.
     */
    private String idStock;
    private int id;

    public User(String login, String pwd, String nom, String prenom, String idStock, int id) {
        this.login = login;
        this.pwd = pwd;
        this.nom = nom;
        this.prenom = prenom;
        this.idStock = idStock;
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPwd() {
        return pwd;
    }

    public String getIdStock() {
        return idStock;
    }

    public int getId() {
        return id;
    }
}
