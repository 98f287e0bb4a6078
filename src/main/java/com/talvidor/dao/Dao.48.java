package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CConectionsBeans;
import com.talvidor.beans.Conge;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Every public method is synchronized, so calls through one Dao instance run one at a time. Each
 * method closes its result set, then its statement, then commits through the connDao field rather
 * than getConnectionObj(). So even read-only queries end the current transaction, and a commit
 * failure is only printed.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;


    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
    private String dedlineHeaderFormat = "yyyy-MM-dd";


    public synchronized Boolean getVal() {
        ResultSet rs = null;
        PreparedStatement pre = null;
        boolean is_open = true;
        String sql;
        try {
            // TOP 1000 START AT 1 caps the read at the first 1000 rows. Only column 1 is logged,
            // and the method returns false only when something in the try block throws.
            sql = "SELECT TOP 1000 START AT 1 * FROM TREF_PIECES INNER JOIN TREF_CATEGORIE_PIECE ON " +
                    "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE " +
                    "WHERE TREF_PIECES.DT_SUPPR IS NULL ORDER BY TREF_CATEGORIE_PIECE." +
                    "NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC" + "";
            pre = getConnectionObj().prepareStatement(sql);
            rs = pre.executeQuery();
            while (rs.next()) {
                Logger.log("val", "cu1 " + rs.getString(1));
            }
        } catch (Exception e) {
            is_open = false;
            Logger.printException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is_open;
    }

    public synchronized ArrayList<CConectionsBeans> getDataFromCConnection() {
        // The list holds at most one bean. It is empty when the table has no rows or the query
        // throws.
        ArrayList<CConectionsBeans> arrayList = new ArrayList<CConectionsBeans>();
        ResultSet rs = null;
        PreparedStatement pre = null;

        try {
            pre = getConnectionObj().prepareStatement("SELECT * FROM C_CONNECTIONS");
            rs = pre.executeQuery();
            // only the first connection row is read
            if (rs.next()) {
                CConectionsBeans cConectionsBeans = new CConectionsBeans();
                cConectionsBeans.setIdConnection(rs.getInt(1));
                cConectionsBeans.setJsonAuth(rs.getString(2));
                cConectionsBeans.setJsonSettings(rs.getString(3));
                cConectionsBeans.setFl_active(rs.getBoolean(4));
                arrayList.add(cConectionsBeans);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }


    /**
     * The generated localId is returned even when the insert throws, so the return value cannot
     * show failure. A received value that Float.parseFloat rejects, such as "12,5", throws before
     * execute, and no row is written. DT_CREATED comes from the database clock, and MODE is always
     * "online".
     */
    public synchronized String insertTPaymentsTable(String idRemote, String received, String id) {
        String localId = getUniqueId();
        PreparedStatement pre = null;
        try {
            pre = getConnectionObj().prepareStatement("INSERT INTO T_PAYMENTS (ID_PAYMENT,ID_REMOTE," +
                    "MODE,RECEIVED,CHARGE_ID,DT_CREATED)" +
                    " VALUES (?,?,?,?,?,CURRENT TIMESTAMP)");
            pre.set(1, localId);
            pre.set(2, idRemote);
            pre.set(3, "online");
            pre.set(4, Float.parseFloat(received));
            pre.set(5, id);
            pre.execute();
            pre.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localId;
    }


    /**
     * Each call generates a new ID_PAYMENT_LOG, and balance is stored as AMOUNT. Failures,
     * including an unparsable balance, are only logged; the caller gets no signal.
     */
    public synchronized void insertTPaymentsLog(String localId, String idRemote, String balance, String total) {
        PreparedStatement pre = null;

        try {
            pre = getConnectionObj().prepareStatement("INSERT INTO T_PAYMENTS_LOG (ID_PAYMENT_LOG," +
                    "ID_PAYMENT,ID_REMOTE,AMOUNT,DT_CREATED) VALUES (?,?,?,?,CURRENT TIMESTAMP)");
            pre.set(1, getUniqueId());
            pre.set(2, localId);
            pre.set(3, idRemote);
            pre.set(4, Float.parseFloat(balance));
            pre.execute();
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public synchronized Boolean checkIsClockInAvailable(int userIdmigrate) {
        boolean isTimeTrackerAvilable = true;
        ResultSet rs = null;
        PreparedStatement pre = null;
        int done = 0;
        Logger.log("Dao", "user id migrate is : " + userIdmigrate);

        String query = "SELECT FL_TT FROM T_USERS WHERE ID_USER = " + userIdmigrate;

        try {
            pre = getConnectionObj().prepareStatement(query);
            rs = pre.executeQuery();
            // If several rows matched, the last row read would decide the result.
            while (rs.next()) {
                done = rs.getInt(1);
                Logger.log("Dao", "Time tracker available status---->>" + done);
            }
        } catch (Exception e) {
            Logger.log("Dao", "user id migrate is : excep  " + e);

            Logger.printException(e);
            done = 0;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // done stays 0 when no user row matches or the query throws, so both cases report clock-in
        // as unavailable. Only an FL_TT of exactly 1 gives true; a value such as 2 gives false.
        if (done == 1)
            isTimeTrackerAvilable = true;
        else
            isTimeTrackerAvilable = false;

        return isTimeTrackerAvilable;
    }


    public synchronized Vector<Conge> getCongeNewExceptClockInActivity() {
        Vector<Conge> vectConges = new Vector<Conge>();
        ResultSet rs = null;
        PreparedStatement pre = null;
        String startDateVal = null;
        String endDateVal = "";
        try {
            // Selects open entries (DT_FIN null) whose type is neither a clock nor a driving type,
            // newest start first.
            pre = getConnectionObj().prepareStatement("SELECT ID_REMOTE,TREF_TYPE_CONGE.ID_TYPE_CONGE,DT_DEBUT,DT_FIN,NOTES," +
                    "NOM_TYPE_CONGE,COULEUR_CONGE,ID_USER,ID_GROUPE,FL_UNAVAILABLE,FL_PAYABLE FROM T_CONGE,TREF_TYPE_CONGE" +
                    " WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE " +
                    "AND TREF_TYPE_CONGE.FL_CLOCK = 0 AND TREF_TYPE_CONGE.FL_DRIVING = 0 " +
                    "AND T_CONGE.DT_FIN IS NULL ORDER BY DT_DEBUT DESC");
            rs = pre.executeQuery();
            while (rs.next()) {
                // The rows come newest DT_DEBUT first, so the first row sets startDateVal. If that
                // date fails to parse, startDateVal stays null and the next row is treated as the
                // first again.
                if (startDateVal == null) {
                    try {
                        startDateVal = getHeaderDateWithRequiredPattern(rs.getString(3), currentDateFormat, dedlineHeaderFormat);
                        Logger.log("Date DEbut if ", "" + startDateVal);

                    } catch (ParseException e) {
                        Logger.printException(e);
                    }
                } else {
                    // Reset on every row so a value from an earlier row never carries over. The
                    // query keeps only rows with a null DT_FIN, so endDateVal normally stays
                    // empty.
                    endDateVal = "";
                    try {
                        if (rs.getString(4) != null) {
                            endDateVal = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat, dedlineHeaderFormat);
                        }
                    } catch (ParseException e) {
                        Logger.printException(e);
                    }
                    startDateVal.equals(endDateVal);
                }
                // Every row is added whether or not its dates parsed. Columns 5 to 7 are read as
                // bytes and passed through encodeString. The user and group ids become strings,
                // for example 42 becomes "42".
                vectConges.addElement(new Conge(rs.getString(1), rs.getInt(2), rs
                        .getString(3), rs.getString(4), encodeString(rs
                        .getBytes(5)), encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)), "", rs.getInt(8) + "", rs.getInt(9) + "", rs.getInt(10), rs.getInt(11)));
            }
        } catch (Exception e) {
            Log.i("--", e.toString() + "");
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vectConges;
    }


    public synchronized Vector<Conge> getClockIn() {

        Vector<Conge> vectConges = new Vector<Conge>();
        ResultSet rs = null;
        PreparedStatement pre = null;
        try {
            // Selects open entries whose type has FL_CLOCK = 1, newest first. Unlike the query in
            // getCongeNewExceptClockInActivity, FL_DRIVING is not filtered here.
            pre = getConnectionObj().prepareStatement("SELECT ID_REMOTE,TREF_TYPE_CONGE.ID_TYPE_CONGE,DT_DEBUT,DT_FIN,NOTES," +
                    "NOM_TYPE_CONGE,COULEUR_CONGE,ID_USER,ID_GROUPE,FL_UNAVAILABLE,FL_PAYABLE FROM T_CONGE,TREF_TYPE_CONGE" +
                    " WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE " +
                    "AND TREF_TYPE_CONGE.FL_CLOCK = 1 AND T_CONGE.DT_FIN IS NULL ORDER BY DT_DEBUT DESC");
            rs = pre.executeQuery();
            while (rs.next()) {
                vectConges.addElement(new Conge(rs.getString(1), rs.getInt(2), rs
                        .getString(3), rs.getString(4), encodeString(rs
                        .getBytes(5)), encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)), "", rs.getInt(8) + "", rs.getInt(9) + "", rs.getInt(10), rs.getInt(11)));
            }
        } catch (Exception e) {
            Log.i("--", e.toString() + "");
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vectConges;
    }

    /**
     * Returns false only when preparing or executing throws. An idRemote that matches no row still
     * returns true. end_datetime is stored as the given string, unparsed.
     */
    public synchronized boolean updateClockedOutEndTime(String idRemote, String end_datetime) {
        boolean is_done = true;
        PreparedStatement pre = null;
        try {
            pre = getConnectionObj().prepareStatement("UPDATE T_CONGE SET DT_FIN = ? WHERE ID_REMOTE = ?");
            pre.set(1, end_datetime);
            pre.set(2, idRemote);
            pre.execute();
        } catch (Exception e) {
            Logger.printException(e);
            is_done = false;
        } finally {
            if (pre != null) {
                try {
                    pre.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is_done;
    }

}
