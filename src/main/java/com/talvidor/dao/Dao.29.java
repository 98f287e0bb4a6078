package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The date patterns here are built without an explicit locale. That is what this annotation
 * silences.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

    /**
     * Every query below commits through this field. If it is null, each commit throws a
     * NullPointerException, which is caught and printed.
     */
    public Connection connDao;

    /**
     * This is the pattern DT_DEB_PREV is parsed with. dedlineHeaderFormat is the pattern the
     * header date is written in, so a "yyyy-MM-dd HH:mm:ss" value is reduced to its "yyyy-MM-dd"
     * part.
     */
    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
    private String dedlineHeaderFormat = "yyyy-MM-dd";

    /**
     * This method used to get all jobs from database based on their status and
     * user id for particular date
     *
     * @param date selected date
     * @param uid  current login user id
     * @return all the jobs that are belongs to above conditions
     */
    public synchronized Vector<CommonJobBean> getAllJobsOfParticularDate(
            String date, int uid) {

        // Results are appended in a fixed order: completed, due, in progress, suspended, then
        // other users' in-progress and suspended jobs. Only the last two queries use uid, and only
        // to exclude it. There is no de-duplication, so a job that matches two queries is added
        // twice. For example, another user's suspended job can match both suspended queries.
        Vector<CommonJobBean> mJobList = new Vector<CommonJobBean>();
        CommonJobBean job;
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String sql = "";
        // Locale.US keeps the digits ASCII, so the string for today can match a caller's
        // "yyyy-MM-dd" string whatever the device locale. The day itself comes from the device's
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);

        try {
            // the header date is carried over between the following queries
            String headerDate = null;

            // get all finished jobs for particular date
            try {
                // SAP:here preparedstatement is prepared for Completed jobs
                sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (DATEFORMAT(DT_FIN_REAL,'yyyy-mm-dd') = ?"
                        + ") AND (CD_STATUT_INTERV=5)";

                // SAP:here fetching of data from database
                pstmt = getConnectionObj().prepareStatement(sql);
                // date is compared as text against DATEFORMAT(...,'yyyy-mm-dd'), so it must be
                // zero-padded "yyyy-MM-dd". A form like "yyyy-M-d" matches nothing. The lowercase
                // mm belongs to the database's format syntax, not to SimpleDateFormat.
                pstmt.set(1, date);
                rs = pstmt.executeQuery();
                // SAP:cursor of the result set
                while (rs.next()) {

                    // SAP:condition of the job description for displaying every
                    // job between the header part
                    try {

                        // SAP:here parsing is done for converting string to date
                        // for completed job
                        headerDate = getHeaderDateWithRequiredPattern(rs.getString(4),
                                currentDateFormat, dedlineHeaderFormat);
                    } catch (ParseException e) {
                        // When parsing fails, headerDate keeps the value of the previous row, even
                        // a row from an earlier query. It stays null if no row has parsed yet.
                        Logger.printException(e);
                    }
                    // The argument order must match the constructor. Column 19 is passed before
                    // column 18, and headerDate goes between column 33 and column 36. Text columns
                    // are read as bytes through encodeString, while numeric ones use getInt.
                    job = new CommonJobBean(encodeString(rs.getBytes(1)),
                            encodeString(rs.getBytes(2)), rs.getInt(3),
                            rs.getString(4), // dt_deb_prev
                            rs.getString(5), // dt_fin_prev
                            encodeString(rs.getBytes(6)),
                            encodeString(rs.getBytes(7)),
                            encodeString(rs.getBytes(8)),
                            encodeString(rs.getBytes(9)), rs.getInt(10),
                            encodeString(rs.getBytes(11)),
                            encodeString(rs.getBytes(12)),
                            encodeString(rs.getBytes(13)),
                            encodeString(rs.getBytes(14)),
                            encodeString(rs.getBytes(15)), rs.getInt(16),
                            rs.getInt(17), rs.getString(19),
                            rs.getString(18),
                            rs.getString(20),
                            rs.getString(21), rs.getInt(22), rs.getString(23),
                            rs.getString(24), rs.getString(25),
                            encodeString(rs.getBytes(26)), rs.getInt(27),
                            rs.getInt(28),
                            rs.getInt(29), encodeString(rs.getBytes(30)),
                            rs.getString(31), rs.getString(32),
                            rs.getString(33), headerDate, rs.getString(36));
                    // DT_DEB_REAL and DT_FIN_REAL are not constructor arguments, so they are set
                    // after construction.
                    job.setDt_deb_real(rs.getString(34));
                    job.setDt_fin_real(rs.getString(35));
                    mJobList.add(job);
                }
            } catch (Exception ex) {
                // A failure in this query keeps the rows already added and moves on to the
                // due-jobs query.
                Logger.printException(ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The commit runs in finally, so it happens even after a failed query. Its
                    // errors are printed, not thrown.
                    connDao.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // get all due jobs for particular date
            // SAP:here preparedstatement is prepared for due jobs
            sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <= ?"
                    + ") AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= ?"
                    + ") AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2))";

            // SAP:here fetching of data from database
            pstmt = getConnectionObj().prepareStatement(sql);
            // Both placeholders get the same date, so a job is due when its planned window
            // contains that day. Zero-padded yyyy-mm-dd strings compare like dates. A job planned
            // from day 5 to day 9 of a month shows for each of days 5 to 9 inclusive.
            pstmt.set(1, date);
            pstmt.set(2, date);
            rs = pstmt.executeQuery();
            try {
                // SAP:cursor of the result set
                while (rs.next()) {
                    // SAP:condition of the job description for displaying every
                    // job between the header part
                    try {
                        // SAP:here parsing is done for converting string to
                        // date for Due job
                        headerDate = getHeaderDateWithRequiredPattern(
                                rs.getString(4), currentDateFormat,
                                dedlineHeaderFormat);
                    } catch (ParseException e) {
                        Logger.printException(e);
                    }
                    job = new CommonJobBean(encodeString(rs.getBytes(1)),
                            encodeString(rs.getBytes(2)), rs.getInt(3),
                            rs.getString(4), // dt_deb_prev
                            rs.getString(5), // dt_fin_prev
                            encodeString(rs.getBytes(6)),
                            encodeString(rs.getBytes(7)),
                            encodeString(rs.getBytes(8)),
                            encodeString(rs.getBytes(9)), rs.getInt(10),
                            encodeString(rs.getBytes(11)),
                            encodeString(rs.getBytes(12)),
                            encodeString(rs.getBytes(13)),
                            encodeString(rs.getBytes(14)),
                            encodeString(rs.getBytes(15)), rs.getInt(16),
                            rs.getInt(17), rs.getString(19),
                            rs.getString(18),
                            rs.getString(20),
                            rs.getString(21), rs.getInt(22), rs.getString(23),
                            rs.getString(24), rs.getString(25),
                            encodeString(rs.getBytes(26)), rs.getInt(27),
                            rs.getInt(28),
                            rs.getInt(29), encodeString(rs.getBytes(30)),
                            rs.getString(31), rs.getString(32),
                            rs.getString(33), headerDate, rs.getString(36));
                    job.setDt_deb_real(rs.getString(34));
                    job.setDt_fin_real(rs.getString(35));
                    mJobList.add(job);
                }
            } catch (Exception ex) {
                Logger.printException(ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    connDao.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // get all (current date) progress jobs
            // SAP:here preparedstatement is prepared for Progress jobs
            sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date(?"
                    + ")=CURRENT DATE AND DT_FIN IS NULL)"
                    + "AND T_INTERVENTIONS.CD_STATUT_INTERV = "
                    + "3" + " ORDER BY DT_DEB_PREV";

            // SAP:here fetching of data from database
            pstmt = getConnectionObj().prepareStatement(sql);
            // The bound date only gates this query through date(?)=CURRENT DATE. For any other
            // day, no rows come back. The rows returned are jobs with status 3 and an open time
            // entry (DT_FIN IS NULL).
            pstmt.set(1, date);
            rs = pstmt.executeQuery();
            try {
                // SAP:cursor of the result set
                while (rs.next()) {
                    // SAP:condition of the job description for displaying every
                    // job between the header part
                    try {
                        // SAP:here parsing is done for converting string to
                        // date for current date jobs
                        headerDate = getHeaderDateWithRequiredPattern(
                                rs.getString(4), currentDateFormat,
                                dedlineHeaderFormat);
                    } catch (ParseException e) {
                        Logger.printException(e);
                    }
                    job = new CommonJobBean(encodeString(rs.getBytes(1)),
                            encodeString(rs.getBytes(2)), rs.getInt(3),
                            rs.getString(4), // dt_deb_prev
                            rs.getString(5), // dt_fin_prev
                            encodeString(rs.getBytes(6)),
                            encodeString(rs.getBytes(7)),
                            encodeString(rs.getBytes(8)),
                            encodeString(rs.getBytes(9)), rs.getInt(10),
                            encodeString(rs.getBytes(11)),
                            encodeString(rs.getBytes(12)),
                            encodeString(rs.getBytes(13)),
                            encodeString(rs.getBytes(14)),
                            encodeString(rs.getBytes(15)), rs.getInt(16),
                            rs.getInt(17), rs.getString(19),
                            rs.getString(18),
                            rs.getString(20),
                            rs.getString(21), rs.getInt(22), rs.getString(23),
                            rs.getString(24), rs.getString(25),
                            encodeString(rs.getBytes(26)), rs.getInt(27),
                            rs.getInt(28),
                            rs.getInt(29), encodeString(rs.getBytes(30)),
                            rs.getString(31), rs.getString(32),
                            rs.getString(33), headerDate, rs.getString(36));
                    job.setDt_deb_real(rs.getString(34));
                    job.setDt_fin_real(rs.getString(35));
                    mJobList.add(job);
                }
            } catch (Exception ex) {
                Logger.printException(ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    connDao.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // SAP:here preparedstatement is prepared for Suspended jobs
            sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND CD_STATUT_INTERV="
                    + "4"
                    + " AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') = ?"
                    + ")) ORDER BY DT_DEB_PREV";

            // Unlike the due and progress queries, prepare and execute are inside this try. A
            // failure here only ends this query.
            try {
                // SAP:here fetching of data from database
                pstmt = getConnectionObj().prepareStatement(sql);
                pstmt.set(1, date);
                rs = pstmt.executeQuery();

                // SAP:cursor of the result set
                while (rs.next()) {
                    // SAP:here check to compare whether date has the required
                    // suspended jobs
                    if (checkJobSuspendedStatus(date,
                            encodeString(rs.getBytes(1)))) {

                        // SAP:condition of the job description for displaying
                        // every job between the header part
                        try {

                            // SAP:here parsing is done for converting string to
                            // date
                            headerDate = getHeaderDateWithRequiredPattern(
                                    rs.getString(4), currentDateFormat,
                                    dedlineHeaderFormat);
                        } catch (ParseException e) {
                            Logger.printException(e);
                        }
                        job = new CommonJobBean(encodeString(rs.getBytes(1)),
                                encodeString(rs.getBytes(2)), rs.getInt(3),
                                rs.getString(4), // dt_deb_prev
                                rs.getString(5), // dt_fin_prev
                                encodeString(rs.getBytes(6)),
                                encodeString(rs.getBytes(7)),
                                encodeString(rs.getBytes(8)),
                                encodeString(rs.getBytes(9)), rs.getInt(10),
                                encodeString(rs.getBytes(11)),
                                encodeString(rs.getBytes(12)),
                                encodeString(rs.getBytes(13)),
                                encodeString(rs.getBytes(14)),
                                encodeString(rs.getBytes(15)), rs.getInt(16),
                                rs.getInt(17), rs.getString(19),
                                rs.getString(18),
                                rs.getString(20),
                                rs.getString(21), rs.getInt(22),
                                rs.getString(23), rs.getString(24),
                                rs.getString(25), encodeString(rs.getBytes(26)),
                                rs.getInt(27),
                                rs.getInt(28),
                                rs.getInt(29), encodeString(rs.getBytes(30)),
                                rs.getString(31), rs.getString(32),
                                rs.getString(33), headerDate, rs.getString(36));
                        job.setDt_deb_real(rs.getString(34));
                        job.setDt_fin_real(rs.getString(35));
                        mJobList.add(job);
                    }
                }
            } catch (Exception ex) {
                Logger.printException(ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    connDao.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            // Everything gathered before the failure stays in the list. The method goes on to the
            // other-user queries.
            Logger.printException(ex);
        } finally {
            // rs and pstmt still point at the last statement closed in an inner finally, so these
            // closes can run a second time on it. Any exception is caught and printed.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // get progress jobs of other users only when the date is today
        if (dateFormat.format(new Date()).equals(date)) {
            try {
                // SAP:here preparedstatement is prepared for Progress jobs of
                // users other than current user.
                sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND T_INTERVENTIONS.ID_USER!="
                        + uid
                        + " AND CD_STATUT_INTERV=3";

                // SAP:here fetching of data from database
                pstmt = getConnectionObj().prepareStatement(sql);
                rs = pstmt.executeQuery();
                // Unlike the status queries, this block starts with a null header date and does
                // not inherit one from earlier rows.
                String headerDate = null;

                // SAP:cursor of the result set
                while (rs.next()) {
                    // SAP:condition of the job description for displaying every
                    // job between the header part
                    try {
                        // The header date always comes from DT_DEB_PREV, even though the filters
                        // use other dates.
                        headerDate = getHeaderDateWithRequiredPattern(
                                rs.getString(4), currentDateFormat,
                                dedlineHeaderFormat);
                    } catch (ParseException e) {
                        Logger.printException(e);
                    }
                    job = new CommonJobBean(encodeString(rs.getBytes(1)),
                            encodeString(rs.getBytes(2)), rs.getInt(3),
                            rs.getString(4), // dt_deb_prev
                            rs.getString(5), // dt_fin_prev
                            encodeString(rs.getBytes(6)),
                            encodeString(rs.getBytes(7)),
                            encodeString(rs.getBytes(8)),
                            encodeString(rs.getBytes(9)), rs.getInt(10),
                            encodeString(rs.getBytes(11)),
                            encodeString(rs.getBytes(12)),
                            encodeString(rs.getBytes(13)),
                            encodeString(rs.getBytes(14)),
                            encodeString(rs.getBytes(15)), rs.getInt(16),
                            rs.getInt(17), rs.getString(19),
                            rs.getString(18),
                            rs.getString(20),
                            rs.getString(21), rs.getInt(22),
                            rs.getString(23), rs.getString(24),
                            rs.getString(25), encodeString(rs.getBytes(26)),
                            rs.getInt(27),
                            rs.getInt(28),
                            rs.getInt(29), encodeString(rs.getBytes(30)),
                            rs.getString(31), rs.getString(32),
                            rs.getString(33), headerDate, rs.getString(36));
                    job.setDt_deb_real(rs.getString(34));
                    job.setDt_fin_real(rs.getString(35));
                    mJobList.add(job);
                }
            } catch (Exception ex) {
                // A failure here is printed. The suspended query for other users still runs.
                Logger.printException(ex);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    connDao.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // This block runs for any date. It matches other users' suspended jobs whose DT_DEB_REAL
        // falls on the given day.
        try {
            // SAP:here preparedstatement is prepared for Suspended jobs of
            // users other than current user started on the given date.
            sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND T_INTERVENTIONS.ID_USER!="
                    + uid
                    + " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')=?";

            // SAP:here fetching of data from database
            pstmt = getConnectionObj().prepareStatement(sql);
            pstmt.set(1, date);
            rs = pstmt.executeQuery();
            // This block also starts from a null header date.
            String headerDate = null;

            // SAP:cursor of the result set
            while (rs.next()) {
                // SAP:condition of the job description for displaying every
                // job between the header part
                try {
                    headerDate = getHeaderDateWithRequiredPattern(
                            rs.getString(4), currentDateFormat,
                            dedlineHeaderFormat);
                } catch (ParseException e) {
                    Logger.printException(e);
                }
                job = new CommonJobBean(encodeString(rs.getBytes(1)),
                        encodeString(rs.getBytes(2)), rs.getInt(3),
                        rs.getString(4), // dt_deb_prev
                        rs.getString(5), // dt_fin_prev
                        encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)),
                        encodeString(rs.getBytes(8)),
                        encodeString(rs.getBytes(9)), rs.getInt(10),
                        encodeString(rs.getBytes(11)),
                        encodeString(rs.getBytes(12)),
                        encodeString(rs.getBytes(13)),
                        encodeString(rs.getBytes(14)),
                        encodeString(rs.getBytes(15)), rs.getInt(16),
                        rs.getInt(17), rs.getString(19),
                        rs.getString(18),
                        rs.getString(20),
                        rs.getString(21), rs.getInt(22),
                        rs.getString(23), rs.getString(24),
                        rs.getString(25), encodeString(rs.getBytes(26)),
                        rs.getInt(27),
                        rs.getInt(28),
                        rs.getInt(29), encodeString(rs.getBytes(30)),
                        rs.getString(31), rs.getString(32),
                        rs.getString(33), headerDate, rs.getString(36));
                job.setDt_deb_real(rs.getString(34));
                job.setDt_fin_real(rs.getString(35));
                mJobList.add(job);
            }
        } catch (Exception ex) {
            Logger.printException(ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // SAP:here sorting is done for displaying with header date
        Collections.sort(mJobList, new Comparator<CommonJobBean>() {

            @Override
            public int compare(CommonJobBean lhs, CommonJobBean rhs) {
                // Header dates are "yyyy-MM-dd" text, so a plain comparison puts them in calendar
                // order.
                return lhs.getHeaderDate().compareTo(rhs.getHeaderDate());
            }
        });
        // The result is never null. It is empty when nothing matched or every query failed.
        return mJobList;
    }
}
