/*
 * Holds one custom-field value and sorts by numOrder alone.
 */
package com.talvidor.beans;

/**
 * A custom field and its value for one element, in the field's display order.
 */
public class CustomFieldsByVal implements Comparable<CustomFieldsByVal> {
    private int idCustomField;
    private String nmTable;
    private String nmCustomsField;
    private String idElementConcerne;
    private String valCustomField;
    private int numOrder;

    public CustomFieldsByVal(int idCustomField, String nmTable, String nmCustomsField, String idElementConcerne, String valCustomField, int numOrder) {
        this.idCustomField = idCustomField;
        this.nmTable = nmTable;
        this.nmCustomsField = nmCustomsField;
        this.idElementConcerne = idElementConcerne;
        this.valCustomField = valCustomField;
        this.numOrder = numOrder;
    }

    /**
     * Two fields with equal numOrder compare as 0; a stable sort keeps their input order, and a
     * TreeSet would keep only one of them.
     */
    @Override
    public int compareTo(CustomFieldsByVal other) {
        // Integer.compare avoids the overflow a subtraction could hit; numOrder 2 against 5 is
        // negative, so 2 sorts first.
        return Integer.compare(numOrder, other.numOrder);
    }
}
