package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CommonListBean;
import com.talvidor.beans.Conge;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * This Dao class provides access for intervention and tables
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * DT_DEB_PREV and DT_DEBUT are parsed with this pattern and shown using dedlineHeaderFormat. A
	 * value with a time of day becomes just its year, month and day for the list header.
	 */
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	private String dedlineHeaderFormat = "yyyy-MM-dd";

	/**
	 * Fetches the jobs and leaves to show for the given date.
	 */
	public synchronized CurrentJobDataBean getCurrentJobs(Date date, int userId) {

		String where1 = "";

		PreparedStatement prepStatObj = null;
		ResultSet resSetObj = null;

		int size = 0;
		String headerDate = null;
		Vector<CommonListBean> objVect = new Vector<CommonListBean>();

		// Locale.US keeps the digits ASCII, so that the SQL string comparisons against DATEFORMAT
		// 'yyyy-mm-dd' match.
		SimpleDateFormat simpleformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String selectedDate = simpleformat.format(date);

		SimpleDateFormat sdf = new SimpleDateFormat(currentDateFormat, Locale.US);
		String strDate = sdf.format(date);

		try {

			// Only the day part is compared, so the time of day in date does not matter.
			String curDate = simpleformat.format(new Date());

			String sdd = simpleformat.format(date);

			// The two queries differ only in one clause: for today's date, jobs with status 3 that
			// belong to other users are also included. Any other change must be made in both
			// strings.
			if (curDate.equals(sdd))
				where1 = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,"
						+ "ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV,"
						+ " TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
						+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV,"
						+ " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, "
						+ "DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE "
						+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND"
						+ "(("
						+ " ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
						+ selectedDate
						+ "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= '"
						+ selectedDate
						+ "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))"

						+ "OR"

						+ " (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('"
						+ strDate
						+ "')=CURRENT DATE AND DT_FIN IS NULL) AND "
						+ "T_INTERVENTIONS.ID_USER="
						+ userId
						+ ")"

						+ "OR"
						/* Interventions with status 4 having a time entry ended on the selected date */
						+ " (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
						+ selectedDate
						+ "')))"

						+ "OR" + " (T_INTERVENTIONS.ID_USER!="
						+ userId
						+ " AND CD_STATUT_INTERV=3)"
						+ "OR (T_INTERVENTIONS.ID_USER!="
						+ userId
						+ " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"
						+ selectedDate + "')) ORDER BY DT_DEB_PREV";
			else
				where1 = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,"
						+ "ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV,"
						+ " TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
						+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV,"
						+ " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, "
						+ "DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE "
						+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND"
						+ "(("
						+ " ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
						+ selectedDate
						+ "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= '"
						+ selectedDate
						+ "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))"

						+ "OR"
						+ " (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('"
						+ strDate
						+ "')=CURRENT DATE AND DT_FIN IS NULL) AND "
						+ "T_INTERVENTIONS.ID_USER="
						+ userId
						+ ")"

						+ "OR"
						/* Interventions with status 4 having a time entry ended on the selected date */
						+ " (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
						+ selectedDate
						+ "')))"

						+ "OR"
						+ " (T_INTERVENTIONS.ID_USER!="
						+ userId
						+ " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"
						+ selectedDate + "')) ORDER BY DT_DEB_PREV";

			prepStatObj = getConnectionObj().prepareStatement(where1);
			resSetObj = prepStatObj.executeQuery();

			while (resSetObj.next()) {

				try {

					// If parsing fails, headerDate keeps the previous row's value, or null for the
					// first row, and the row is still added.
					headerDate = getHeaderDateWithRequiredPattern(resSetObj
							.getString(4), currentDateFormat,
							dedlineHeaderFormat);

				} catch (ParseException e) {
					Logger.printException(e);
				}

				// The argument order must match the CommonJobBean constructor. Column 19 is passed
				// before column 18, and columns 34 and 35 are set afterwards through setters.
				CommonJobBean objCommon = new CommonJobBean(
						encodeString(resSetObj.getBytes(1)),
						encodeString(resSetObj.getBytes(2)),
						resSetObj.getInt(3), resSetObj.getString(4),
						resSetObj.getString(5),
						encodeString(resSetObj.getBytes(6)),
						encodeString(resSetObj.getBytes(7)),
						encodeString(resSetObj.getBytes(8)),
						encodeString(resSetObj.getBytes(9)),
						resSetObj.getInt(10),
						encodeString(resSetObj.getBytes(11)),
						encodeString(resSetObj.getBytes(12)),
						encodeString(resSetObj.getBytes(13)),
						encodeString(resSetObj.getBytes(14)),
						encodeString(resSetObj.getBytes(15)),
						resSetObj.getInt(16), resSetObj.getInt(17),		
						resSetObj.getString(19), resSetObj.getString(18),
						resSetObj.getString(20), resSetObj.getString(21),
						resSetObj.getInt(22), resSetObj.getString(23),
						resSetObj.getString(24), resSetObj.getString(25),
						encodeString(resSetObj.getBytes(26)),
						resSetObj.getInt(27),
						resSetObj.getInt(28), resSetObj.getInt(29),
						encodeString(resSetObj.getBytes(30)),
						resSetObj.getString(31), resSetObj.getString(32),
						resSetObj.getString(33), headerDate, resSetObj
								.getString(36));
				objCommon.setDt_deb_real(resSetObj.getString(34));
				objCommon.setDt_fin_real(resSetObj.getString(35));

				objVect.add(objCommon);

				size = size + 1;
			}

		} catch (Exception e) {
			// On failure, the job rows read so far are kept, and leaves are still fetched.
			Logger.printException(e);
		} finally {
			if (resSetObj != null) {
				try {
					resSetObj.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (prepStatObj != null) {
				try {
					prepStatObj.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// A commit runs after every read, even a failed one, to end the transaction on the
				// shared connection.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/* Fetching leaves for selected date */
		ResultSet resSetObj1 = null;
		PreparedStatement prepStatObj1 = null;
		try {
			// The only date bound on leaves is that they start on or before the selected date.
			// Deleted leaves and types with FL_CLOCK set are excluded, and the newest start comes
			// first.
			String query = "SELECT "
					+ "ID_REMOTE,TREF_TYPE_CONGE.ID_TYPE_CONGE,"
					+ "DT_DEBUT,DT_FIN,NOTES,NOM_TYPE_CONGE,COULEUR_CONGE,ID_USER,ID_GROUPE,FL_UNAVAILABLE,FL_PAYABLE "
					+

					"FROM T_CONGE,TREF_TYPE_CONGE WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE "
					+ "AND TREF_TYPE_CONGE.DT_SUPPR IS NULL AND T_CONGE.DT_SUPPR IS NULL AND "
					+ "DATEFORMAT(DT_DEBUT,'yyyy-mm-dd') <='"
					+ selectedDate
					+ "' AND TREF_TYPE_CONGE.FL_CLOCK = 0 ORDER BY DT_DEBUT DESC";
			prepStatObj1 = getConnectionObj().prepareStatement(query);
			resSetObj1 = prepStatObj1.executeQuery();
			// This is reset so that if the first leave's start date fails to parse, it gets an
			// empty header rather than the header of the last job.
			headerDate = "";
			while (resSetObj1.next()) {
				try {
					headerDate = getHeaderDateWithRequiredPattern(resSetObj1.getString(3),
							currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				objVect.add(new Conge(resSetObj1.getString(1), resSetObj1
						.getInt(2), resSetObj1.getString(3), resSetObj1
						.getString(4), encodeString(resSetObj1.getBytes(5)),
						encodeString(resSetObj1.getBytes(6)),
						encodeString(resSetObj1.getBytes(7)), headerDate,
						String.valueOf(resSetObj1.getInt(8)), String.valueOf(resSetObj1.getInt(9)),
						resSetObj1.getInt(10), resSetObj1.getInt(11)));

			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (resSetObj1 != null) {
				try {
					resSetObj1.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (prepStatObj1 != null) {
				try {
					prepStatObj1.close();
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

		// size counts only job rows. objVect holds jobs first, in DT_DEB_PREV order, and then
		// leaves, so size marks where the leaves begin.
		return new CurrentJobDataBean(objVect, size);
	}
}
