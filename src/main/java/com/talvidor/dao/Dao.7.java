package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.Vector;

/**
 * The date patterns below are fixed strings handed to getHeaderDateWithRequiredPattern.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	/**
	 * Every query below ends by calling commit on this connection, even though it only reads.
	 */
	public Connection connDao;

	/**
	 * This is the pattern the planned-start column is parsed with. The header date is rewritten to
	 * dedlineHeaderFormat, keeping only the day part.
	 */
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";

	private String dedlineHeaderFormat = "yyyy-MM-dd";

	/**
	 * Upcoming jobs with status below 3 that have coordinates, nearest to the
	 * given position first.
	 */
	public synchronized Vector<CommonJobBean> getUpcomingJobsByLocation(
			String geoLatitutde, String geoLongitude) {
		Vector<CommonJobBean> jobsTmpVector = new Vector<CommonJobBean>();
		ResultSet _rsdkb = null;
		PreparedStatement stat = null;
		try {
			// the coordinates go into the query text, so only numbers are let through
			if (geoLatitutde != null) {
				// A non-numeric coordinate makes parseDouble throw NumberFormatException, which
				// the outer catch logs, so the method returns an empty list without running the
				// query.
				Double.parseDouble(geoLatitutde);
			}
			if (geoLongitude != null) {
				Double.parseDouble(geoLongitude);
			}
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,"
					+ "ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,"
					+ "NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION," // 15
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER," // 17
					+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,"
					+ "ADR_INTERV_COMPLEMENT,NO_INT_CUST, " + "NM_CLIENT_SIGN ,"
					+ "NM_TECH_SIGN ," + "NM_FACTURE_SIGN," + " NOM_EQUIPEMENT_INTERV,"
					+ " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
					+ "MOBILE_CONTACT, "
					+ "DT_MEETING, "
					+ "REF_CUSTOMER, "
					+ "ID_INTERVENTION_MERE, " // 33
					+ "DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE"
					+ " FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
					+ " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
					+ "date(dt_deb_prev) > CURRENT DATE AND CD_STATUT_INTERV <3 AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL "
					+ "AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null'"
					+ " ORDER BY" + " 6366 * 2 * ASIN(SQRT(" + "POWER("
					+ "(SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST("
					+ geoLatitutde + " AS decimal)))" + " / 2))"
					+ ", 2) +" + " COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * COS(RADIANS("
					+ "CAST(" + geoLatitutde + " AS decimal)" + ")) * (" + "POWER(" + "SIN(("
					+ "(RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST("
					+ geoLongitude + " AS decimal))" + ") / 2))" + ", 2)" + ")))";

			stat = getConnectionObj().prepareStatement(sql);
			_rsdkb = stat.executeQuery();

			// on a parse failure the previous row's header date is kept
			String headerDtFinPrev = null;
			while (_rsdkb.next()) {
				try {
					// Despite its name, the header date is taken from column 4 (DT_DEB_PREV), not
					// from DT_FIN_PREV.
					headerDtFinPrev = getHeaderDateWithRequiredPattern(
							_rsdkb.getString(4), currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}

				// Column indexes are 1-based and follow the SELECT list, so adding or moving a
				// column shifts every index after it. Text columns are read as bytes and passed
				// through encodeString. Column 19 is passed before 18, so the bean gets the Y
				// coordinate before the X one. Column 36 is DT_CREATE.
				CommonJobBean comJob = new CommonJobBean(
						encodeString(_rsdkb.getBytes(1)),
						encodeString(_rsdkb.getBytes(2)),
						_rsdkb.getInt(3),
						_rsdkb.getString(4),
						_rsdkb.getString(5),
						encodeString(_rsdkb.getBytes(6)),
						encodeString(_rsdkb.getBytes(7)),
						encodeString(_rsdkb.getBytes(8)),
						encodeString(_rsdkb.getBytes(9)),
						_rsdkb.getInt(10),
						encodeString(_rsdkb.getBytes(11)),
						encodeString(_rsdkb.getBytes(12)),
						encodeString(_rsdkb.getBytes(13)),
						encodeString(_rsdkb.getBytes(14)),
						encodeString(_rsdkb.getBytes(15)),
						_rsdkb.getInt(16),
						_rsdkb.getInt(17),
						_rsdkb.getString(19),
						_rsdkb.getString(18),
						_rsdkb.getString(20),
						_rsdkb.getString(21),
						_rsdkb.getInt(22),
						_rsdkb.getString(23),
						_rsdkb.getString(24),
						_rsdkb.getString(25),
						encodeString(_rsdkb.getBytes(26)),
						_rsdkb.getInt(27),
						_rsdkb.getInt(28),
						_rsdkb.getInt(29),
						encodeString(_rsdkb.getBytes(30)), _rsdkb
								.getString(31), _rsdkb.getString(32),
						_rsdkb.getString(33), headerDtFinPrev,
						_rsdkb.getString(36));
				// DT_DEB_REAL and DT_FIN_REAL (columns 34 and 35) are not constructor arguments
				// and are set after construction.
				comJob.setDt_deb_real(_rsdkb.getString(34));
				comJob.setDt_fin_real(_rsdkb.getString(35));
				jobsTmpVector.add(comJob);
			}
		} catch (Exception e) {
			// An exception in the middle of the loop stops reading, but rows already added stay in
			// the returned list.
			Logger.printException(e);
		} finally {
			// The result set is closed before its statement, and both are closed before the
			// commit. Each close has its own try, so a failing close does not stop the ones after
			// it.
			if (_rsdkb != null) {
				try {
					_rsdkb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stat != null) {
				try {
					stat.close();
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

		return jobsTmpVector;
	}

	/**
	 * Get interventions that are overdue: status up to 2 with a planned end
	 * before the current date, status 4 whose last time entry ended before the
	 * current date, and status 4 of other users started before the current
	 * date.
	 */
	public synchronized Vector<CommonJobBean> getAllInterventionBefore(int userId) {

		Vector<CommonJobBean> jobsTmpVector = new Vector<CommonJobBean>();
		ResultSet _rsdkb = null;
		PreparedStatement stat = null;

		try {
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,"
					+ "ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,"
					+ "NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
					+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,"
					+ "ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV,"
					+ " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
					+ "MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE,"
					+ " DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE"
					+ " FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
					+ " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
					+ "AND (date(DT_FIN_PREV )< CURRENT DATE) AND CD_STATUT_INTERV<=2 ORDER BY DT_DEB_PREV";

			// select all interv where date_end_previ<current_date and status<=2
			stat = getConnectionObj().prepareStatement(sql);
			// Starting from "" means a parse failure on the first row passes an empty header.
			// After that, a failure keeps the previous row's header.
			String headerDtFinPrev = "";
			_rsdkb = stat.executeQuery();
			while (_rsdkb.next()) {
				try {
					headerDtFinPrev = getHeaderDateWithRequiredPattern(
							_rsdkb.getString(4), currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				CommonJobBean comJob = new CommonJobBean(
						encodeString(_rsdkb.getBytes(1)),
						encodeString(_rsdkb.getBytes(2)),
						_rsdkb.getInt(3),
						_rsdkb.getString(4),
						_rsdkb.getString(5),
						encodeString(_rsdkb.getBytes(6)),
						encodeString(_rsdkb.getBytes(7)),
						encodeString(_rsdkb.getBytes(8)),
						encodeString(_rsdkb.getBytes(9)),
						_rsdkb.getInt(10),
						encodeString(_rsdkb.getBytes(11)),
						encodeString(_rsdkb.getBytes(12)),
						encodeString(_rsdkb.getBytes(13)),
						encodeString(_rsdkb.getBytes(14)),
						encodeString(_rsdkb.getBytes(15)),
						_rsdkb.getInt(16),
						_rsdkb.getInt(17),
						_rsdkb.getString(19),
						_rsdkb.getString(18),
						_rsdkb.getString(20),
						_rsdkb.getString(21),
						_rsdkb.getInt(22),
						_rsdkb.getString(23),
						_rsdkb.getString(24),
						_rsdkb.getString(25),
						encodeString(_rsdkb.getBytes(26)), _rsdkb.getInt(27),
						_rsdkb.getInt(28), _rsdkb.getInt(29),
						encodeString(_rsdkb.getBytes(30)), _rsdkb
								.getString(31), _rsdkb.getString(32),
						_rsdkb.getString(33), headerDtFinPrev, _rsdkb
								.getString(36));
				comJob.setDt_deb_real(_rsdkb.getString(34));
				comJob.setDt_fin_real(_rsdkb.getString(35));
				jobsTmpVector.add(comJob);
			}

		} catch (Exception e) {
			// Each of the three queries has its own try block, so a failure in one only loses its
			// rows and the later queries still run.
			Logger.printException(e);
		} finally {
			if (_rsdkb != null) {
				try {
					_rsdkb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stat != null) {
				try {
					stat.close();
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

		// The statement and result set variables are reused. The finally above has already closed
		// the previous ones, and they are assigned again here.
		try {
			// select all interv with status 4 whose last time entry ended before the current date
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,"
					+ "ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,"
					+ "NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
					+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,"
					+ "ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV,"
					+ " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
					+ "MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE,"
					+ " DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE"
					+ " FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
					+ " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
					+ "AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) < CURRENT DATE)"
					+ " AND CD_STATUT_INTERV=4 ORDER BY DT_DEB_PREV";

			stat = getConnectionObj().prepareStatement(sql);
			String headerDtFinPrev = "";
			_rsdkb = stat.executeQuery();
			while (_rsdkb.next()) {
				try {
					headerDtFinPrev = getHeaderDateWithRequiredPattern(
							_rsdkb.getString(4), currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				CommonJobBean comJob = new CommonJobBean(
						encodeString(_rsdkb.getBytes(1)),
						encodeString(_rsdkb.getBytes(2)),
						_rsdkb.getInt(3),
						_rsdkb.getString(4),
						_rsdkb.getString(5),
						encodeString(_rsdkb.getBytes(6)),
						encodeString(_rsdkb.getBytes(7)),
						encodeString(_rsdkb.getBytes(8)),
						encodeString(_rsdkb.getBytes(9)),
						_rsdkb.getInt(10),
						encodeString(_rsdkb.getBytes(11)),
						encodeString(_rsdkb.getBytes(12)),
						encodeString(_rsdkb.getBytes(13)),
						encodeString(_rsdkb.getBytes(14)),
						encodeString(_rsdkb.getBytes(15)),
						_rsdkb.getInt(16),
						_rsdkb.getInt(17),
						_rsdkb.getString(19),
						_rsdkb.getString(18),
						_rsdkb.getString(20),
						_rsdkb.getString(21),
						_rsdkb.getInt(22),
						_rsdkb.getString(23),
						_rsdkb.getString(24),
						_rsdkb.getString(25),
						encodeString(_rsdkb.getBytes(26)), _rsdkb.getInt(27),
						_rsdkb.getInt(28), _rsdkb.getInt(29),
						encodeString(_rsdkb.getBytes(30)), _rsdkb
								.getString(31), _rsdkb.getString(32),
						_rsdkb.getString(33), headerDtFinPrev, _rsdkb
								.getString(36));
				comJob.setDt_deb_real(_rsdkb.getString(34));
				comJob.setDt_fin_real(_rsdkb.getString(35));
				jobsTmpVector.add(comJob);
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (_rsdkb != null) {
				try {
					_rsdkb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stat != null) {
				try {
					stat.close();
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

		// select jobs with status 4 from other users and real start date < current date
		try {
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,"
					+ "ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,"
					+ "NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
					+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,"
					+ "ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV,"
					+ " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
					+ "MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE,"
					+ " DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE"
					+ " FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
					+ " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
					+ "AND T_INTERVENTIONS.ID_USER!="
					+ userId
					+ " AND CD_STATUT_INTERV=4 AND date(DT_DEB_REAL) < CURRENT DATE";
			stat = getConnectionObj().prepareStatement(sql);

			String headerDtFinPrev = "";
			_rsdkb = stat.executeQuery();
			while (_rsdkb.next()) {
				try {
					headerDtFinPrev = getHeaderDateWithRequiredPattern(
							_rsdkb.getString(4), currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}

				CommonJobBean comJob = new CommonJobBean(
						encodeString(_rsdkb.getBytes(1)),
						encodeString(_rsdkb.getBytes(2)),
						_rsdkb.getInt(3),
						_rsdkb.getString(4),
						_rsdkb.getString(5),
						encodeString(_rsdkb.getBytes(6)),
						encodeString(_rsdkb.getBytes(7)),
						encodeString(_rsdkb.getBytes(8)),
						encodeString(_rsdkb.getBytes(9)),
						_rsdkb.getInt(10),
						encodeString(_rsdkb.getBytes(11)),
						encodeString(_rsdkb.getBytes(12)),
						encodeString(_rsdkb.getBytes(13)),
						encodeString(_rsdkb.getBytes(14)),
						encodeString(_rsdkb.getBytes(15)),
						_rsdkb.getInt(16),
						_rsdkb.getInt(17),
						_rsdkb.getString(19),
						_rsdkb.getString(18),
						_rsdkb.getString(20),
						_rsdkb.getString(21),
						_rsdkb.getInt(22),
						_rsdkb.getString(23),
						_rsdkb.getString(24),
						_rsdkb.getString(25),
						encodeString(_rsdkb.getBytes(26)), _rsdkb.getInt(27),
						_rsdkb.getInt(28), _rsdkb.getInt(29),
						encodeString(_rsdkb.getBytes(30)), _rsdkb
								.getString(31), _rsdkb.getString(32),
						_rsdkb.getString(33), headerDtFinPrev, _rsdkb
								.getString(36));
				comJob.setDt_deb_real(_rsdkb.getString(34));
				comJob.setDt_fin_real(_rsdkb.getString(35));
				jobsTmpVector.add(comJob);
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (_rsdkb != null) {
				try {
					_rsdkb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stat != null) {
				try {
					stat.close();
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

		return jobsTmpVector;
	}

}
