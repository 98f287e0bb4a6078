/*
 * Carries one report item and the value entered for it, and moves between Android components as a
 * Parcelable. Instances come from the full constructors, from the three-argument constructor, or
 * from a Parcel read in the same order writeToParcel writes. Sorting a list of items calls
 * compareTo, so they come out ordered by tri. It shares the ReportsItems type with
 * ReportsCategoryItem, so both can be held under one element type.
 */
package com.talvidor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvidor.utils.ReportsItems;

/**
 * An item of a report section (TREF_MODELE_ITEM) with the value entered for it on one job.
 * An item with cond != 0 is shown only when the item cond holds val_cond. Items sort by tri.
 */
public class Item implements ReportsItems, Comparable<Item>, Parcelable {
    private int idItem;
    private int idFamille;
    private int idTypeItem;
    private String nomItem;
    private int oblig;
    private int cond;
    private String val_cond;
    private int valItem;
    private String valeurNet;
    private String comItem;
    private int tri;
    private String valDefaut;
    private byte[] imgPath;
    private int flReserve;
    private byte[] image;
    private int iteration;
    private int flPrivate;

    public Item() {
    }

    /**
     * Fills only cond, val_cond and valeurNet; every other field keeps its default, so getters
     * such as getNomItem, getImage and getIdItem return null or 0.
     */
    public Item(int cond, String val_cond, String valeurNet) {
        this.cond = cond;
        this.val_cond = val_cond;
        this.valeurNet = valeurNet;
    }

    /**
     * Delegates to the next constructor with image set to null; flPrivate stays 0.
     */
    public Item(int idItem, int idFamille, int idTypeItem, String nomItem, int oblig, int cond, String val_cond, int valItem,
                String valeurNet, String comItem, int tri, String valDefaut, byte[] imgPath, int flReserve, int iteration) {
        this(idItem, idFamille, idTypeItem, nomItem, oblig, cond, val_cond, valItem, valeurNet, comItem, tri, valDefaut, imgPath,
                flReserve, null, iteration);
    }

    /**
     * Sets every field except flPrivate, and the other full constructors chain to it.
     */
    public Item(int idItem, int idFamille, int idTypeItem, String nomItem, int oblig, int cond, String val_cond, int valItem,
                String valeurNet, String comItem, int tri, String valDefaut, byte[] imgPath, int flReserve, byte[] image, int iteration) {
        this.idItem = idItem;
        this.idFamille = idFamille;
        this.idTypeItem = idTypeItem;
        this.nomItem = nomItem;
        this.oblig = oblig;
        this.cond = cond;
        this.val_cond = val_cond;
        this.valItem = valItem;
        this.valeurNet = valeurNet;
        this.comItem = comItem;
        this.tri = tri;
        this.valDefaut = valDefaut;
        this.imgPath = imgPath;
        this.flReserve = flReserve;
        this.image = image;
        this.iteration = iteration;
    }

    /**
     * Sets flPrivate after chaining; it is the only constructor that does, so items built any
     * other way, except from a Parcel, carry 0.
     */
    public Item(int idItem, int idFamille, int idTypeItem, String nomItem, int oblig, int cond, String val_cond, int valItem,
                String valeurNet, String comItem, int tri, String valDefaut, byte[] imgPath, int flReserve, byte[] image, int iteration,
                int flPrivate) {
        this(idItem, idFamille, idTypeItem, nomItem, oblig, cond, val_cond, valItem, valeurNet, comItem, tri, valDefaut, imgPath,
                flReserve, image, iteration);
        this.flPrivate = flPrivate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later value. createByteArray yields
     * null where a null array was written, so a null imgPath or image survives the round trip.
     */
    protected Item(Parcel in) {
        idItem = in.readInt();
        idFamille = in.readInt();
        idTypeItem = in.readInt();
        nomItem = in.readString();
        oblig = in.readInt();
        cond = in.readInt();
        val_cond = in.readString();
        valItem = in.readInt();
        valeurNet = in.readString();
        comItem = in.readString();
        tri = in.readInt();
        valDefaut = in.readString();
        imgPath = in.createByteArray();
        flReserve = in.readInt();
        image = in.createByteArray();
        iteration = in.readInt();
        flPrivate = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, which is used to rebuild single items and arrays of
     * items from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idItem);
        dest.writeInt(idFamille);
        dest.writeInt(idTypeItem);
        dest.writeString(nomItem);
        dest.writeInt(oblig);
        dest.writeInt(cond);
        dest.writeString(val_cond);
        dest.writeInt(valItem);
        dest.writeString(valeurNet);
        dest.writeString(comItem);
        dest.writeInt(tri);
        dest.writeString(valDefaut);
        dest.writeByteArray(imgPath);
        dest.writeInt(flReserve);
        dest.writeByteArray(image);
        dest.writeInt(iteration);
        dest.writeInt(flPrivate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Item other) {
        return Integer.compare(tri, other.tri);
    }

    public int getIdItem() {
        return idItem;
    }

    public int getCond() {
        return cond;
    }

    public void setCond(int cond) {
        this.cond = cond;
    }

    public String getVal_cond() {
        return val_cond;
    }

    public String getValeurNet() {
        return valeurNet;
    }

    public int getIdTypeItem() {
        return idTypeItem;
    }

    public void setIdTypeItem(int idTypeItem) {
        this.idTypeItem = idTypeItem;
    }

    public String getNomItem() {
        return nomItem;
    }

    public String getComItem() {
        return comItem;
    }

    public int getFlReserve() {
        return flReserve;
    }

    public int getIteration() {
        return iteration;
    }

    /** 1 when a value was entered. */
    public int getValItem() {
        return valItem;
    }

    public int getOblig() {
        return oblig;
    }

    /** The photo taken for an image item. */
    public byte[] getImage() {
        return image;
    }
}
