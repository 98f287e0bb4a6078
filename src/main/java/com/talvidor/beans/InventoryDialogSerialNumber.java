/*
 * A mutable picker entry that is built empty, filled through setters, and flipped with setSelected
 * as the user picks. Being Serializable, it can be stored wherever Java serialization is accepted.
 */
package com.talvidor.beans;

import java.io.Serializable;

/**
 * A serial number offered in the serial-number picker, and whether it is chosen for the job.
 */
public class InventoryDialogSerialNumber implements Serializable {
    private String name;
    private int id;
    /**
     * False until setSelected is called, because a boolean field defaults to false.
     */
    private boolean selected;
    private String idPieceSerial;

    public InventoryDialogSerialNumber() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIdPieceSerial(String idPieceSerial) {
        this.idPieceSerial = idPieceSerial;
    }

    public String getIdPieceSerial() {
        return idPieceSerial;
    }
}
