package com.talvidor.beans;

public class InventoryDialogSerialNumber {
    private String name;
    private int id;
    private boolean selected;

    public InventoryDialogSerialNumber() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
