package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CommonListBean;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;
    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss", dedlineHeaderFormat = "yyyy-MM-dd";

    /**
     * Returns the jobs that concern the given date and have a usable position, nearest first from
     * latitude/longitude. Both strings are cast to decimal by the database, so they must hold
     * numbers. Calls on the same Dao instance run one at a time.
     */
    public synchronized CurrentJobDataBean getCurrentJobsNearBy(Date date,
                                                                int id_user, String latitude, String longitude) {
        Vector<CommonListBean> v = new Vector<CommonListBean>();
        String requemillee = "";

        CommonJobBean dataObject = null;

        int count = 0;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Locale.US keeps the digits and separators fixed, so curDate has the same shape as the
        // DATEFORMAT output it is compared with in the SQL.
        SimpleDateFormat sdfmat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        String curDate = sdfmat.format(date);

        try {

            SimpleDateFormat sdfmat1 = new SimpleDateFormat(
                    currentDateFormat, Locale.US);
            // Full timestamp of the given date. It is used only inside the SQL to test whether
            // that day is CURRENT DATE.
            String pastdate = sdfmat1.format(date);
            SimpleDateFormat this_date_f = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);

            // Both branches build the same query, except that only this one, used when the given
            // date is today, also lists other users' jobs with status 3.
            if (this_date_f.format(new Date()).equals(
                    this_date_f.format(date))) {
                String interv_select = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION";

                String perdidee_interv = " AND((";
                // The open-timer clause requires the day of the given date to equal CURRENT DATE,
                // so it can match rows only when the given date is today.
                perdidee_interv = perdidee_interv
                        + " ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
                        + curDate
                        + "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='"
                        + curDate
                        + "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2))"
                        + ")" + "OR " + "(" + "ID_INTERVENTION IN"
                        + " (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
                        + "WHERE (date(DT_DEBUT) <= CURRENT DATE)" + " AND "
                        + "date('" + pastdate + "')=CURRENT DATE AND "
                        + "DT_FIN IS NULL"
                        + ") AND T_INTERVENTIONS.ID_USER=" + id_user + ")"
                        + "OR " + "(CD_STATUT_INTERV=4 AND ID_INTERVENTION IN"
                        + " (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
                        + "WHERE "
                        + "(DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
                        + curDate
                        + "')"
                        + ")" + ")" + "OR " + "(" + "T_INTERVENTIONS.ID_USER!="
                        + id_user
                        + " AND "
                        + "CD_STATUT_INTERV=3"
                        + ")" + "OR " + "(" + "T_INTERVENTIONS.ID_USER!="
                        + id_user + " AND " + "CD_STATUT_INTERV=4 AND "
                        + "DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='" + curDate
                        + "'" + ")" + ")";

                // Rows whose coordinates are null, blank or the text 'null' are dropped, so every
                // remaining row can be cast to decimal in the ORDER BY, and jobs without a
                // position never appear. The factor 6366 * 2 scales every distance equally and
                // does not change the order.
                requemillee = interv_select;
                // ordered by great-circle distance from the given position
                requemillee = requemillee
                        + perdidee_interv
                        + " AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL"
                        + " AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != ''"
                        + " AND LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null' "
                        + "ORDER BY 6366 * 2 * ASIN(SQRT("
                        + "POWER((SIN("
                        + "(RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST("
                        + "? AS decimal))) / 2"
                        + ")), 2) + COS("
                        + "RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * COS(RADIANS(CAST("
                        + "?"
                        + " AS decimal)))"
                        + " * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST("
                        + "? AS decimal))) / 2)), 2))))";

            } else {
                String interv_select = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION";

                String perdidee_interv = " AND((";
                // Here the given date is not today, so the open-timer clause never matches. Rows
                // come only from the planned window, the status 4 clause and the other-user status
                // 4 clause.
                perdidee_interv = perdidee_interv
                        + " ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
                        + curDate
                        + "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='"
                        + curDate
                        + "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2))"
                        + ")" + "OR " + "(" + "ID_INTERVENTION IN"
                        + " (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
                        + "WHERE (date(DT_DEBUT) <= CURRENT DATE)" + " AND "
                        + "date('" + pastdate + "')=CURRENT DATE AND "
                        + "DT_FIN IS NULL"
                        + ") AND T_INTERVENTIONS.ID_USER=" + id_user + ")"
                        + "OR " + "(CD_STATUT_INTERV=4 AND ID_INTERVENTION IN"
                        + " (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
                        + "WHERE "
                        + "(DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
                        + curDate
                        + "')"
                        + ")"
                        + ")" + "OR " + "(" + "T_INTERVENTIONS.ID_USER!="
                        + id_user + " AND " + "CD_STATUT_INTERV=4 AND "
                        + "DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='" + curDate
                        + "'" + ")" + ")";

                requemillee = interv_select;
                // ordered by great-circle distance from the given position
                requemillee = requemillee
                        + perdidee_interv
                        + " AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL"
                        + " AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != ''"
                        + " AND LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null' "
                        + "ORDER BY 6366 * 2 * ASIN(SQRT("
                        + "POWER((SIN("
                        + "(RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST("
                        + "? AS decimal))) / 2"
                        + ")), 2) + COS("
                        + "RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * COS(RADIANS(CAST("
                        + "?"
                        + " AS decimal)))"
                        + " * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST("
                        + "? AS decimal))) / 2)), 2))))";
            }

            pstmt = getConnectionObj().prepareStatement(requemillee);
            // Placeholders are bound by position. The first two take latitude and are compared
            // with GPS_POSY_INTERV, and the third takes longitude and is compared with
            // GPS_POSX_INTERV, so any change to the ORDER BY expression must keep these calls in
            // the same order.
            pstmt.set(1, latitude);
            pstmt.set(2, latitude);
            pstmt.set(3, longitude);
            rs = pstmt.executeQuery();
            String deadLineHeader = null;
            while (rs.next()) {
                try {
                    // If parsing fails, deadLineHeader keeps the previous row's value, or null on
                    // the first row, and that value goes into the bean.
                    deadLineHeader = getHeaderDateWithRequiredPattern(
                            rs.getString(4), currentDateFormat,
                            dedlineHeaderFormat);
                } catch (ParseException e) {
                    Logger.printException(e);
                }

                // Column 19 is passed before column 18, so the Y coordinate comes before X in the
                // constructor. Columns 34 and 35 are not constructor arguments and are set after
                // it.
                dataObject = new CommonJobBean(
                        encodeString(rs.getBytes(1)),// id_interv
                        encodeString(rs.getBytes(2)),// String
                        // titre_interv
                        rs.getInt(3),// priority
                        rs.getString(4),// dt_deb_prev
                        rs.getString(5),// dt_fin_prev
                        encodeString(rs.getBytes(6)),// adresse_rue
                        encodeString(rs.getBytes(7)),// adresse_cp
                        encodeString(rs.getBytes(8)),// adresse_ville
                        encodeString(rs.getBytes(9)),// adresse_pays
                        rs.getInt(10),// cd_statut_interv
                        encodeString(rs.getBytes(11)),// nm_client
                        encodeString(rs.getBytes(12)),// nom_contact
                        encodeString(rs.getBytes(13)),// tel_contact
                        encodeString(rs.getBytes(14)),// nm_site
                        encodeString(rs.getBytes(15)),// type_interv
                        rs.getInt(16), // modele_rapp_id
                        rs.getInt(17), // id_user
                        rs.getString(19), rs.getString(18),// gpsy
                        rs.getString(20),
                        rs.getString(21),
                        rs.getInt(22),
                        rs.getString(23),// NM_CLIENT_SIGN
                        rs.getString(24),// NM_TECH_SIGN
                        rs.getString(25),// NM_FACTURE_SIGN
                        encodeString(rs.getBytes(26)),// NOM_EQUIPEMENT_INTERV
                        rs.getInt(27),// ID_CLIENT
                        rs.getInt(28),// ID_SITE
                        rs.getInt(29),// ID_EQUIPEMENT
                        encodeString(rs.getBytes(30)),// MOBILE_CONTACT
                        rs.getString(31),// DT_MEETING
                        rs.getString(32),// REF_CUSTOMER
                        rs.getString(33),// ID_INTERVENTION_MERE
                        deadLineHeader,// aheader
                        rs.getString(36));// DT_CREATE

                dataObject.setDt_deb_real(rs.getString(34));
                dataObject.setDt_fin_real(rs.getString(35));
                count++;
                v.add(dataObject);

            }

        } catch (Exception e) {
            // Any failure is only logged. The rows read so far are still returned, and count
            // always equals their number.
            Logger.printException(e);
        } finally {
            // Each close and the commit have their own try, so a failure in one still lets the
            // later steps run. The commit runs even when the query failed.
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new CurrentJobDataBean(v, count);
    }

    /**
     * Returns jobs whose planned start falls on a day after today and whose status is below 3,
     * earliest start first. Jobs starting today are not included. Failures are logged and the rows
     * read so far are returned.
     */
    public synchronized Vector<CommonJobBean> getAllInterventionNext() {
        Vector<CommonJobBean> v = new Vector<CommonJobBean>();

        CommonJobBean dataObject = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

            // The column order of this SELECT must match the indexes 1 to 36 read below, the same
            // layout as in getCurrentJobsNearBy.
            pstmt = getConnectionObj()
                    .prepareStatement(
                            "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND date(dt_deb_prev) > CURRENT DATE AND CD_STATUT_INTERV <3 ORDER BY DT_DEB_PREV");

            rs = pstmt.executeQuery();

            String deadLineHeader = null;
            while (rs.next()) {
                try {
                    deadLineHeader = getHeaderDateWithRequiredPattern(
                            rs.getString(4), currentDateFormat,
                            dedlineHeaderFormat);
                } catch (ParseException e) {
                    Logger.printException(e);
                }

                dataObject = new CommonJobBean(
                        encodeString(rs.getBytes(1)),// id_interv
                        encodeString(rs.getBytes(2)),// String titre_interv
                        rs.getInt(3),// priority
                        rs.getString(4),// dt_deb_prev
                        rs.getString(5),// dt_fin_prev
                        encodeString(rs.getBytes(6)),// adresse_rue
                        encodeString(rs.getBytes(7)),// adresse_cp
                        encodeString(rs.getBytes(8)),// adresse_ville
                        encodeString(rs.getBytes(9)),// adresse_pays
                        rs.getInt(10),// cd_statut_interv
                        encodeString(rs.getBytes(11)),// nm_client
                        encodeString(rs.getBytes(12)),// nom_contact
                        encodeString(rs.getBytes(13)),// tel_contact
                        encodeString(rs.getBytes(14)),// nm_site
                        encodeString(rs.getBytes(15)),// type_interv
                        rs.getInt(16), rs.getInt(17), // id_user
                        rs.getString(19), rs.getString(18),// gpsy
                        rs.getString(20), rs.getString(21),

                        rs.getInt(22), rs.getString(23),// NM_CLIENT_SIGN
                        rs.getString(24),// NM_TECH_SIGN
                        rs.getString(25),// NM_FACTURE_SIGN
                        encodeString(rs.getBytes(26)),// NOM_EQUIPEMENT_INTERV
                        rs.getInt(27),// ID_CLIENT
                        rs.getInt(28),// ID_SITE
                        rs.getInt(29),// ID_EQUIPEMENT
                        encodeString(rs.getBytes(30)),// MOBILE_CONTACT
                        rs.getString(31),// DT_MEETING
                        rs.getString(32),// REF_CUSTOMER
                        rs.getString(33),// ID_INTERVENTION_MERE
                        deadLineHeader,// aheader
                        rs.getString(36));// DT_CREATE

                dataObject.setDt_deb_real(rs.getString(34));
                dataObject.setDt_fin_real(rs.getString(35));
                v.add(dataObject);

            }

        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }
}
