package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Families;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Every method is synchronized on the instance, so calls through one Dao run one at a time on its
 * connection.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

    /**
     * Commits go through this field directly, while statements are prepared through
     * getConnectionObj().
     */
    public Connection connDao;

    public synchronized int getEquipmentSearchCount(String str) {
        PreparedStatement statement = null;
        ResultSet rset = null;
        int cnt = 0;
        try {
            // The LEFT OUTER JOINs keep equipment with no client or site. For such rows the client
            // and site columns are NULL, so only the other LIKE terms can match them.
            String str0 = "SELECT COUNT(*) FROM (T_EQUIPEMENTS_CLIENTS LEFT OUTER JOIN T_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT) LEFT OUTER JOIN T_SITES_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT=T_SITES_CLIENTS.ID_SITE_CLIENT WHERE T_CLIENTS.NM_CLIENT LIKE ? OR T_SITES_CLIENTS.NM_SITE LIKE ? OR T_EQUIPEMENTS_CLIENTS.NM_EQUIPEMENT LIKE ? OR T_CLIENTS.ADR_CLIENT_VILLE LIKE ? OR T_CLIENTS.ADR_CLIENT_CP LIKE ?";
            // Wraps the input for a substring match, so "pump" becomes "%pump%". A null str is
            // concatenated as the text "null", and any % or _ in str also act as wildcards.
            String pattern = "%" + str + "%";
            statement = getConnectionObj().prepareStatement(str0);
            // the same search pattern is bound to each of the five LIKE parameters
            for (int index = 1; index <= 5; index++) {
                statement.set(index, pattern);
            }
            rset = statement.executeQuery();
            // COUNT(*) always yields exactly one row, so first() is read without a check.
            rset.first();
            cnt = rset.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException(e);
            // On failure the result is 0. The finally block still closes and commits before this
            // return.
            return cnt;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            }
            try {
                // Commit runs after the closes, whether the query succeeded or failed. A failing
                // commit is only printed.
                connDao.commit();
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        }
        return cnt;
    }

    /**
     * Clears AUTH_TOKEN and AUTH_EXPIRY for every row whose LOGIN_USER equals the given login.
     */
    public synchronized void clearPassword(String str) {
        // quotes are doubled so the login cannot break out of the SQL literal
        String login = str == null ? null : str.replace("'", "''");
        // A null login is concatenated as the text null, so the WHERE clause then compares against
        // 'null'.
        String str0 = "UPDATE T_USERS SET AUTH_TOKEN= NULL , AUTH_EXPIRY= NULL WHERE LOGIN_USER='" + login + "'";
        executeDDL(str0);
    }

    /**
     * Returns families in POS order. The list is empty if the query fails, or holds only the rows
     * read before a failure.
     */
    public synchronized ArrayList<Families> getAllFamilies(int templateId) {
        new Vector<Families>();
        ArrayList<Families> optionList = new ArrayList<Families>();
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {
            // templateId is an int, so only digits enter the SQL. Rows with DT_SUPPR set are left
            // out, and a block with no matching family row gives a null name.
            String sql = "SELECT b.ID_MODELE_FAMILLE, m.NM_MODELE_FAMILLE, b.POS FROM TREF_MODELE_BLOC b "
                    + "LEFT JOIN TREF_MODELE_FAMILLE m ON b.ID_MODELE_FAMILLE = m.ID_MODELE_FAMILLE "
                    + "WHERE b.ID_MODELE_RAPPORT =" + templateId + " "
                    + "AND b.DT_SUPPR IS NULL "
                    + "ORDER BY b.POS";
            pstmt = getConnectionObj().prepareStatement(sql);
            result = pstmt.executeQuery();
            while (result.next()) {
                Families fonctions = new Families();
                fonctions.setIdFamily(result.getInt(1));
                fonctions.setNameFamily(result.getString(2));
                fonctions.setPosition((result.getInt(3)));
                optionList.add(fonctions);
            }
        } catch (Exception exception) {
            Logger.printException(exception);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return optionList;
    }

    public synchronized void updatePhoto(String idPhotoPDA, byte[] photo) {
        PreparedStatement statement = null;
        try {
            String str0 = "UPDATE T_PHOTOS_PDA SET PHOTO_PDA = ? WHERE ID_PHOTO_PDA = ?";
            statement = getConnectionObj().prepareStatement(str0);
            // Parameters are bound by index, so binding 2 before 1 is harmless: 1 is the photo, 2
            // the id.
            statement.set(2, idPhotoPDA);
            statement.set(1, photo);
            statement.execute();
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    public synchronized void updatePhotoByComment(String idIntervention, String comment, int iteration,byte[] photo) {
        PreparedStatement statement = null;
        try {
            // Every row with the same intervention, comment and iteration gets this photo. No
            // match updates nothing and raises no error.
            String str0 = "UPDATE T_PHOTOS_PDA SET PHOTO_PDA = ? WHERE ID_INTERVENTION = ? AND COMMENTAIRE_PHOTO_PDA = ? AND ITERATION = ?";
            statement = getConnectionObj().prepareStatement(str0);
            statement.set(1, photo);
            statement.set(2, idIntervention);
            statement.set(3, comment);
            statement.set(4, iteration);
            statement.execute();
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    public synchronized byte[] getPhotoByIdPhoto(String idInter,String idPhotoPDA) {
        PreparedStatement statement = null;
        ResultSet rset = null;
        byte[] photo = null;
        try {
            String str0 = "SELECT PHOTO_PDA FROM T_PHOTOS_PDA WHERE ID_INTERVENTION=? AND ID_PHOTO_PDA=?";
            statement = getConnectionObj().prepareStatement(str0);
            statement.set(1, idInter);
            statement.set(2, idPhotoPDA);
            rset = statement.executeQuery();
            // If several rows match, the last one read wins. With no match, or on failure, the
            // result is null.
            while (rset.next()) {
                photo = rset.getBytes(1);
            }
        } catch (Exception e) {
            Logger.printException(e);
            return null;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        }
        return photo;
    }

    public synchronized String getSitePublicLink(int idSiteClient) {
        String result = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            // The id is an int, so concatenating it adds only digits to the SQL.
            String query = "SELECT PUBLIC_LINK FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT=" + idSiteClient;
            statement = getConnectionObj().prepareStatement(query);
            rs = statement.executeQuery();
            // Keeps the last row's link, or null when the site id has no row.
            while (rs.next()) {
                result = encodeString(rs.getBytes(1));
            }
        } catch (Exception exception) {
            Logger.printException(exception);
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    public synchronized String getEquipmentPublicLink(int idEquipmentClient) {
        String result = null;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            String query = "SELECT PUBLIC_LINK FROM T_EQUIPEMENTS_CLIENTS WHERE ID_EQUIPEMENT_CLIENT=" + idEquipmentClient;
            statement = getConnectionObj().prepareStatement(query);
            rs = statement.executeQuery();
            // Keeps the last row's link, or null when the equipment id has no row.
            while (rs.next()) {
                result = encodeString(rs.getBytes(1));
            }
        } catch (Exception exception) {
            Logger.printException(exception);
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sums RECEIVED and REFUNDED for one remote id in two separate queries, each with its own
     * close and commit.
     */
    public synchronized double getInvoicePaymentOfReceivedRefunded(String remoteId) {
        double receivedAmount = 0;
        double refundAmount = 0;
        ResultSet rs = null;
        PreparedStatement statement = null;
        try {
            String query = "SELECT SUM(RECEIVED) AS TOTAL FROM T_PAYMENTS WHERE ID_REMOTE = ?";
            statement = getConnectionObj().prepareStatement(query);
            statement.set(1, remoteId);
            rs = statement.executeQuery();
            if (rs.next()) {
                receivedAmount = rs.getDouble(1);
                Logger.log("Amt"," receivedAmount: "+receivedAmount );
            }else {
                receivedAmount=0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // The second query reuses the rs and statement variables, which are assigned again before
        // use. Its own finally closes them and commits again.
        try {
            String query = "SELECT SUM(REFUNDED) AS TOTAL FROM T_PAYMENTS WHERE ID_REMOTE = ?";
            statement = getConnectionObj().prepareStatement(query);
            statement.set(1, remoteId);
            rs = statement.executeQuery();
            if (rs.next()) {
                refundAmount = rs.getDouble(1);
                Logger.log("Amt"," refundAmount: "+refundAmount );
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Net amount is received minus refunded. For example, received 150.0 and refunded 40.0
        // gives 110.0. If either query throws, its amount stays 0, so a failed refund query
        // returns the full received sum.
        return receivedAmount-refundAmount;
    }


}
