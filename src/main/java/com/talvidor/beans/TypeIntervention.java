/*
 * Holds one TREF_TYPE_INTERVENTION row exactly as given to the constructor.
 */
package com.talvidor.beans;

public class TypeIntervention {
    private int idTypeIntervention;
    private String nmTypeIntervention;
    private int flDefault;
    /**
     * Kept as text, as the varchar(8) HR_DUREE_INTERVENTION column is.
     */
    private String hrDureeIntervention;

    public TypeIntervention(int idTypeIntervention, String nmTypeIntervention, int flDefault, String hrDureeIntervention) {
        this.idTypeIntervention = idTypeIntervention;
        this.nmTypeIntervention = nmTypeIntervention;
        this.flDefault = flDefault;
        this.hrDureeIntervention = hrDureeIntervention;
    }
}
