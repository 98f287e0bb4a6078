package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CustomFieldsByVal;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.beans.PendingRequestBeans;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Dao {


    public Connection connDao;

    /**
     * Points the serial row at the given stock id. Returns false only if preparing or executing
     * throws; a serial that matches no row still returns true.
     */
    public  synchronized boolean updateSerialNoId(String piecesId, String serialId) {
        boolean result = true;
        PreparedStatement stmt = null;
        try {
            String sql = "UPDATE T_PIECE_SERIALS SET ID_STOCK = ? WHERE SERIAL = ?";
            stmt = getConnectionObj().prepareStatement(sql);
            stmt.set(1, piecesId);
            stmt.set(2, serialId);
            stmt.execute();
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The commit runs whether or not the update succeeded.
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lists transfer requests for one piece that are neither transferred nor completed. If reading
     * fails partway, the rows read so far are returned; otherwise an error gives an empty list.
     */
    public  synchronized ArrayList<PendingRequestBeans> getPendingRequestList(int itemId) {
        ArrayList<PendingRequestBeans> aList = new ArrayList<>();
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        try {
            String sql = "SELECT ID_STOCK_SOURCE,ID_STOCK_DESTINATION,QUANTITY,ID_PIECE_DEMANDE,FL_URGENT FROM T_PIECE_DEMANDE WHERE FL_TRANSFER = 0 AND DT_COMPLETED IS NULL AND ID_PIECE = " + itemId;
            stmt = getConnectionObj().prepareStatement(sql);
            resultSet = stmt.executeQuery();
            while (resultSet.next()) {
                PendingRequestBeans beans = new PendingRequestBeans();
                beans.setIdStock(resultSet.getString(1));
                beans.setIdStockDest(resultSet.getString(2));
                beans.setQty(resultSet.getInt(3));
                beans.setIdPieceDemande(resultSet.getString(4));
                beans.setFlUrgent(resultSet.getInt(5));
                aList.add(beans);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return aList;
    }

    /**
     * Stores dtComplete as the given string, which marks the request completed and removes it from
     * getPendingRequestList.
     */
    public  synchronized boolean updateCompletedDate(String idPieceDebande, String dtComplete) {
        boolean result = true;
        PreparedStatement stmt = null;
        try {
            String sql = "UPDATE T_PIECE_DEMANDE SET DT_COMPLETED = ? WHERE ID_PIECE_DEMANDE = ?";
            stmt = getConnectionObj().prepareStatement(sql);
            stmt.set(1, dtComplete);
            stmt.set(2, idPieceDebande);
            stmt.execute();
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the ids of all pieces whose product code equals the reference, as strings.
     */
    public ArrayList<String> getIdForReference(String reference) {

        ArrayList<String> aList = new ArrayList<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = "SELECT * FROM TREF_PIECES WHERE CD_PRODUIT = ?";
            stmt = getConnectionObj().prepareStatement(sql);
            stmt.set(1, reference);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Column 1 of SELECT * is read as the id, so this depends on the table's column
                // order.
                aList.add(String.valueOf(rs.getInt(1)));
            }
            rs.close();
            stmt.close();
            connDao.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return aList;
    }

    public boolean checkSortiePiece(String id) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            String sql = "SELECT ID_PIECE FROM T_SORTIE_PIECE WHERE ID_PIECE = " + id;
            stmt = connDao.prepareStatement(sql);
            rs = stmt.executeQuery();
            rs.close();
            stmt.close();
            connDao.commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;

        }

    }

    /**
     * Returns every non-deleted piece with its category name and stock quantity. On error,
     * whatever was read before the failure is returned.
     */
    public synchronized ArrayList<InventoryItemBeans> getAllPartsAndService(String pieceServiceName) {
        ArrayList<InventoryItemBeans> aList = new ArrayList<>();
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        try {
            String sql = "SELECT TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                    "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                    "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION FROM TREF_PIECES," +
                    "TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL " +
                    "AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE";
            stmt = getConnectionObj().prepareStatement(sql);

            resultSet = stmt.executeQuery();
            while (resultSet.next()) {
                String idPiece = String.valueOf(resultSet.getInt(1));
                String reference = resultSet.getString(4);
                String category = resultSet.getString(3);
                String partsOrService = resultSet.getString(2);
                int isSerializable = resultSet.getInt(6);
                double costOfitem = resultSet.getDouble(5);
                String pieces = String.valueOf(resultSet.getInt(8));
                int taxRate = resultSet.getInt(7);
                int isTracked = resultSet.getInt(9);
                String description = resultSet.getString(10);
                // The constructor takes its arguments in a different order than the SELECT
                // columns. For example, column 2 (NM_PIECE) goes in as partsOrService and column 4
                // (CD_PRODUIT) as reference, so keep both in step when editing either.
                InventoryItemBeans beans = new InventoryItemBeans(idPiece, reference, category, partsOrService, isSerializable, costOfitem, pieces, taxRate, isTracked, description);
                Logger.log("Dao", "PARTS_ALL_LIST category name is======>" + resultSet.getString(3));
                aList.add(beans);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Commit runs after the result set and statement are closed.
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Logger.log("Parts>>>>>>>>>>>>>", "" + aList.size());
        return aList;
    }


    /**
     * Returns only items that can be taken from stock, filled through setters in column order.
     */
    public synchronized ArrayList<InventoryItemBeans> getStockPartsAndService(String stockParts){
        ArrayList<InventoryItemBeans> aList = new ArrayList<>();
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        try {

            String sql;
            sql = "SELECT TREF_PIECES.ID_PIECE,TREF_PIECES.NM_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE," +
                        "TREF_PIECES.CD_PRODUIT,TREF_PIECES.PRIX_PIECE,TREF_PIECES.FL_SERIALIZABLE,TREF_PIECES.ID_TAXRATE, " +
                        "T_STOCK_PIECES.QUANTITY, TREF_PIECES.FL_TRACK_STOCK,TREF_PIECES.DESCRIPTION FROM TREF_PIECES," +
                    "TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = " +
                    "T_STOCK_PIECES.ID_PIECE AND TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
                    "AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1";

            stmt = getConnectionObj().prepareStatement(sql);


            resultSet = stmt.executeQuery();
            while (resultSet.next()) {
                InventoryItemBeans beans = new InventoryItemBeans();
                beans.setIdPiece(String.valueOf(resultSet.getInt(1)));
                beans.setPartsService(resultSet.getString(2));
                beans.setCategory(resultSet.getString(3));
                beans.setReference(resultSet.getString(4));
                beans.setCostOfItem(resultSet.getDouble(5));
                beans.setIsSerializable(resultSet.getInt(6));
                beans.setIdTaxRate(resultSet.getInt(7));
                beans.setNoOfPieces(String.valueOf(resultSet.getInt(8)));
                beans.setIsTracked(resultSet.getInt(9));
                beans.setDescription(resultSet.getString(10));
                aList.add(beans);
                Logger.log("Dao", "PARTS_ALL_LIST category name is======>" + resultSet.getString(3));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Logger.log("Parts>>>>>>>>>>>>>", "" + aList.size());
        return aList;
    }

    /**
     * Builds the custom fields of one intervention from the JSON array in JSON_CF. A null or empty
     * JSON_CF yields no fields.
     */
    public synchronized Vector<CustomFieldsByVal> getCFForIntervention(String intId) {
        Vector<CustomFieldsByVal> cfList = new Vector<CustomFieldsByVal>();
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        try {

            String sql = "SELECT JSON_CF FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?";

            stmt = getConnectionObj().prepareStatement(sql);
            stmt.set(1, intId);
            resultSet = stmt.executeQuery();
            while (resultSet.next()) {
                String cfAsJson = resultSet.getString(1);
                // A JSONException here is caught for this row only. It drops the rest of that
                // row's array but keeps the entries already added, and later rows are still read.
                try {
                    if (!TextUtils.isEmpty(cfAsJson)) {
                        JSONArray array = new JSONArray(cfAsJson);
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject json = new JSONObject();
                            json = array.getJSONObject(index);
                            // A missing id, label or value key throws JSONException and ends this
                            // row's array.
                            int idCustomField = json.getInt(KEYS.CustomField.ID_CUSTOM_FIELD);
                            String customFieldLabel = json.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
                            String customFieldValues = json.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);
                            // org.json returns the text "null" for a JSON null value, so that text
                            // is filtered out here along with empty values. Only fields that
                            // actually carry a value reach the list.
                            if (!TextUtils.isEmpty(customFieldValues) && !customFieldValues.equalsIgnoreCase("null")) {
                                cfList.add(new CustomFieldsByVal(idCustomField, "", customFieldLabel, "", customFieldValues, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sorts by the natural order of CustomFieldsByVal, so callers never see the order
            // stored in the JSON.
            Collections.sort(cfList);
        } catch (Exception ex) {
            Logger.printException(ex);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cfList;
    }

    /**
     * Same parsing as getCFForIntervention, applied to the JSON_CF of one client row.
     */
    public synchronized Vector<CustomFieldsByVal> getCFForClient(int id) {
        Vector<CustomFieldsByVal> cfList = new Vector<CustomFieldsByVal>();
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        try {

            // The numeric id is written as a quoted literal, so the comparison with ID_CLIENT is
            // made against a string.
            String sql = "SELECT JSON_CF FROM T_CLIENTS WHERE ID_CLIENT = '" + id + "'";
            stmt = getConnectionObj().prepareStatement(sql);
            resultSet = stmt.executeQuery();
            while (resultSet.next()) {
                String cfAsJson = resultSet.getString(1);
                try {
                    if (!TextUtils.isEmpty(cfAsJson)) {
                        JSONArray array = new JSONArray(cfAsJson);
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject json = new JSONObject();
                            json = array.getJSONObject(index);

                            String customFieldLabel = json.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
                            String customFieldValues = json.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);
                            int idCustomField = json.getInt(KEYS.CustomField.ID_CUSTOM_FIELD);
                            // Same filter as for interventions: empty values and the text "null"
                            // (a JSON null) are skipped.
                            if (!TextUtils.isEmpty(customFieldValues) && !customFieldValues.equalsIgnoreCase("null")) {
                                cfList.add(new CustomFieldsByVal(idCustomField, "", customFieldLabel, "", customFieldValues, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Collections.sort(cfList);
        } catch (Exception ex) {
            Logger.printException(ex);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cfList;
    }
}
