/*
 * Wraps a single int, idModeleFamille, set once in the constructor.
 */
package com.talvidor.beans;

public class Famille {
    private int idModeleFamille;

    public Famille(int idModeleFamille) {
        this.idModeleFamille = idModeleFamille;
    }
}
