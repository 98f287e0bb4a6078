package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CommonListBean;
import com.talvidor.beans.Conge;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.beans.UnavailabilityBeans;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Data Access Object to be used to perform database operation
 *
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
    /**
     * Java pattern for the stored timestamps; the SQL DATEFORMAT patterns in the queries use their
     * own syntax and are not interchangeable with it.
     */
    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
    private String dedlineHeaderFormat = "yyyy-MM-dd";
    public Connection connDao;

    /**
     * Get the current job data and leaves details
     *
     * @param currentsrm - date
     * @return the jobs and leaves of the day, with the number of jobs
     */
    public synchronized CurrentJobDataBean getCurrentJobsExcludingAuxUser(
            Date currentsrm, int auxUserId) {

        PreparedStatement statement = null;
        PreparedStatement statement2 = null;
        Vector<CommonListBean> job_table = new Vector<CommonListBean>();
        int toDo = 0;
        ResultSet data = null;
        ResultSet data2 = null;

        // Locale.US keeps the digits ASCII, so dt compares correctly against the text produced by
        // DATEFORMAT whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dt = sdf.format(currentsrm);
        String currentTime = new SimpleDateFormat(currentDateFormat,
                Locale.US).format(currentsrm);

        try {

            // The two query variants differ in only one clause. When the requested day is today on
            // the device, jobs of any date with status 3 and a user other than auxUserId are also
            // listed. Both variants keep only rows whose ID_USER equals getUser().getId().
            String query = sdf.format(new Date()).equals(sdf.format(currentsrm)) ? ("SELECT "
                    + "ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,"
                    + "DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,"
                    + "TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,"
                    + "ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
                    + "MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE "
                    + "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND("
                    + "( ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='" + dt + "') "
                    + "AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= '"
                    + dt
                    + "'))"
                    + " AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))OR"
                    + " (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('"
                    + currentTime + "')=CURRENT DATE" + " AND DT_FIN IS NULL)"
                    + " AND T_INTERVENTIONS.ID_USER=" + auxUserId
                    + ")OR" + " (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
                    + dt
                    + "')))OR (T_INTERVENTIONS.ID_USER!="
                    + auxUserId
                    + " AND CD_STATUT_INTERV=3)OR (T_INTERVENTIONS.ID_USER!="
                    + auxUserId
                    + " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='" + dt + "'))"
                    + " AND T_INTERVENTIONS.ID_USER=" + getUser().getId()
                    + " ORDER BY DT_DEB_PREV")

                    :
                    ("SELECT "
                            + "ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,"
                            + "DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,"
                            + "TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,"
                            + "ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
                            + "MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE "
                            + "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND("
                            + "( ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='" + dt + "') "
                            + "AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= '"
                            + dt
                            + "'))"
                            + " AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))OR"
                            + " (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('"
                            + currentTime + "')=CURRENT DATE" + " AND DT_FIN IS NULL)"
                            + " AND T_INTERVENTIONS.ID_USER=" + auxUserId
                            + ")OR" + " (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
                            + dt
                            + "')))" +
                            "OR (T_INTERVENTIONS.ID_USER!="
                            + auxUserId
                            + " AND CD_STATUT_INTERV=4 " +
                            "AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='" + dt + "'" +
                            ")" +
                            ")" +
                            " AND T_INTERVENTIONS.ID_USER=" + getUser().getId()
                            + " ORDER BY DT_DEB_PREV");
            statement = getConnectionObj().prepareStatement(query);

            data = statement.executeQuery();
            String deadlineDate = null;
            while (data.next()) {

                try {
                    // The header keeps only the day part of DT_DEB_PREV. It converts "yyyy-MM-dd
                    // HH:mm:ss" to "yyyy-MM-dd", so rows of the same day share one header.
                    deadlineDate = getHeaderDateWithRequiredPattern(
                            data.getString(4), currentDateFormat, dedlineHeaderFormat);
                } catch (ParseException e) {
                    Logger.printException(e);
                }

                // Column indexes are 1-based and follow the SELECT list order exactly, so adding
                // or moving a column in either query shifts every index after it. Columns 34 and
                // 35 (DT_DEB_REAL, DT_FIN_REAL) are not constructor arguments; they are set on the
                // bean afterwards.
                CommonJobBean bean = new CommonJobBean(encodeString(data.getBytes(1)),//interventionID
                        encodeString(data.getBytes(2)), //description
                        data.getInt(3), // priority
                        data.getString(4),//dt_deb_prev
                        data.getString(5),//dt_fin_prev
                        encodeString(data.getBytes(6)),//adr_interv_rue
                        encodeString(data.getBytes(7)),//adr_interv_cp | postal_code
                        encodeString(data.getBytes(8)),//adr_interv_ville | city
                        encodeString(data.getBytes(9)),//adr_interv_pays | country
                        data.getInt(10),//cd_statut_interv | status
                        encodeString(data.getBytes(11)),//nom_client_interv | customername
                        encodeString(data.getBytes(12)), //nom_contact | contactname
                        encodeString(data.getBytes(13)),//tel_contact | contactmobile
                        encodeString(data.getBytes(14)),//nom_site_interv | sitename
                        encodeString(data.getBytes(15)),// intervention_type
                        data.getInt(16),//id_modele_rapport | reportID
                        data.getInt(17), //id_user_interv | userID
                        data.getString(19), //gpexInterv | gpsXInterv
                        data.getString(18), //gpsYInterv
                        data.getString(20),// adrIntervGlobale | addressGlobal
                        data.getString(21),//adrIntervComplement | addressAdditional
                        data.getInt(22),// noLigneCust | lineNumber
                        data.getString(23),// sender
                        data.getString(24),// receiver
                        data.getString(25),// invoiceRecipient
                        encodeString(data.getBytes(26)),// equipement
                        data.getInt(27),// customerId
                        data.getInt(28),// siteId
                        data.getInt(29),// equipmentId
                        encodeString(data.getBytes(30)),//mobileContact
                        data.getString(31), //dt_meeting
                        data.getString(32), //refCustomer
                        data.getString(33),  //parentJobId
                        deadlineDate, data.getString(36));//createDate
                bean.setDt_deb_real(data.getString(34));
                bean.setDt_fin_real(data.getString(35));
                toDo = toDo + 1;
                job_table.add(bean);
            }

        } catch (Exception ex) {
            Logger.printException(ex);
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Commit runs after every read and on the failure path too, ending the transaction on
            // the shared connection before the next query.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // This lists every leave that starts on or before the day, with no lower bound on its
            // end date. Deleted leaves, deleted leave types, and types flagged as clock or driving
            // are left out.
            String sql_query_conges = "SELECT ID_REMOTE,TREF_TYPE_CONGE.ID_TYPE_CONGE,"
                    + "DT_DEBUT,DT_FIN,NOTES,NOM_TYPE_CONGE,COULEUR_CONGE,"
                    + "ID_USER,ID_GROUPE,FL_UNAVAILABLE,FL_PAYABLE FROM T_CONGE,TREF_TYPE_CONGE WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE "
                    + "AND TREF_TYPE_CONGE.DT_SUPPR IS NULL AND T_CONGE.DT_SUPPR IS NULL AND DATEFORMAT(DT_DEBUT,'yyyy-mm-dd') <='"
                    + dt
                    + "' AND TREF_TYPE_CONGE.FL_CLOCK = 0 AND TREF_TYPE_CONGE.FL_DRIVING = 0 ORDER BY DT_DEBUT";
            statement2 = getConnectionObj().prepareStatement(sql_query_conges);

            data2 = statement2.executeQuery();
            String dateHeader = "";
            while (data2.next()) {
                try {
                    dateHeader = getHeaderDateWithRequiredPattern(
                            data2.getString(3), currentDateFormat, dedlineHeaderFormat);
                } catch (ParseException e) {
                    Logger.printException(e);
                }
                // The user and group ids are passed on as text, so a NULL integer arrives as "0".
                Conge c_bean = new Conge(data2.getString(1),//server_id
                        data2.getInt(2),//ID_TYPE_CONGE
                        data2.getString(3),//DT_DEBUT
                        data2.getString(4),//DT_FIN
                        encodeString(data2.getBytes(5)),//NOTES
                        encodeString(data2.getBytes(6)),//NOM_TYPE_CONGE
                        encodeString(data2.getBytes(7)),//COULEUR_CONGE
                        dateHeader, String.valueOf(data2.getInt(8)),
                        String.valueOf(data2.getInt(9)),
                        data2.getInt(10), data2.getInt(11));
                // Leaves are appended after all the jobs, so the list holds jobs in DT_DEB_PREV
                // order followed by leaves in DT_DEBUT order.
                job_table.add(c_bean);
            }
        } catch (Exception ex) {
            Logger.printException(ex);
        } finally {
            if (data2 != null) {
                try {
                    data2.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (statement2 != null) {
                try {
                    statement2.close();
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

        // The returned bean carries the mixed job-and-leave list together with the job count
        // alone.
        return new CurrentJobDataBean(job_table,
                toDo);
    }

    /**
     * Tells whether the given leave type is flagged as driving (FL_DRIVING = 1).
     */
    public synchronized Boolean checkIsTravelActivity(int selectedTypeCongeId) {

        String strQuery = "SELECT FL_DRIVING FROM TREF_TYPE_CONGE WHERE ID_TYPE_CONGE = " + selectedTypeCongeId;
        PreparedStatement stmt = null;
        ResultSet res = null;
        int resInt = 0;
        boolean returnVal = true;

        try {
            stmt = getConnectionObj().prepareStatement(strQuery);
            res = stmt.executeQuery();
            // If several rows match, the last one read decides the result.
            while (res.next()) {
                resInt = res.getInt(1);
            }
        } catch (Exception e) {
            Logger.printException(e);
            resInt = 0;
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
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
        // Only FL_DRIVING equal to 1 gives true. No matching row, any other value, or a query
        // failure all give false.
        if (resInt == 1) returnVal = true;
        else returnVal = false;

        return returnVal;
    }

    /**
     * Lists the leave types flagged as driving, sorted by name.
     */
    public synchronized ArrayList<UnavailabilityBeans> getSimilarTravelActivities() {
        ArrayList<UnavailabilityBeans> arrayList = new ArrayList<UnavailabilityBeans>();

        PreparedStatement statement = null;
        ResultSet data = null;

        try {
            // SELECT * makes the indexes below depend on the physical column order of
            // TREF_TYPE_CONGE: 1 is the id, 2 the name, 3 the colour code and 5 the customer id.
            // Reordering the table columns changes what lands in each field.
            String query = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 1 "
                    + " ORDER BY NOM_TYPE_CONGE ASC";
            statement = getConnectionObj().prepareStatement(query);
            data = statement.executeQuery();

            while (data.next()) {
                UnavailabilityBeans unavailableObj = new UnavailabilityBeans();
                unavailableObj.setCustomerID(data.getInt(5));
                unavailableObj.setUnavailabilityColorCode(data.getString(3));
                unavailableObj.setUnavailabilityID(data.getInt(1));
                unavailableObj.setUnavailabilityName(data.getString(2));
                arrayList.add(unavailableObj);
            }
        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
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
        return arrayList;
    }

    /**
     * Stores the app version text on the given user row and commits.
     */
    public synchronized void updateAppVersion(int userId, String versionName) {
        PreparedStatement stmt = null;
        String query = "UPDATE T_USERS SET APP_VERSION = ? WHERE ID_USER = ?";

        try {
            stmt = getConnectionObj().prepareStatement(query);
            // The indexes follow the placeholders, not the call order: 1 is APP_VERSION and 2 is
            // ID_USER.
            stmt.set(2, userId);
            stmt.set(1, versionName);
            stmt.execute();
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that the version was not stored.
            Logger.printException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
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

    /**
     * Records a part taken out for a job, with the quantity and serial taken back, and commits at
     * once.
     */
    public synchronized boolean insertSortiePieceTakeBackSP(String jobId, String uniquePartId,
                                                            int billable, int takenAmount, String serialTaken,
                                                            String amountNeeded) {

        boolean returnVal = false;
        String takePiece = "INSERT INTO T_REPRISE_PIECE(ID_INTERVENTION,ID_PIECE,"
                + "SERIAL_REPRISE,QUANTITE_REPRISE) VALUES ('" + jobId + "','"
                + uniquePartId + "','" + serialTaken + "'," + takenAmount + ")";
        try {
            getConnectionObj();
            PreparedStatement stmt = getConnectionObj()
                    .prepareStatement(
                            "INSERT INTO T_SORTIE_PIECE(ID_INTERVENTION,"
                                    + "ID_PIECE,QUANTITE_SORTIE,FL_FACTURABLE,QUANTITE_REPRISE,SERIAL_REPRISE) VALUES (?,?,?,?,?,?)");
            // a null text value is stored as the text "null"
            stmt.set(1, String.valueOf(jobId));
            stmt.set(2, String.valueOf(uniquePartId));
            // amountNeeded is stored as text in QUANTITE_SORTIE, while the taken amount is stored
            // as an int.
            stmt.set(3, String.valueOf(amountNeeded));
            stmt.set(4, billable);
            stmt.set(5, takenAmount);
            stmt.set(6, String.valueOf(serialTaken));
            stmt.execute();
            stmt.close();
            connDao.commit();
            // The method returns true only after both the insert and the commit have succeeded;
            // any exception returns false.
            returnVal = true;
        } catch (Exception e) {
            e.printStackTrace();
            returnVal = false;
        }

        return returnVal;
    }
    public synchronized boolean updateSortiePieceTakeBackSP(String jobId, String uniquePartId,
            int billable, int takenAmount, String serialTaken, String amountNeeded) {

        boolean returnVal = false;
        try {
            PreparedStatement statement = getConnectionObj()
                    .prepareStatement(
                            "UPDATE T_SORTIE_PIECE SET ID_INTERVENTION = ?"+
                                    ",SERIAL_REPRISE = ? WHERE ID_PIECE = ?");
            statement.set(1, jobId);
            statement.set(2, serialTaken);
            // The match is on ID_PIECE alone, so every T_SORTIE_PIECE row with that part id gets
            // the new job id and serial, whichever job it belonged to before.
            statement.set(3,uniquePartId);
            statement.execute();
            statement.close();
            connDao.commit();
            // The method returns true only when both the update and the commit succeed, even if no
            // row matched.
            returnVal = true;
        } catch (Exception e) {
            e.printStackTrace();
            returnVal = false;
        }

        return returnVal;
    }
}
