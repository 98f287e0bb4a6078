/*
 * Filled through setters after the empty constructor, then given its items by setItems; until then
 * getItems returns null.
 */
package com.talvidor.beans;

import java.util.Vector;

/**
 * A section of a job's report and, once loaded, its items.
 */
public class Families {
    private int idFamily;
    /**
     * min, max, iteration and iterationCount are plain ints with no checks; nothing here keeps
     * iterationCount between min and max.
     */
    private int min;
    private int max;
    private String nameFamily;
    private int iteration;
    private int position;
    /**
     * obligatoire and isSharedBlock are ints, not booleans, so callers compare them to a number.
     */
    private int obligatoire;
    private int isSharedBlock;
    private int idEquip;
    private int iterationCount;
    private Vector<Item> items;

    public Families() {
    }

    public void setIdFamily(int idFamily) {
        this.idFamily = idFamily;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setNameFamily(String nameFamily) {
        this.nameFamily = nameFamily;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setObligatoire(int obligatoire) {
        this.obligatoire = obligatoire;
    }

    public void setIsSharedBlock(int isSharedBlock) {
        this.isSharedBlock = isSharedBlock;
    }

    public void setIdEquip(int idEquip) {
        this.idEquip = idEquip;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    /**
     * Stores the caller's Vector itself; later changes to it appear through getItems.
     */
    public void setItems(Vector<Item> items) {
        this.items = items;
    }

    public int getIdFamily() {
        return idFamily;
    }

    public int getIteration() {
        return iteration;
    }

    public int getIsSharedBlock() {
        return isSharedBlock;
    }

    /**
     * Returns the stored Vector itself, so edits by the caller change this section's items.
     */
    public Vector<Item> getItems() {
        return items;
    }

    public String getNameFamily() {
        return nameFamily;
    }

    public int getIterationCount() {
        return iterationCount;
    }
}
