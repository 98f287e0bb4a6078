/*
 * Equipment id and name, with the owning site id when the three-argument constructor is used.
 */
package com.talvidor.beans;

public class Equipement {
    private int idEquipement;
    private String nmEquipement;
    private int idSite;

    public Equipement(int idEquipement, String nmEquipement, int idSite) {
        this.idEquipement = idEquipement;
        this.nmEquipement = nmEquipement;
        this.idSite = idSite;
    }

    /**
     * idSite stays 0 with this constructor.
     */
    public Equipement(int idEquipement, String nmEquipement) {
        this.idEquipement = idEquipement;
        this.nmEquipement = nmEquipement;
    }

    public String getNmEquipement() {
        return nmEquipement;
    }
}
