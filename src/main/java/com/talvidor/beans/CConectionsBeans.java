/*
 * Connection record filled through setters after the empty constructor: an int id, auth and
 * settings kept as unparsed JSON strings, and an active flag.
 */
package com.talvidor.beans;

public class CConectionsBeans {
    private int idConnection;
    private String jsonAuth;
    private String jsonSettings;
    /**
     * False until setFl_active is called.
     */
    private boolean fl_active;

    public CConectionsBeans() {
    }

    public void setIdConnection(int idConnection) {
        this.idConnection = idConnection;
    }

    public void setJsonAuth(String jsonAuth) {
        this.jsonAuth = jsonAuth;
    }

    public void setJsonSettings(String jsonSettings) {
        this.jsonSettings = jsonSettings;
    }

    public void setFl_active(boolean fl_active) {
        this.fl_active = fl_active;
    }
}
