package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventorySerialNumbersBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * All SQL Queries
 *
 */

@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;

    /**
     * This Query to check the parts which are taken back in the part list table
     *
     * @param id_piece
     * @param id_interventionID
     * @return true if request succeeds
     */

    public boolean checkSortiePieceTakeBackPart(int id_piece, String id_interventionID) {
        // id_piece is an int joined into the SQL text; only the intervention id is bound.
        String sqlSelect = "SELECT ID_PIECE, SERIAL_REPRISE, QUANTITE_SORTIE, QUANTITE_REPRISE, FL_FACTURABLE FROM T_SORTIE_PIECE WHERE T_SORTIE_PIECE.ID_PIECE = " + id_piece
                + " AND ID_INTERVENTION = ?";
        PreparedStatement psope = null;
        ResultSet rsope = null;

        try {
            psope = connDao.prepareStatement(sqlSelect);
            psope.set(1, id_interventionID);
            rsope = psope.executeQuery();
            // The rows are only logged. The method returns true whenever the query and commit
            // succeed, even with no matching rows.
            while (rsope.next()) {
                Logger.log("Dao", "Check in T_SORTIE_PIECE  ID_PIECE is" + rsope.getInt(1));
                Logger.log("Dao", "Check in T_SORTIE_PIECE  SERIAL_REPRISE is" + encodeString(rsope.getBytes(2)));
                Logger.log("Dao", "Check in T_SORTIE_PIECE  QUANTITE_SORTIE is" + rsope.getDouble(3));
                Logger.log("Dao", "Check in T_SORTIE_PIECE  QUANTITE_REPRISE is" + rsope.getInt(4));
            }
            rsope.close();
            psope.close();
            connDao.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Updates the intervention, use date, status and stock of a piece serial
     *
     * @param idPieceSerial
     * @param idStock
     * @return true if operation succeed
     */

    public synchronized boolean updatePieceSerialTakeBackSP(String intervId, String statusName, String idPieceSerial, String status, String idStock) {
        boolean flag = true;
        // Placeholders bind left to right: intervId to ID_INTERVENTION, statusName to DT_USED,
        // status to STATUS, idStock to ID_STOCK and idPieceSerial to the WHERE key.
        String sqlSelect = "UPDATE T_PIECE_SERIALS SET ID_INTERVENTION = ?," + "DT_USED = ?," + "STATUS = ?," + "ID_STOCK = ? " + "WHERE ID_PIECE_SERIAL = ?";
        PreparedStatement psope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            psope.set(1, intervId);
            psope.set(2, statusName);
            psope.set(3, status);
            psope.set(4, idStock);
            psope.set(5, idPieceSerial);

            psope.execute();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {

            try {
                if (psope != null) {
                    psope.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The commit runs whether or not execute succeeded. flag reflects only the update, and
            // a failed commit is printed without changing the result.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return flag;

    }


    /**
     * Selects the piece serials of a stock matching the given piece and serial, ordered by use date
     *
     * @param stockId
     * @param idPiece
     * @return stockPart list
     */
    public synchronized ArrayList<InventorySerialNumbersBeans> getPartsSerialNumbersTakeBack(String stockId, int idPiece, String strSerial) {
        // The list is created before the try, so any failure yields an empty or partial list,
        // never null.
        ArrayList<InventorySerialNumbersBeans> stockPart = new ArrayList<InventorySerialNumbersBeans>();
        // idPiece is an int joined into the text, while stock and serial are bound. ORDER BY puts
        // the earliest use date first.
        String sqlSelect = "SELECT * FROM T_PIECE_SERIALS WHERE ID_STOCK = ? AND ID_PIECE=" + idPiece + " AND SERIAL=? ORDER BY DT_USED ASC";
        PreparedStatement psope = null;
        ResultSet rsope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            psope.set(1, stockId);
            psope.set(2, strSerial);
            rsope = psope.executeQuery();
            while (rsope.next()) {
                InventorySerialNumbersBeans entities = new InventorySerialNumbersBeans();
                // SELECT * with positional getters depends on column order: 1 serial id, 4 serial,
                // 5 intervention, 6 use date.
                entities.setIdSerialNumber(rsope.getString(1));
                entities.setSerialNumber(String.valueOf(rsope.getString(4)));
                entities.setIdInterv(rsope.getString(5));
                entities.setDateUsed(rsope.getString(6));
                stockPart.add(entities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rsope != null) {
                    rsope.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (psope != null) {
                    psope.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return stockPart;
    }


    /**
     * Selects the used serial matching strSerial (restricted to other interventions of the client
     * when clientID is not -1); the last row is returned, or null if its intervention is not complete
     *
     * @param clientID
     * @param strSerial
     * @return stockPart
     */
    public synchronized InventorySerialNumbersBeans getAllDepotSerialNumbers(String stockId, String strSerial, int clientID, String intervnID) {
        InventorySerialNumbersBeans stockPart = null;
        String sqlSelect = "";
        // A clientID of -1 means no client filter and leaves a single placeholder. Any other value
        // also excludes intervnID, which becomes parameter 2.
        if (clientID == -1) {
            sqlSelect = "SELECT * FROM T_PIECE_SERIALS WHERE SERIAL = ?" + " AND DT_USED IS NOT NULL";
        } else {
            sqlSelect = "SELECT * FROM T_PIECE_SERIALS WHERE SERIAL = ?" + " AND ID_CLIENT = " + clientID + " AND ID_INTERVENTION != ? AND DT_USED IS NOT NULL";
        }
        PreparedStatement psope = null;
        ResultSet rsope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            psope.set(1, strSerial);
            // This must stay in step with the query choice above. Binding parameter 2 when
            // clientID is -1 would throw, because that query has only one placeholder.
            if (clientID != -1) {
                psope.set(2, intervnID);
            }
            rsope = psope.executeQuery();
            // Every row overwrites stockPart, so only the last row decides the result. If that
            // row's intervention is not complete, the method returns null even when an earlier row
            // belonged to a completed one.
            while (rsope.next()) {
                // The positional getters tie this code to the T_PIECE_SERIALS column order: 1
                // serial id, 2 stock, 3 piece, 4 serial, 5 intervention, 6 use date, 8 client.
                stockPart = new InventorySerialNumbersBeans();
                stockPart.setIdSerialNumber(rsope.getString(1));
                // String.valueOf turns a NULL serial into the text "null" rather than null.
                stockPart.setSerialNumber(String.valueOf(rsope.getString(4)));
                stockPart.setIdInterv(rsope.getString(5));
                stockPart.setDateUsed(rsope.getString(6));
                stockPart.setIdPiece(rsope.getInt(3));
                stockPart.setIdStock(rsope.getString(2));
                // The completion check uses the intervention of the current row (column 5) and
                // runs once per row.
                boolean isCompleted = isIntervComplete(rsope.getString(5));
                if (!isCompleted) {
                    stockPart = null;
                }
                Logger.log("Dao", "selected IDSTOCK is:" + rsope.getString(2));
                Logger.log("Dao", "selected CLIENT ID is:" + rsope.getInt(8));
                Logger.log("Dao", "selected SerialNumber is:" + rsope.getString(4));
            }

            // Returning from inside try still runs the finally block, so the result set, statement
            // and commit are handled before the caller gets stockPart.
            return stockPart;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rsope != null) {
                    rsope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (psope != null) {
                    psope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when preparing, executing or reading a row threw.
        return null;
    }


    /**
     * This method used for to Select IdOfSerialNumbers/Identifier for unused SerialNumbers
     *
     * @param strSerial
     * @return Identifier Id's Of SerialNumbers if exists else return null;
     */
    public synchronized String getIdForSerial(String strSerial) {
        String strIdSerialNumber = null;
        String sqlSelect = "SELECT ID_PIECE_SERIAL FROM T_PIECE_SERIALS WHERE SERIAL = ?" + " AND DT_USED IS NULL";
        PreparedStatement psope = null;
        ResultSet rsope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            psope.set(1, strSerial);
            rsope = psope.executeQuery();
            // With several unused rows for the serial, the id of the last row read is kept. With
            // none, the result stays null.
            while (rsope.next()) {
                strIdSerialNumber = rsope.getString(1);
                Logger.log("Dao", "During finish taken part id SerialNumber is:" + strIdSerialNumber);
            }


        } catch (Exception e) {
            e.printStackTrace();
            strIdSerialNumber = null;
        } finally {
            try {
                if (rsope != null) {
                    rsope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (psope != null) {
                    psope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strIdSerialNumber;
    }

    /**
     * Returns the client id of the used serial, or -1 if there is none
     *
     * @param strSerial
     */
    public synchronized int getDepotClientId(String strSerial) {
        String sqlSelect = "";
        int intClientId = -1;

        sqlSelect = "SELECT ID_CLIENT FROM T_PIECE_SERIALS WHERE SERIAL = ?" + " AND DT_USED IS NOT NULL";

        PreparedStatement psope = null;
        ResultSet rsope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            psope.set(1, strSerial);
            rsope = psope.executeQuery();
            // The last matching row wins. -1 is returned for no row or any failure, the same value
            // getAllDepotSerialNumbers reads as no client filter.
            while (rsope.next()) {

                intClientId = rsope.getInt(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
            intClientId = -1;
        } finally {
            try {
                if (rsope != null) {
                    rsope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (psope != null) {
                    psope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intClientId;
    }

    /**
     * This method used for to Select all info of Searched SerialNumber in to T_PIECE_SERIALS Table
     *
     * @param stockId
     * @param strSerial
     * @return stockPart
     */
    public synchronized InventorySerialNumbersBeans getAllDepotSerialNumbersNew(String stockId, String strSerial) {
        InventorySerialNumbersBeans stockPart = null;
        String sqlSelect = "SELECT * FROM T_PIECE_SERIALS WHERE SERIAL = ? ";

        PreparedStatement psope = null;
        ResultSet rsope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            psope.set(1, strSerial);
            rsope = psope.executeQuery();
            // There is no DT_USED filter here, so used and unused rows both match and the last row
            // read is returned. Column 7 goes to the status name.
            while (rsope.next()) {
                stockPart = new InventorySerialNumbersBeans();
                stockPart.setIdSerialNumber(rsope.getString(1));
                stockPart.setSerialNumber(String.valueOf(rsope.getString(4)));
                stockPart.setIdInterv(rsope.getString(5));
                stockPart.setDateUsed(rsope.getString(6));
                stockPart.setIdPiece(rsope.getInt(3));
                stockPart.setStatusName(rsope.getString(7));
                Logger.log("Dao", "selected IdSerialNumber is:" + rsope.getString(1));
                Logger.log("Dao", "selected SerialNumber is:" + rsope.getString(4));
            }

            return stockPart;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rsope != null) {
                    rsope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (psope != null) {
                    psope.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Retrieves the ids of all stocks in the T_STOCKS Table
     *
     * @return stock list
     */
    public synchronized ArrayList<String> getStockNameID() {
        ArrayList<String> technicien = null;
        String sqlSelect = "SELECT * FROM T_STOCKS ";
        PreparedStatement psope = null;
        ResultSet rsope = null;
        try {
            psope = getConnectionObj().prepareStatement(sqlSelect);
            rsope = psope.executeQuery();
            // The list is created only after the query ran. A failure in prepare or execute
            // returns null, no rows returns an empty list, and a failure mid-loop returns the rows
            // read so far.
            technicien = new ArrayList<String>();
            while (rsope.next()) {

                technicien.add(rsope.getString(1));
                Logger.log("Dao", "ID STOCK NAME :" + rsope.getString(2));
                Logger.log("Dao", "ID STOCK NAME ID :" + rsope.getString(1));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rsope != null) {
                    rsope.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (psope != null) {
                    psope.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return technicien;
    }

    /**
     * This method used for to Insert TakeBack Part Details in to T_REPRISE_PIECE Table
     *
     * @param idInterv
     * @param idPiece
     * @param qtytakeback
     * @param serialNumber
     * @return true if insert operation succeeded else faild
     */

    public synchronized boolean insertReprisePieceTakeBack(String idInterv, String idPiece, int qtytakeback, String serialNumber, String id_divers) {

        String sqlSelect = "";
        // The quantity is an int joined into the SQL text; only the intervention, piece and serial
        // are bound as parameters.
        sqlSelect = "INSERT INTO T_REPRISE_PIECE(ID_INTERVENTION,ID_PIECE,SERIAL_REPRISE,QUANTITE_REPRISE) VALUES (?,?,?,"
                + qtytakeback + ")";

        boolean nameID = true;
        PreparedStatement pstmt = null;
        try {
            getConnectionObj();
            pstmt = getConnectionObj().prepareStatement(sqlSelect);
            pstmt.set(1, idInterv);
            pstmt.set(2, idPiece);
            pstmt.set(3, serialNumber);
            pstmt.execute();
        } catch (Exception e) {
            e.printStackTrace();
            nameID = false;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This commits even when the insert failed. The return value reports only the insert.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nameID;
    }
}
