/*
 * Holds the SQL statements of script 49, which add columns to the parts tables and then create and
 * fill the take-back table. No statement runs here; the caller executes them. The insert reads
 * columns that the first two ALTERs add, and it writes into the table that getT_reprise_piece
 * creates. Both of those therefore have to run before it.
 */
package com.talvidor.dao;

/**
 * The script 49 changes to the parts tables, and the take-back table filled from the parts used.
 */
public class TablesUpdated49 {

    public String getAlter_T_SORTIE_PIECE_1() {
        return "ALTER TABLE T_SORTIE_PIECE ADD QUANTITE_REPRISE integer DEFAULT 0";
    }

    public String getAlter_T_SORTIE_PIECE_2() {
        return "ALTER TABLE T_SORTIE_PIECE ADD SERIAL_REPRISE long varchar";
    }

    public String getAlter_T_PIECE_SERIALS_1() {
        return "ALTER TABLE T_PIECE_SERIALS ADD ID_CLIENT integer";
    }

    public String getAlter_T_PIECE_SERIALS_2() {
        return "ALTER TABLE T_PIECE_SERIALS ADD ID_EQUIPEMENT_CLIENT integer";
    }

    public String getAlter_T_PIECE_SERIALS_3() {
        return "ALTER TABLE T_PIECE_SERIALS ADD DT_MODIF timestamp";
    }

    public String getAlter_T_PIECE_SERIALS_4() {
        return "ALTER TABLE T_PIECE_SERIALS ADD DT_SUPPR timestamp";
    }

    /**
     * Reuses the definition that Tables gives, so an upgraded database gets the same
     * T_REPRISE_PIECE as a new one.
     */
    public String getT_reprise_piece() {
        return new Tables().getT_REPRISE_PIECE();
    }

    /**
     * Only rows with a positive take-back quantity are copied. A row left at the default 0 stays
     * out; a row with 2 becomes one T_REPRISE_PIECE row with quantity 2.
     */
    public String getInsert_T_REPRISE_PIECE() {
        return "INSERT INTO T_REPRISE_PIECE(ID_INTERVENTION,ID_PIECE,SERIAL_REPRISE,QUANTITE_REPRISE)"
                + " SELECT ID_INTERVENTION,ID_PIECE,SERIAL_REPRISE,QUANTITE_REPRISE FROM T_SORTIE_PIECE WHERE QUANTITE_REPRISE > 0";
    }

    public String getAlter_T_SORTIE_PIECE_3() {
        return "ALTER TABLE T_SORTIE_PIECE ALTER SERIAL_SORTIE long varchar";
    }

    public String getAlter_T_SORTIE_PIECE_4() {
        // Quantities leave the integer type, keeping 6 decimals, for example 1.5 units.
        return "ALTER TABLE T_SORTIE_PIECE ALTER QUANTITE_SORTIE numeric(30,6)";
    }

    public String getAlter_T_SORTIE_PIECE_5() {
        return "ALTER TABLE T_SORTIE_PIECE ADD DT_MODIF timestamp";
    }

    public String getAlter_T_SORTIE_PIECE_6() {
        return "ALTER TABLE T_SORTIE_PIECE ADD DT_SUPPR timestamp";
    }
}
