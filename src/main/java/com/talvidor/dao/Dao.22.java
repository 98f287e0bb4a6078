package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CustomFieldsByVal;
import com.talvidor.beans.GestionAcces;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;

    /**
     * Only the first row is used. The method returns null when the table is empty or when any
     * error occurs, because the exception is swallowed.
     */
    public synchronized GestionAcces getAccesSignFlag() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        GestionAcces gestionAcces = null;
        try {
            stmt = getConnectionObj().prepareStatement(
                    "SELECT FL_OPTION_TRACKING,FL_OPTION_HELPSURFING,FL_REPLANIFE_INTERV,FL_DECLINER_INTERV,FL_COMMENTS_REPORT, FL_MANDATORY_DESCRIPTION, FL_FORCE_REPORT_TEMPLATE, FL_PAGE_SITES, FL_CREATE_UPDATE_INVOICE_QUOTATION, FL_MOB_PRICE, FL_LIST_CUSTOMERS, FL_SECTION_STOCK, FL_SECTION_DELSIGN, FL_STOCK_TAKEFROM, FL_STOCK_SENDTO, FL_STOCK_REQUESTFROM,FL_SIGN_TECH,FL_SIGN_CUST,NUM_DECIMALS FROM TREF_GESTION_ACCES");
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The constructor gets columns 1 to 16 and then column 19 (NUM_DECIMALS), so
                // columns 17 and 18 are read by the query but not passed. Adding or reordering
                // columns in the SELECT shifts these indexes.
                gestionAcces = new GestionAcces(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6),
                        rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11), rs.getInt(12), rs.getInt(13), rs.getInt(14),
                        rs.getInt(15), rs.getInt(16), rs.getInt(19));
            }
        } catch (Exception e) {
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Commits even after a read or a failure, so each call ends the connection's open
            // transaction.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gestionAcces;
    }

    public synchronized void setSignClient(String idIntervention, String signature) {
        try {
            PreparedStatement stmt = connDao.prepareStatement("UPDATE T_INTERVENTIONS SET NM_CLIENT_SIGN =? WHERE ID_INTERVENTION=?");
            // An empty signature is stored as NULL. A null signature throws here, and the error is
            // logged with nothing written.
            if (signature.equals(""))
                stmt.setNull(1);
            else
                stmt.set(1, signature);
            stmt.set(2, idIntervention);
            stmt.execute();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public synchronized String getSignClient(String idIntervention) {
        String signature = null;
        ResultSet rs=null;
        PreparedStatement stmt = null;
        try {
            stmt = getConnectionObj().prepareStatement(
                    "SELECT NM_CLIENT_SIGN FROM T_INTERVENTIONS WHERE ID_INTERVENTION=?");
            stmt.set(1, idIntervention);
            rs = stmt.executeQuery();
            // If several rows match, the last one wins. If none match, null is returned.
            while (rs.next())
                signature = encodeString(rs
                        .getBytes(1));
        } catch (Exception e) {
            Logger.printException(e);
        }
        finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return signature;
    }

    public synchronized void setSignUser(String idIntervention, String signature) {
        try {
            PreparedStatement stmt = connDao.prepareStatement("UPDATE T_INTERVENTIONS SET NM_TECH_SIGN=? WHERE ID_INTERVENTION=?");
            if (signature.equals(""))
                stmt.setNull(1);
            else
                stmt.set(1, signature);
            stmt.set(2, idIntervention);
            stmt.execute();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public synchronized String getSignUser(String idIntervention) {
        String signature = null;
        ResultSet rs=null;
        PreparedStatement stmt = null;
        try {
            stmt = getConnectionObj().prepareStatement("SELECT NM_TECH_SIGN FROM T_INTERVENTIONS WHERE ID_INTERVENTION=?");
            stmt.set(1, idIntervention);
            rs = stmt.executeQuery();
            while (rs.next())
                signature =  encodeString(rs
                        .getBytes(1));
        } catch (Exception e) {
            Logger.printException(e);
        }
        finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return signature;
    }

    public synchronized void updateListeOperation(String idInter, String operationDescription, int flag) {
        try {
            PreparedStatement stmt = connDao.prepareStatement("UPDATE TDALKIA_LISTE_OPERATIONS SET FL_DONE=? WHERE OPERATION_DESCRIPTION =? AND ID_INTERVENTION=? ");
            stmt.set(1, flag);
            // Both match keys are bound through toBinary, unlike the plain string binds used
            // elsewhere.
            stmt.set(2, toBinary(operationDescription));
            stmt.set(3, toBinary(idInter));
            stmt.execute();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public synchronized Vector<CustomFieldsByVal> getCustomFields(String idIntervention,int idClient,int idSite,int idEquipment) {
        ResultSet rs=null;
        PreparedStatement stmt = null;

        Vector<CustomFieldsByVal> vect = new Vector<CustomFieldsByVal>();
        try {
            // Client, site and equipment ids are written into the SQL as quoted text, e.g.
            // idClient 42 becomes ID_ELEMENT_CONCERNE='42'. Only the intervention id is bound, so
            // it is the sole placeholder at index 1.
            String request="SELECT TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD, TREF_CUSTOM_FIELDS.NM_TABLE, TREF_CUSTOM_FIELDS.NM_CUSTOMS_FIELD, T_VAL_CUSTOM_FIELDS.ID_ELEMENT_CONCERNE, T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD, TREF_CUSTOM_FIELDS.NUM_ORDER  FROM TREF_CUSTOM_FIELDS LEFT JOIN T_VAL_CUSTOM_FIELDS  ON T_VAL_CUSTOM_FIELDS.ID_CUSTOM_FIELD=TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD  WHERE ( (TREF_CUSTOM_FIELDS.NM_TABLE='T_CLIENTS' AND ID_ELEMENT_CONCERNE='"+idClient+"') OR "+
                    " (TREF_CUSTOM_FIELDS.NM_TABLE='T_SITES_CLIENTS' AND ID_ELEMENT_CONCERNE='"+idSite+"') OR "+
                    "(TREF_CUSTOM_FIELDS.NM_TABLE='T_EQUIPEMENTS_CLIENTS' AND ID_ELEMENT_CONCERNE='"+idEquipment+"') OR "+
                    " (TREF_CUSTOM_FIELDS.NM_TABLE='T_INTERVENTIONS' AND ID_ELEMENT_CONCERNE=?)) "+
                    "AND TREF_CUSTOM_FIELDS.DT_SUPPR IS NULL  AND T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD <> '' AND T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD IS NOT NULL  AND T_VAL_CUSTOM_FIELDS.DT_SUPPR IS NULL ";

            stmt = getConnectionObj().prepareStatement(request);
            stmt.set(1, idIntervention);
            rs = stmt.executeQuery();
            while (rs.next())
                vect.add(new CustomFieldsByVal(rs.getInt(1),
                        encodeString(rs
                                .getBytes(2)), encodeString(rs
                        .getBytes(3)), encodeString(rs
                        .getBytes(4)), encodeString(rs
                        .getBytes(5)),rs.getInt(6)));
            // The order comes from CustomFieldsByVal's own comparison. If the query fails partway,
            // the rows already added are returned unsorted.
            Collections.sort(vect);
        } catch (Exception e) {
            Logger.printException(e);
        }
        finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return vect;
    }

    public synchronized void setIdPushAndroid(String id) {
        PreparedStatement stmt=null;
        Logger.log("Dao", "ID_PUSH_ANDROID value updated");
        try {
            // There is no WHERE clause, so every row of T_USERS gets this Android id, and
            // ID_PUSH_IOS is cleared on each of them.
            stmt = getConnectionObj().prepareStatement("UPDATE T_USERS SET ID_PUSH_ANDROID=? , ID_PUSH_IOS=?");
            stmt.set(1, id);
            stmt.setNull(2);
            stmt.execute();
        } catch (Exception e) {
            Logger.printException(e);
        }
        finally {
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public synchronized ArrayList<String> getAllDatIntervDate() {
        ArrayList<String> listDate = new ArrayList<String>() ;

        try {
            PreparedStatement stmt ;
            // With the yyyy-MM-dd format, text order is the same as date order, and DISTINCT
            // leaves one entry per day.
            String request = new StringBuilder()
                    .append("SELECT DISTINCT DATEFORMAT(DT_DEB_PREV,'yyyy-MM-dd') AS datedebut ")
                    .append(" FROM  T_INTERVENTIONS ").toString();
            request = request + " WHERE DT_SUPPR IS NULL ";
            request = request + " ORDER BY datedebut ";
            stmt = connDao.prepareStatement(request);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                listDate.add(rs.getString(1));

            }
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            // Any failure discards rows already read and returns an empty list.
            return  new ArrayList<String>();

        }

        return listDate;
    }

    public synchronized void setFisNotify() {
        // Only rows that have a FIS number and are still unmarked (NULL or 'N') change, so running
        // this again leaves rows already at 'Rec' untouched.
        String  request="UPDATE TDALKIA_BT_FIS SET statutFIS='Rec' WHERE FIS_No IS NOT NULL AND (statutFIS IS NULL OR statutFIS='N')";
        try {
            executeDDL(request);
        } catch (Exception e) {
            Logger.printException(e);
        }

    }
    public void setDenyFis(String idIntervention, String reasonSelected, String reasonDesc) {
        PreparedStatement stmt;
        try {
            // Both the refusal date and DT_MODIF take the database's current timestamp.
            stmt = connDao.prepareStatement("UPDATE TDALKIA_BT_FIS SET statutFIS='Ref', DateRefus=CURRENT TIMESTAMP,Reject_Cause=? , DescRefus=? ,DT_MODIF=CURRENT TIMESTAMP WHERE ID_INTERVENTION=?");
            stmt.set(1, reasonSelected);
            stmt.set(2, reasonDesc);
            stmt.set(3,  idIntervention);
            stmt.execute();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }


    public void setAcceptFis(String idIntervention) {
        PreparedStatement stmt;
        try {
            stmt = connDao.prepareStatement("UPDATE TDALKIA_BT_FIS SET statutFIS='A', DT_MODIF=CURRENT TIMESTAMP WHERE ID_INTERVENTION=?");
            stmt.set(1, idIntervention);
            stmt.execute();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    public int getNbreBt() {
        int nbrBt = 0;
        PreparedStatement stmt;

        try {
            // This counts undeleted FIS rows that have no FIS number, belong to interventions with
            // status below 5, and either have no mother intervention or have a mother whose FIS is
            // accepted ('A').
            stmt = connDao.prepareStatement("SELECT count(*) FROM TDALKIA_BT_FIS, T_INTERVENTIONS where FIS_No is null AND T_INTERVENTIONS.ID_INTERVENTION = TDALKIA_BT_FIS.ID_INTERVENTION AND CD_STATUT_INTERV < 5 AND TDALKIA_BT_FIS.DT_SUPPR is NULL AND (ID_INTERVENTION_MERE is null or ID_INTERVENTION_MERE ='' or ID_INTERVENTION_MERE IN ( SELECT TDALKIA_BT_FIS.ID_INTERVENTION from TDALKIA_BT_FIS where FIS_No is Not null and statutFIS = 'A' AND DT_SUPPR is NULL))");
            ResultSet rs = stmt.executeQuery();
            rs.next();
            nbrBt = rs.getInt(1);
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            // A failure returns 0 without logging, so callers cannot tell it apart from an empty
            // count.
            return 0;
        }
        return nbrBt;
    }
    public int getNbreBtStarted(String idMother) {
        int nbreBtStarted = 0;
        PreparedStatement stmt;

        try {
            // Counts child interventions of idMother whose status code is below 3. A failure also
            // returns 0.
            stmt = connDao.prepareStatement("SELECT count(*) FROM T_INTERVENTIONS WHERE CD_STATUT_INTERV < 3 AND ID_INTERVENTION_MERE =?");
            stmt.set(1, idMother);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            nbreBtStarted = rs.getInt(1);
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            return 0;
        }
        return nbreBtStarted;
    }
    public int getNbreIntervStarted(String idInterv) {

        int nbreBtStarted=0;
        PreparedStatement stmt;
        try {
            // Status above 2 is the complement of the check in getNbreBtStarted. The result counts
            // rows for this one id, and a failure returns 0.
            stmt = connDao.prepareStatement("SELECT count(*) FROM T_INTERVENTIONS WHERE CD_STATUT_INTERV > 2 AND ID_INTERVENTION =?");
            stmt.set(1, idInterv);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            nbreBtStarted= rs.getInt(1);
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            return 0;
        }
        return nbreBtStarted;
    }
    public Map<String, String> getListRefus() {
        Map<String, String> mapRefus = new HashMap<String, String>();
        PreparedStatement stmt;

        try {
            stmt = connDao.prepareStatement(" SELECT CODE_REFUS, DESCIPTION_REFUS FROM TDALKIA_REFUS WHERE DT_SUPPR IS NULL");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // A repeated CODE_REFUS keeps the last description read.
                mapRefus.put(rs.getString(1), rs.getString(2));
            }
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            // A failure returns null, while a table with no undeleted rows gives an empty map.
            return null;
        }
        return mapRefus;
    }
    public String getSearchDescription(String idSite) {
        PreparedStatement stmt;
        String response = "";
        try {
            String requete;

            // the custom field's name depends on the user's domain
            requete = "SELECT VAL_CUSTOM_FIELD FROM T_VAL_CUSTOM_FIELDS where ID_ELEMENT_CONCERNE = ?"
                    + " AND  ID_CUSTOM_FIELD IN (select ID_CUSTOM_FIELD FROM TREF_CUSTOM_FIELDS where NM_TABLE='T_SITES_CLIENTS' AND NM_CUSTOMS_FIELD ='"
                    + (getUserDomain().equals("dalkia-cz") ? "Adresa zařízení" :"search description") + "' AND DT_SUPPR is null) ";
            stmt = connDao.prepareStatement(requete);
            stmt.set(1, idSite);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // The last matching row wins. A NULL value is turned into "" on return.
                response = rs.getString(1);
            }
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            // On failure, whatever value was read before the error is returned.
            return response != null ? response : "";
        }
        return response != null ? response : "";
    }
}
