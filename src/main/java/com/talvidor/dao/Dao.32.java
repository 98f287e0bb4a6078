package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.AttachmentsBeans;
import com.talvidor.beans.CustomFieldsByVal;
import com.talvidor.beans.Equipement;
import com.talvidor.beans.Site;
import com.talvidor.utils.Logger;
import java.util.List;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {
    public Connection connDao;

    /**
     * Looks up one site by id and returns null when no row matches or the query fails. A failure
     * is only printed and never thrown.
     */
    public synchronized Site getSiteDetail(int idSite) {

        Site objSite = null;
        String requestdetail =
                "SELECT  ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT," +
                        "GPS_POSX_SITE,GPS_POSY_SITE,TEL_CONTACT_SITE,PRENOM_CONTACT_SITE,NM_CONTACT_SITE," +
                        "EMAIL_CONTACT_SITE,PUBLIC_LINK,MOBILE_CONTACT_SITE,ADR_SITE_CP,ADR_SITE_PAYS " +
                        "FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT=" + idSite;
        PreparedStatement prstDetail = null;
        ResultSet rste = null;
        try {
            prstDetail = getConnectionObj().prepareStatement(requestdetail);
            rste = prstDetail.executeQuery();
            // If several rows share the id, each one replaces the last, so the final row wins.
            while (rste.next()) {
                objSite = new Site(rste.getInt(1), encodeString(rste.getBytes(2)),
                        encodeString(rste.getBytes(3)), encodeString(rste.getBytes(4)),
                        encodeString(rste.getBytes(5)), encodeString(rste.getBytes(6)),
                        encodeString(rste.getBytes(7)), encodeString(rste.getBytes(8)),
                        encodeString(rste.getBytes(9)), encodeString(rste.getBytes(10)),
                        encodeString(rste.getBytes(11)), encodeString(rste.getBytes(12)),
                        encodeString(rste.getBytes(13)), encodeString(rste.getBytes(14)),
                        encodeString(rste.getBytes(15)),encodeString(rste.getBytes(16)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rste != null) {
                try {
                    rste.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (prstDetail != null) {
                try {
                    prstDetail.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Commits even after a failed query, so the read transaction on the shared connection
            // is always ended.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objSite;
    }

    /**
     * Returns the custom field values of one site, ordered by NUM_ORDER. The result is never null:
     * an error or no match gives an empty vector.
     */
    public synchronized Vector<CustomFieldsByVal> getCustomFieldsSite(int idSite)
    {
        Vector<CustomFieldsByVal> primTypeVector = new Vector<CustomFieldsByVal>();
        try {
            // The site id is matched as a quoted text literal against ID_ELEMENT_CONCERNE. The
            // conditions on T_VAL_CUSTOM_FIELDS in the WHERE clause keep only fields that have a
            // non-empty value that is not deleted.
            String req_client = "SELECT TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD, TREF_CUSTOM_FIELDS.NM_TABLE, "
                    + "TREF_CUSTOM_FIELDS.NM_CUSTOMS_FIELD, T_VAL_CUSTOM_FIELDS.ID_ELEMENT_CONCERNE, T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD, "
                    + "TREF_CUSTOM_FIELDS.NUM_ORDER  "
                    + "FROM TREF_CUSTOM_FIELDS LEFT JOIN T_VAL_CUSTOM_FIELDS  "
                    + "ON T_VAL_CUSTOM_FIELDS.ID_CUSTOM_FIELD=TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD  "
                    + "WHERE (TREF_CUSTOM_FIELDS.NM_TABLE='T_SITES_CLIENTS' AND ID_ELEMENT_CONCERNE='"
                    + idSite
                    + "') AND TREF_CUSTOM_FIELDS.DT_SUPPR IS NULL  AND "
                    + "T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD <> '' AND T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD IS NOT NULL  AND T_VAL_CUSTOM_FIELDS.DT_SUPPR IS NULL "
                    + "ORDER BY TREF_CUSTOM_FIELDS.NM_TABLE, TREF_CUSTOM_FIELDS.NUM_ORDER  ";
            PreparedStatement stat = connDao.prepareStatement(req_client);
            ResultSet rset = stat.executeQuery();
            while (rset.next()) {
                CustomFieldsByVal objTemp = new CustomFieldsByVal(rset
                        .getInt(1), encodeString(rset.getBytes(2)),
                        encodeString(rset.getBytes(3)), encodeString(rset
                        .getBytes(4)), encodeString(rset.getBytes(5)),
                        rset.getInt(6));
                primTypeVector.add(objTemp);
            }
            rset.close();
            stat.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            // Drops any rows read before the failure, so callers get either the full list or an
            // empty one.
            primTypeVector = new Vector<CustomFieldsByVal>();
        }

        return primTypeVector;
    }

    /**
     * Unlike the other lookups here, errors are thrown to the caller. The commit is reached only
     * on success. Returns null when nothing matches.
     */
    public Equipement getEquipementsDetail( int idClient, int idSite,int idEquipement) throws Exception {

        Equipement eq = null;

        String req = "SELECT ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT FROM T_EQUIPEMENTS_CLIENTS WHERE ID_CLIENT=" + idClient;

        // An idSite of -1 means "any site": only the client and the equipment id filter the row.
        if (idSite != -1) {
            req = req + " AND ID_SITE_CLIENT=" + idSite + " AND ID_EQUIPEMENT_CLIENT=" + idEquipement;
        }
        else {
            req = req + " AND ID_EQUIPEMENT_CLIENT=" + idEquipement;
        }


        PreparedStatement prstAffairedetail = connDao.prepareStatement(req);
        ResultSet rst = prstAffairedetail.executeQuery();

        // Keeps the last matching row if more than one is returned.
        while (rst.next()) {
            eq = new Equipement(rst.getInt(1), encodeString(rst.getBytes(2)));
        }

        rst.close();
        prstAffairedetail.close();

        connDao.commit();
        return eq;
    }

    /**
     * Same query shape as getCustomFieldsSite, but against T_EQUIPEMENTS_CLIENTS. It has the same
     * empty-vector result on error.
     */
    public Vector<CustomFieldsByVal> getCustomFieldEquipment(int idEquipment) {
        Vector<CustomFieldsByVal> primTypeVector = new Vector<CustomFieldsByVal>();
        try {
            String req_client = "SELECT TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD, TREF_CUSTOM_FIELDS.NM_TABLE,"
                    + " TREF_CUSTOM_FIELDS.NM_CUSTOMS_FIELD, T_VAL_CUSTOM_FIELDS.ID_ELEMENT_CONCERNE, T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD,"
                    + " TREF_CUSTOM_FIELDS.NUM_ORDER  "
                    + "FROM TREF_CUSTOM_FIELDS LEFT JOIN T_VAL_CUSTOM_FIELDS  "
                    + "ON T_VAL_CUSTOM_FIELDS.ID_CUSTOM_FIELD=TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD  WHERE "
                    + "(TREF_CUSTOM_FIELDS.NM_TABLE='T_EQUIPEMENTS_CLIENTS' AND ID_ELEMENT_CONCERNE='"
                    + idEquipment
                    + "') AND TREF_CUSTOM_FIELDS.DT_SUPPR IS NULL  AND "
                    + "T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD <> '' AND T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD IS NOT NULL  AND T_VAL_CUSTOM_FIELDS.DT_SUPPR IS NULL ORDER BY TREF_CUSTOM_FIELDS.NM_TABLE, TREF_CUSTOM_FIELDS.NUM_ORDER  ";

            PreparedStatement stat = connDao.prepareStatement(req_client);
            ResultSet rset = stat.executeQuery();
            while (rset.next()) {
                CustomFieldsByVal objTemp = new CustomFieldsByVal(rset
                        .getInt(1), encodeString(rset.getBytes(2)),
                        encodeString(rset.getBytes(3)), encodeString(rset
                        .getBytes(4)), encodeString(rset.getBytes(5)),
                        rset.getInt(6));
                primTypeVector.add(objTemp);
            }

            rset.close();
            stat.close();
            connDao.commit();

        } catch (Exception e) {
            Logger.printException(e);
            primTypeVector = new Vector<CustomFieldsByVal>();
        }

        return primTypeVector;
    }

    /**
     * Counts the T_SAISIE_RAPPORT rows with FL_RESERVE = 2 for one intervention and iteration,
     * limited to items of the given model family. Returns the count as text: 3 matching rows give
     * "3". No row or an error gives "0".
     */
    public synchronized String getCountResevation(String idInterventionTemp, int idModeleFamille, int iterationTemp) {

        String CountReservation = "0";
        PreparedStatement stCount = null;
        ResultSet rsetCount = null;
        // String.valueOf turns a null id into the text "null", so the query still runs and matches
        // the literal 'null'.
        try {
            // single quotes are doubled so the id cannot break out of the SQL literal
            String requestCount = "SELECT count(*) FROM T_SAISIE_RAPPORT WHERE DT_SUPPR IS NULL AND FL_RESERVE = 2 AND ID_INTERVENTION="
                    + "'"
                    + String.valueOf(idInterventionTemp).replace("'", "''")
                    + "' AND ITERATION ="
                    + iterationTemp
                    + " AND ID_MODELE_ITEM IN (SELECT ID_MODELE_ITEM FROM TREF_MODELE_ITEM WHERE ID_MODELE_FAMILLE ="
                    + idModeleFamille + " AND DT_SUPPR IS NULL)";
            stCount = getConnectionObj().prepareStatement(requestCount);
            rsetCount = stCount.executeQuery();

            // count(*) always yields one row, so this branch is skipped only if the query itself
            // misbehaves.
            if (rsetCount.next()) {
                int nbCount = rsetCount.getInt(1);
                if (nbCount != 0) {
                    CountReservation = String.valueOf(nbCount);
                } else {
                    CountReservation = "0";
                }
            }

        } catch (Exception e) {
            // Any failure is reported as a count of "0", so callers cannot tell an error from an
            // empty result.
            CountReservation = "0";
            e.printStackTrace();
        } finally {
            if (rsetCount != null) {
                try {
                    rsetCount.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stCount != null) {
                try {
                    stCount.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The commit runs on every path, matching the other readers that share connDao.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return CountReservation;

    }

    /**
     * Lists every attachment row for one client. Deleted rows are not filtered out: DT_SUPPR is
     * passed through in each bean for the caller to check. The result is never null.
     */
    public synchronized List<AttachmentsBeans> getClientAttachmentList(int idClient)
    {
        Vector<AttachmentsBeans> primTypeVector = new Vector<AttachmentsBeans>();
        PreparedStatement statAttach = null;
        ResultSet rseAttach = null;
        try
        {
            String typeRequest = "SELECT ID_CUSTOMER,ID_ATTACHMENT,TOKEN_ATTACHMENT,NM_ATTACHMENT,SIZE_ATTACHMENT,URL_ATTACHMENT,DT_MODIF,DT_SUPPR," +
                    "ID_INTERVENTION,ID_CLIENT,ID_SITE_CLIENT,ID_EQUIPEMENT_CLIENT FROM T_ATTACHMENTS WHERE ID_CLIENT="+idClient;
            statAttach = getConnectionObj().prepareStatement(typeRequest);
            rseAttach = statAttach.executeQuery();
            while(rseAttach.next())
            {
                // The column order in the SELECT must match the constructor's argument order.
                // Columns 1, 2, 5 and 10–12 are read as ints, the rest as strings.
                AttachmentsBeans objTemp = new AttachmentsBeans(rseAttach.getInt(1),
                        rseAttach.getInt(2),rseAttach.getString(3),
                        rseAttach.getString(4),rseAttach.getInt(5),
                        rseAttach.getString(6),rseAttach.getString(7),
                        rseAttach.getString(8),rseAttach.getString(9),
                        rseAttach.getInt(10),rseAttach.getInt(11),
                        rseAttach.getInt(12));
                primTypeVector.add(objTemp);
            }
        }
        catch (Exception e)
        {
            Logger.printException(e);
            // Discards any partial list so an error yields an empty list.
            primTypeVector = new Vector<AttachmentsBeans>();
        }
        finally
        {
            // The result set is closed before its statement. Each close has its own catch so a
            // failed close does not skip the next step.
            if(rseAttach != null)
            {
                try
                {
                    rseAttach.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(statAttach != null)
            {
                try
                {
                    statAttach.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
			// Commits even when the query failed, which ends the read on the shared connection.
			try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return primTypeVector;
    }


    /**
     * Same as getClientAttachmentList, filtered by ID_SITE_CLIENT instead of ID_CLIENT.
     */
    public synchronized List<AttachmentsBeans> getSiteAttachmentList(int idSite)
    {
        Vector<AttachmentsBeans> primTypeVector = new Vector<AttachmentsBeans>();
        PreparedStatement statAttach = null;
        ResultSet rseAttach = null;
        try
        {
            String typeRequest = "SELECT ID_CUSTOMER,ID_ATTACHMENT,TOKEN_ATTACHMENT,NM_ATTACHMENT,SIZE_ATTACHMENT,URL_ATTACHMENT,DT_MODIF,DT_SUPPR," +
                    "ID_INTERVENTION,ID_CLIENT,ID_SITE_CLIENT,ID_EQUIPEMENT_CLIENT FROM T_ATTACHMENTS WHERE ID_SITE_CLIENT="+idSite;
            statAttach = getConnectionObj().prepareStatement(typeRequest);
            rseAttach = statAttach.executeQuery();
            while(rseAttach.next())
            {
                AttachmentsBeans objTemp = new AttachmentsBeans(rseAttach.getInt(1),
                        rseAttach.getInt(2),rseAttach.getString(3),
                        rseAttach.getString(4),rseAttach.getInt(5),
                        rseAttach.getString(6),rseAttach.getString(7),
                        rseAttach.getString(8),rseAttach.getString(9),
                        rseAttach.getInt(10),rseAttach.getInt(11),
                        rseAttach.getInt(12));
                primTypeVector.add(objTemp);
            }

        }
        catch (Exception e)
        {
            Logger.printException(e);
            primTypeVector = new Vector<AttachmentsBeans>();
        }
        finally
        {
            if(rseAttach != null)
            {
                try
                {
                    rseAttach.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(statAttach != null)
            {
                try
                {
                    statAttach.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return primTypeVector;
    }


    /**
     * Same as getClientAttachmentList, filtered by ID_EQUIPEMENT_CLIENT.
     */
    public synchronized List<AttachmentsBeans> getEquipmentAttachmentList(int idEquipement)
    {
        Vector<AttachmentsBeans> primTypeVector = new Vector<AttachmentsBeans>();
        PreparedStatement statAttach = null;
        ResultSet rseAttach = null;
        try
        {
            String typeRequest = "SELECT ID_CUSTOMER,ID_ATTACHMENT,TOKEN_ATTACHMENT,NM_ATTACHMENT,SIZE_ATTACHMENT,URL_ATTACHMENT,DT_MODIF,DT_SUPPR," +
                    "ID_INTERVENTION,ID_CLIENT,ID_SITE_CLIENT,ID_EQUIPEMENT_CLIENT FROM T_ATTACHMENTS WHERE ID_EQUIPEMENT_CLIENT="+idEquipement;
            statAttach = getConnectionObj().prepareStatement(typeRequest);
            rseAttach = statAttach.executeQuery();
            while(rseAttach.next())
            {
                AttachmentsBeans objTemp = new AttachmentsBeans(rseAttach.getInt(1),
                        rseAttach.getInt(2),rseAttach.getString(3),
                        rseAttach.getString(4),rseAttach.getInt(5),
                        rseAttach.getString(6),rseAttach.getString(7),
                        rseAttach.getString(8),rseAttach.getString(9),
                        rseAttach.getInt(10),rseAttach.getInt(11),
                        rseAttach.getInt(12));
                primTypeVector.add(objTemp);
            }

        }
        catch (Exception e)
        {
            Logger.printException(e);
            primTypeVector = new Vector<AttachmentsBeans>();
        }
        finally
        {
            if(rseAttach != null)
            {
                try
                {
                    rseAttach.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(statAttach != null)
            {
                try
                {
                    statAttach.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return primTypeVector;

    }
}
