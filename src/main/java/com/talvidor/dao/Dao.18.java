package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Categorie;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class Dao {
    public Connection connDao;

    /**
     * Returns the categories at one depth of the category tree among categories not marked
     * deleted. Results come in the query's name order, first occurrence kept.
     */
    public synchronized ArrayList<Categorie> getAllCategorieNiveau(int level,
                                                                   String key, int FlTrackStock) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String stringRequete = "";
        ArrayList<Categorie> categorie = new ArrayList<Categorie>();
        ArrayList<String> somme = new ArrayList<String>();
        String stringRequeteCompleteCategorie = "";
        stringRequeteCompleteCategorie = "SELECT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE, "
                + "NM_CATEGORIE_PIECE FROM TREF_CATEGORIE_PIECE"
                + " where TREF_CATEGORIE_PIECE.DT_SUPPR"
                + " is NULL ";

        // This check and the one before pst.set must match, so that placeholder 1 is bound exactly
        // when the LIKE clause is present. A null or empty key adds no filter.
        if (!TextUtils.isEmpty(key)) {
            stringRequeteCompleteCategorie += "AND "
                    + "NM_CATEGORIE_PIECE LIKE ? ";
        }

        stringRequeteCompleteCategorie += " ORDER BY NM_CATEGORIE_PIECE ";

        try {
            pst = getConnectionObj().prepareStatement(stringRequeteCompleteCategorie);
            if (!TextUtils.isEmpty(key)) {
                // The trailing '%' makes this a prefix match on the whole stored path, so the key
                // matches the start of the top-level segment, not the segment at level.
                pst.set(1, key + "%");
            }

            rs = pst.executeQuery();

            Categorie categorieobj;

            while (rs.next()) {
                stringRequete = encodeString(rs.getBytes(2));
                String[] parts = stringRequete.split("\\|");
                // Category names are '|'-separated paths and level is zero-based. A row whose path
                // has exactly level+1 segments is a leaf at this depth and keeps its real id. For
                // example, with level 1, "Tools|Hand" gives leaf "Hand" with the row's id, while
                // "Tools|Hand|Saws" has 3 segments, so it goes to the else branch as a branch
                // entry.
                if ((parts.length - (level + 1)) == 0) {
                    int ids = rs.getInt(1);
                    // Rows are not filtered by parent path, so each deep enough row adds its
                    // segment at this depth. A path shorter than level+1 segments makes
                    // parts[level] throw, and the catch below ends the loop, returning only the
                    // rows read so far.
                    categorieobj = new Categorie(ids, parts[level],
                            parts.length, level + 1);
                    if (!categorie.contains(categorieobj))
                        categorie.add(categorieobj);
                } else {
                    // Branch entries get id 0 because one name here stands for many rows. somme
                    // records names already emitted, so each branch name appears once; leaves may
                    // repeat the same name under different ids.
                    categorieobj = new Categorie(0, parts[level],
                            parts.length, level + 1);
                    if (!somme.contains(categorieobj.getNomcat())) {
                        somme.add(categorieobj.getNomcat());
                        categorie.add(categorieobj);
                        Logger.log("Dao", "SUB_CATEGORY item name is =====>" + parts[level]);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; the caller cannot tell an error from an empty
            // or partial result.
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // The commit runs in finally, so it happens even when the query or parsing failed. A
            // failed commit is only printed, and the caller still gets the list.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return categorie;

    }

    private boolean checkListHasString(ArrayList<Categorie> listCategorie,
                                       String stringRequete) {
        boolean isHere = false;

        for (Categorie categorie1 : listCategorie) {
            if (categorie1.getNomcat() != null
                    && categorie1.getNomcat().contains(stringRequete)) {
                isHere = true;
            }
        }

        return isHere;

    }

    /**
     * Unlike the other methods here, this one lets exceptions reach the caller, and the close and
     * commit calls below run only on success.
     */
    public synchronized ArrayList<Categorie> getStockCategorieNiveau(int level,
                                                                     String key, int FlTrackStock)
            throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String stringRequete = "";
        ArrayList<Categorie> categorie = new ArrayList<Categorie>();
        String stringRequeteCompleteCategorie = "";
        // Only categories that have an undeleted, stock-tracked piece with a stock row of quantity
        // above 0.
        stringRequeteCompleteCategorie = "SELECT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE, "
                + "NM_CATEGORIE_PIECE"
                + " FROM TREF_CATEGORIE_PIECE"
                + " where ID_CATEGORIE_PIECE"
                + " IN (SELECT TREF_PIECES.ID_CATEGORIE_PIECE"
                + " FROM TREF_PIECES"
                + " WHERE DT_SUPPR"
                + " IS NULL AND FL_TRACK_STOCK"
                + " = 1 AND TREF_PIECES.ID_PIECE"
                + " IN (SELECT T_STOCK_PIECES.ID_PIECE"
                + " FROM T_STOCK_PIECES"
                + " WHERE T_STOCK_PIECES.QUANTITY"
                + " > 0)) ";
        if (!TextUtils.isEmpty(key)) {
            stringRequeteCompleteCategorie += "AND "
                    + "NM_CATEGORIE_PIECE LIKE ? ";
        }
        stringRequeteCompleteCategorie += " ORDER BY "
                + "NM_CATEGORIE_PIECE ";
        pst = getConnectionObj().prepareStatement(
                stringRequeteCompleteCategorie);
        if (!TextUtils.isEmpty(key)) {
            pst.set(1, key + "%");
        }
        rs = pst.executeQuery();

        Categorie categorieobj;

        while (rs.next()) {

            stringRequete = encodeString(rs.getBytes(2));
            String[] parts = stringRequete.split("\\|");
            // Branch entries keep id 0 as elsewhere, but duplicates are removed by Categorie
            // equality rather than by name, so whether repeated branch names collapse depends on
            // that equality.
            int ids = 0;
            if ((parts.length - (level + 1)) == 0) {
                ids = rs.getInt(1);
            }
            categorieobj = new Categorie(ids, parts[level], parts.length,
                    level + 1);

            if (!categorie.contains(categorieobj))
                categorie.add(categorieobj);
        }

        rs.close();
        pst.close();

        connDao.commit();
        return categorie;

    }

    public synchronized ArrayList<Categorie> getStockCategorieNiveauNew(
            int level, String key, int FlTrackStock) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String stringRequete = "";
        ArrayList<Categorie> categorie = new ArrayList<Categorie>();
        ArrayList<String> somme = new ArrayList<String>();
        String stringRequeteCompleteCategorie = "";

        // Each matching stock row yields a row, so a category repeats once per stocked piece row.
        // The deduplication in the loop absorbs these repeats. The WHERE test on QUANTITY drops
        // pieces with no stock row despite the LEFT JOIN.
        stringRequeteCompleteCategorie = "SELECT "
                + "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE"
                + ", "
                + "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE"
                + " FROM ("
                + "TREF_PIECES"
                + " LEFT JOIN "
                + "T_STOCK_PIECES"
                + " ON "
                + "T_STOCK_PIECES.ID_PIECE"
                + " = "
                + "TREF_PIECES.ID_PIECE"
                + ")"
                + " LEFT JOIN "
                + "TREF_CATEGORIE_PIECE"
                + " ON "
                + "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE"
                + " = "
                + "TREF_PIECES.ID_CATEGORIE_PIECE"
                + " where "
                + "TREF_PIECES.DT_SUPPR"
                + " IS NULL AND "
                + "T_STOCK_PIECES.QUANTITY"
                + " > 0 AND "
                + "TREF_PIECES.FL_TRACK_STOCK = 1";
        if (!TextUtils.isEmpty(key)) {
            stringRequeteCompleteCategorie += " AND "
                    + "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE ? ";
        }

        stringRequeteCompleteCategorie += " ORDER BY "
                + "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ";

        try {
            pst = getConnectionObj()
                    .prepareStatement(stringRequeteCompleteCategorie);

            if (!TextUtils.isEmpty(key)) {
                pst.set(1, key + "%");
            }

            rs = pst.executeQuery();
            Categorie categorieobj;
            while (rs.next()) {

                stringRequete = encodeString(rs.getBytes(2));
                String[] parts = stringRequete.split("\\|");
                if ((parts.length - (level + 1)) == 0) {
                    int ids = rs.getInt(1);
                    categorieobj = new Categorie(ids, parts[level],
                            parts.length, level + 1);
                    if (!categorie.contains(categorieobj))
                        categorie.add(categorieobj);
                } else {

                    categorieobj = new Categorie(0, parts[level],
                            parts.length, level + 1);
                    if (!somme.contains(categorieobj.getNomcat())) {
                        somme.add(categorieobj.getNomcat());
                        categorie.add(categorieobj);
                        Logger.log("Dao", "SUB_CATEGORY item name is =====>" + parts[level]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return categorie;
    }

    public synchronized ArrayList<Categorie> getAllCategoryInventory(int level,
                                                                     String key, int FlTrackStock) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String stringRequete = "";
        ArrayList<Categorie> categorie = new ArrayList<Categorie>();
        ArrayList<String> somme = new ArrayList<String>();
        String stringRequeteCompleteCategorie = "";

        // Categories with any undeleted, stock-tracked piece, whatever its stock quantity.
        stringRequeteCompleteCategorie = "SELECT "
                + "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE"
                + ", "
                + "NM_CATEGORIE_PIECE"
                + " FROM "
                + "TREF_CATEGORIE_PIECE"
                + " where "
                + "ID_CATEGORIE_PIECE"
                + " IN (SELECT "
                + "TREF_PIECES.ID_CATEGORIE_PIECE"
                + " FROM "
                + "TREF_PIECES"
                + " WHERE "
                + "DT_SUPPR"
                + " IS NULL AND "
                + "FL_TRACK_STOCK = 1) ";

        if (!TextUtils.isEmpty(key)) {
            stringRequeteCompleteCategorie += "AND "
                    + "NM_CATEGORIE_PIECE LIKE ? ";
        }

        stringRequeteCompleteCategorie += " ORDER BY "
                + "NM_CATEGORIE_PIECE ";

        try {
            pst = getConnectionObj()
                    .prepareStatement(stringRequeteCompleteCategorie);

            if (!TextUtils.isEmpty(key)) {
                pst.set(1, key + "%");
            }

            rs = pst.executeQuery();
            Categorie categorieobj;
            while (rs.next()) {

                stringRequete = encodeString(rs.getBytes(2));
                String[] parts = stringRequete.split("\\|");
                if ((parts.length - (level + 1)) == 0) {
                    int ids = rs.getInt(1);
                    categorieobj = new Categorie(ids, parts[level],
                            parts.length, level + 1);
                    if (!categorie.contains(categorieobj))
                        categorie.add(categorieobj);
                } else {
                    categorieobj = new Categorie(0, parts[level],
                            parts.length, level + 1);
                    if (!somme.contains(categorieobj.getNomcat())) {
                        somme.add(categorieobj.getNomcat());
                        categorie.add(categorieobj);
                        Logger.log("Dao", "SUB_CATEGORY item name is =====>" + parts[level]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return categorie;

    }

    public synchronized ArrayList<Categorie> getStockCategoryInventory(
            int level, String key, int FlTrackStock) {
        PreparedStatement pst = null;
        ResultSet rs = null;
        String stringRequete = "";
        ArrayList<Categorie> categorie = new ArrayList<Categorie>();
        String stringRequeteCompleteCategorie = "";
        // Same filter as getStockCategorieNiveau, but errors are printed and swallowed here
        // instead of thrown.
        stringRequeteCompleteCategorie = "SELECT TREF_CATEGORIE_PIECE"
                + ".ID_CATEGORIE_PIECE, "
                + "NM_CATEGORIE_PIECE"
                + " FROM TREF_CATEGORIE_PIECE where "
                + "ID_CATEGORIE_PIECE IN (SELECT "
                + "TREF_PIECES.ID_CATEGORIE_PIECE"
                + " FROM TREF_PIECES WHERE "
                + "DT_SUPPR IS NULL AND "
                + "FL_TRACK_STOCK = 1 AND "
                + "TREF_PIECES.ID_PIECE"
                + " IN (SELECT T_STOCK_PIECES."
                + "ID_PIECE FROM T_STOCK_PIECES"
                + " WHERE T_STOCK_PIECES."
                + "QUANTITY > 0)) ";
        if (!TextUtils.isEmpty(key)) {
            stringRequeteCompleteCategorie += "AND "
                    + "NM_CATEGORIE_PIECE LIKE ? ";
        }
        stringRequeteCompleteCategorie += " ORDER BY "
                + "NM_CATEGORIE_PIECE ";
        try {
            pst = getConnectionObj().prepareStatement(
                    stringRequeteCompleteCategorie);
            if (!TextUtils.isEmpty(key)) {
                pst.set(1, key + "%");
            }
            rs = pst.executeQuery();
            Categorie categorieobj;
            while (rs.next()) {
                stringRequete = encodeString(rs.getBytes(2));
                String[] parts = stringRequete.split("\\|");
                int ids = 0;
                if ((parts.length - (level + 1)) == 0) {
                    ids = rs.getInt(1);
                }
                categorieobj = new Categorie(ids, parts[level], parts.length,
                        level + 1);
                if (!categorie.contains(categorieobj))
                    categorie.add(categorieobj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (pst != null)
                try {
                    pst.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return categorie;

    }

}
