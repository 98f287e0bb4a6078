/*
 * Holds idModeleRapport, nmModeleRapport and flDefault, set once by the constructor, with no
 * setters.
 */
package com.talvidor.beans;

public class ModeleRapport {
    private int idModeleRapport;
    private String nmModeleRapport;
    private int flDefault;

    public ModeleRapport(int idModeleRapport, String nmModeleRapport, int flDefault) {
        this.idModeleRapport = idModeleRapport;
        this.nmModeleRapport = nmModeleRapport;
        this.flDefault = flDefault;
    }
}
