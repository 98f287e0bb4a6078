/*
 * Represents a category node built from a split path, storing its depth and the path's segment
 * count so a browser can tell leaves from branches.
 */
package com.talvidor.beans;

import java.util.Objects;

/**
 * One level of the '|'-separated part category paths; the same name under the same id is the same category.
 */
public class Categorie implements CategoryAndPartsInterface {
    private int id;
    private String nomcat;
    private int nbSegments;
    private int level;

    public Categorie(int id, String nomcat, int nbSegments, int level) {
        this.id = id;
        this.nomcat = nomcat;
        this.nbSegments = nbSegments;
        this.level = level;
    }

    public String getNomcat() {
        return nomcat;
    }

    /** Whether the path goes on below this level. */
    public boolean hasSubLevels() {
        // Example: with nbSegments 3, level 2 returns true and level 3 returns false.
        return nbSegments > level;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Categorie)) {
            return false;
        }
        Categorie other = (Categorie) o;
        // nbSegments and level are ignored, and hashCode uses the same two fields, so sets and
        // maps merge entries that differ only in depth.
        return id == other.id && Objects.equals(nomcat, other.nomcat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, nomcat);
    }
}
