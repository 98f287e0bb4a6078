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
import java.util.Vector;

/**
 * DAO class defines all necessary database operations.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;
	/**
	 * Pattern of the stored DT_DEB_PREV values; each row is reformatted to the date-only pattern
	 * below to group jobs under a day header.
	 */
	private String currentDateFormat = new String("yyyy-MM-dd HH:mm:ss");
	private String dedlineHeaderFormat = new String("yyyy-MM-dd");

	
	
	
	public synchronized int getRequestInventorySearchCount(String searchVal,
			String categoryVal) {
		int countRecord = 0;

		ResultSet rsResultSet = null;
		PreparedStatement stPreparedStatement = null;
		String selectQuery = null;

		// single quotes are doubled so the values stay inside their SQL literals
		if (categoryVal != null && categoryVal.trim().length() > 0
				&& searchVal != null && searchVal.trim().length() > 0) {
			// DISTINCT is needed because the stock and demand joins can repeat a piece once per
			// matching row. Because the WHERE clause tests T_PIECE_DEMANDE columns, pieces with no
			// open, non-transfer demand row are not counted.
			selectQuery = "SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE)"
					+ " FROM ((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE "
					+ "ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE)"
					+ " LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE)"
					+ " LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE"
					+ " WHERE TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0"
					+ " AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL"
					+ " AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"
					+ categoryVal.replace("'", "''")
					+ "'"
					+ " AND ("
					+ "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%'"
					+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%'"
					+ "OR TREF_PIECES.NM_PIECE LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%'"
					+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%' "
					+ ") " ;

		} else if (categoryVal != null && categoryVal.trim().length() > 0) {

			selectQuery = "SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE)"
					+ " FROM ((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE "
					+ "ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE)"
					+ " LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE)"
					+ " LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE"
					+ " WHERE TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0"
					+ " AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL"
					+ " AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"
					+ categoryVal.replace("'", "''") + "' ";

		} else if (searchVal != null && searchVal.trim().length() > 0) {

			selectQuery = "SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE)"
					+ " FROM ((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE "
					+ "ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE)"
					+ " LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE)"
					+ " LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE"
					+ " WHERE TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0"
					+ " AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL "
					+ "AND ("
					+ "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%'"
					+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%'"
					+ "OR TREF_PIECES.NM_PIECE LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%'"
					+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
					+ searchVal.replace("'", "''")
					+ "%' "
					+ ")";

		}

		try {
			stPreparedStatement = getConnectionObj().prepareStatement(
					selectQuery);
			rsResultSet = stPreparedStatement.executeQuery();

			// COUNT always yields exactly one row, so first() is enough.
			rsResultSet.first();
			countRecord = rsResultSet.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		} finally {

			try {
				if (rsResultSet != null)
					rsResultSet.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (stPreparedStatement != null)
					stPreparedStatement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The commit runs whether or not the query succeeded, after the result set and
			// statement are closed.
			try {
				this.connDao.commit();
			} catch (Exception e) { e.printStackTrace(); }
		}
		// Stays 0 when the query or the read throws.
		return countRecord;
	}
	
	
	
	/**
	 * Method to get all pool Intervention List
	 * @return bean holding the intervention list and its count
	 */
	public synchronized CurrentJobDataBean getAllInterventionByDateNew() {
		Vector<CommonListBean> vecResList = new Vector<CommonListBean>();
		int countRecord = 0;
		ResultSet rsResultSet = null;
		PreparedStatement stPreparedStatement = null;
		try {

			// Unassigned pool jobs (CD_STATUT_INTERV = 0) come first by meeting date, then by
			// preferred date, newest first; ties fall back to the customer job number ascending.
			stPreparedStatement = getConnectionObj().prepareStatement("SELECT ID_INTERVENTION,"
									+ "DESCR_INTERVENTION,"
									+ "PRIORITE_INTERVENTION,"
									+ "DT_DEB_PREV,"
									+ "DT_FIN_PREV,"
									+ "ADR_INTERV_RUE,"
									+ "ADR_INTERV_CP,"
									+ "ADR_INTERV_VILLE,"
									+ "ADR_INTERV_PAYS,"
									+ "CD_STATUT_INTERV,"
									+ "NOM_CLIENT_INTERV,"
									+ "NOM_CONTACT,"
									+ "TEL_CONTACT,"
									+ "NOM_SITE_INTERV,"
									+ " TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
									+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,"
									+ "T_INTERVENTIONS.ID_USER,"
									+ "GPS_POSX_INTERV,"
									+ "GPS_POSY_INTERV,"
									+ "ADR_INTERV_GLOBALE,"
									+ "ADR_INTERV_COMPLEMENT,"
									+ "NO_INT_CUST, "
									+ "NM_CLIENT_SIGN ,"
									+ "NM_TECH_SIGN ,"
									+ "NM_FACTURE_SIGN, "
									+ "NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
									+ "MOBILE_CONTACT," + 
									"DT_MEETING, " + 
									"REF_CUSTOMER,"
									+ " ID_INTERVENTION_MERE,"
									+ " DT_DEB_REAL,"
									+ "DT_FIN_REAL,"
									+ " DT_CREATE,"
									+ " T_INTERVENTIONS.FL_POOL,"
									+ "T_INTERVENTIONS.DT_PREF,"
									+ "ID_JOB_WINDOW"
									+ " FROM T_INTERVENTIONS,"
									+ "TREF_TYPE_INTERVENTION"
									+ " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION"
									+ " AND T_INTERVENTIONS.FL_POOL=1"
									+ " AND CD_STATUT_INTERV = 0 "
									+ " ORDER BY DT_MEETING DESC," + 
									"DT_PREF DESC "
									+ ",NO_INT_CUST ASC");

			rsResultSet = stPreparedStatement.executeQuery();

			// The date is declared outside the loop, so a row with an empty or unparseable
			// DT_DEB_PREV keeps the previous row's header date, and the first such row gets " ".
			String date = " ";

			while (rsResultSet.next()) {
				try {
					if (rsResultSet.getString(4) != null
							&& rsResultSet.getString(4).length() > 0)
						date = getHeaderDateWithRequiredPattern(
								rsResultSet.getString(4), currentDateFormat,
								dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				// Arguments follow the select list by index, except that column 19
				// (GPS_POSY_INTERV) is passed before 18 (GPS_POSX_INTERV). Columns 34 and 35 are
				// set afterwards, and 36 (DT_CREATE) comes last. Adding a column to the query
				// shifts every index after it.
				CommonJobBean entHelpBean = new CommonJobBean(
						encodeString(rsResultSet.getBytes(1)), //id
						encodeString(rsResultSet.getBytes(2)),  // description
						rsResultSet.getInt(3), // priority
						rsResultSet.getString(4),
						rsResultSet.getString(5),
						encodeString(rsResultSet.getBytes(6)),
						encodeString(rsResultSet.getBytes(7)),
						encodeString(rsResultSet.getBytes(8)),
						encodeString(rsResultSet.getBytes(9)),
						rsResultSet.getInt(10), encodeString(rsResultSet
								.getBytes(11)), encodeString(rsResultSet
								.getBytes(12)), encodeString(rsResultSet
								.getBytes(13)), encodeString(rsResultSet
								.getBytes(14)), encodeString(rsResultSet
								.getBytes(15)), rsResultSet.getInt(16),
						rsResultSet.getInt(17), rsResultSet.getString(19),
						rsResultSet.getString(18), rsResultSet.getString(20),
						rsResultSet.getString(21), rsResultSet.getInt(22),
						rsResultSet.getString(23), rsResultSet.getString(24),
						rsResultSet.getString(25), encodeString(rsResultSet
								.getBytes(26)), rsResultSet.getInt(27),
						rsResultSet.getInt(28), rsResultSet.getInt(29),
						encodeString(rsResultSet.getBytes(30)),
						rsResultSet.getString(31), rsResultSet.getString(32),
						rsResultSet.getString(33), date,
						rsResultSet.getString(36));

				
				entHelpBean.setDt_deb_real(rsResultSet.getString(34));
				entHelpBean.setDt_fin_real(rsResultSet.getString(35));
				
				countRecord++;

				entHelpBean.setJobPool(rsResultSet.getBoolean(37));
				
				// FL_POOL is always 1 under this query's WHERE clause, so the preferred date and
				// job window are always set here.
				if(rsResultSet.getBoolean(37)){
					entHelpBean.setDatePref(rsResultSet.getString(38));
					entHelpBean.setIdJobWindow(rsResultSet.getInt(39));
				}
				Logger.log("Dao", "DT_MEETING VALUE IS ===>"+rsResultSet.getString(31));
				vecResList.add(entHelpBean);
			}
			
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			try {
				if (rsResultSet != null)
					rsResultSet.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (stPreparedStatement != null)
					stPreparedStatement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The commit runs whether or not the query succeeded, after the result set and
			// statement are closed.
			try {
				this.connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new CurrentJobDataBean(vecResList, countRecord);
	}
	
	/**
	 * Method to get all pool Intervention List ordered by distance
	 * @param currentLatitude current latitude
	 * @param currentLongitude current longitude
	 * @return bean holding the intervention list and its count
	 */
	public synchronized CurrentJobDataBean getAllInterventionNearByNew(String currentLatitude, String currentLongitude) {
		Vector<CommonListBean> vecResList = new Vector<CommonListBean>();
		int countRecord = 0;
		ResultSet rsResultSet = null;
		PreparedStatement stPreparedStatement = null;
		try {

			// Rows are ordered nearest first by haversine distance with a radius of 6366, e.g. two
			// points one degree of latitude apart give 6366 * 2 * ASIN(SIN(0.5°)) ≈ 111.1. The
			// radius only scales the value, so it does not change the order.
			String selectQuery = "SELECT ID_INTERVENTION,"
					+ "DESCR_INTERVENTION,"
					+ "PRIORITE_INTERVENTION,"
					+ "DT_DEB_PREV,"
					+ "DT_FIN_PREV,"
					+ "ADR_INTERV_RUE,"
					+ "ADR_INTERV_CP,"
					+ "ADR_INTERV_VILLE,"
					+ "ADR_INTERV_PAYS,"
					+ "CD_STATUT_INTERV,"
					+ "NOM_CLIENT_INTERV,"
					+ "NOM_CONTACT,"
					+ "TEL_CONTACT,"
					+ "NOM_SITE_INTERV,"
					+ " TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,"
					+ "T_INTERVENTIONS.ID_USER,"
					+ "GPS_POSX_INTERV,"
					+ "GPS_POSY_INTERV,"
					+ "ADR_INTERV_GLOBALE,"
					+ "ADR_INTERV_COMPLEMENT,"
					+ "NO_INT_CUST, "
					+ "NM_CLIENT_SIGN ,"
					+ "NM_TECH_SIGN ,"
					+ "NM_FACTURE_SIGN, "
					+ "NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
					+ "MOBILE_CONTACT,"
					+ "DT_MEETING, "
					+ "REF_CUSTOMER,"
					+ " ID_INTERVENTION_MERE,"
					+ " DT_DEB_REAL ,"
					+ "DT_FIN_REAL,"
					+ " DT_CREATE,"
					+ " T_INTERVENTIONS.FL_POOL,"
					+ "T_INTERVENTIONS.DT_PREF,"
					+ "ID_JOB_WINDOW"
					+ " FROM T_INTERVENTIONS,"
					+ "TREF_TYPE_INTERVENTION"
					+ " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION"
					+ " AND T_INTERVENTIONS.FL_POOL=1"
					+ " AND CD_STATUT_INTERV = 0"
					+ " AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null'"
					+ " ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST("
					+ "? AS decimal))) / 2)), 2) + COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * COS(RADIANS(CAST("
					+ "? AS decimal))) * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST("
					+ "? AS decimal))) / 2)), 2))))";
			
			stPreparedStatement = getConnectionObj().prepareStatement(selectQuery);
			stPreparedStatement.set(1, currentLatitude);
			stPreparedStatement.set(2, currentLatitude);
			// Parameters 1 and 2 both take the current latitude (the sine-difference and cosine
			// terms) and 3 takes the longitude, so GPS_POSY_INTERV is read as latitude and
			// GPS_POSX_INTERV as longitude.
			stPreparedStatement.set(3, currentLongitude);

			rsResultSet = stPreparedStatement.executeQuery();

			// The date is declared outside the loop, so a row with an empty or unparseable
			// DT_DEB_PREV keeps the previous row's header date, and the first such row gets " ".
			String date = " ";

			while (rsResultSet.next()) {
				try {
					if (rsResultSet.getString(4) != null
							&& rsResultSet.getString(4).length() > 0)
						date = getHeaderDateWithRequiredPattern(
								rsResultSet.getString(4), currentDateFormat,
								dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				CommonJobBean entHelpBean = new CommonJobBean(
						encodeString(rsResultSet.getBytes(1)),
						encodeString(rsResultSet.getBytes(2)),
						rsResultSet.getInt(3), 
						rsResultSet.getString(4),
						rsResultSet.getString(5),
						encodeString(rsResultSet.getBytes(6)),
						encodeString(rsResultSet.getBytes(7)),
						encodeString(rsResultSet.getBytes(8)),
						encodeString(rsResultSet.getBytes(9)),
						rsResultSet.getInt(10),
						encodeString(rsResultSet.getBytes(11)),
						encodeString(rsResultSet.getBytes(12)), 
						encodeString(rsResultSet.getBytes(13)), 
						encodeString(rsResultSet.getBytes(14)), 
						encodeString(rsResultSet.getBytes(15)),
						rsResultSet.getInt(16), rsResultSet.getInt(17), 
						rsResultSet.getString(19), 
						rsResultSet.getString(18),
						rsResultSet.getString(20), 
						rsResultSet.getString(21),
						rsResultSet.getInt(22), 
						rsResultSet.getString(23),
						rsResultSet.getString(24), 
						rsResultSet.getString(25),
						encodeString(rsResultSet.getBytes(26)), 
						rsResultSet.getInt(27),
						rsResultSet.getInt(28), 
						rsResultSet.getInt(29), 
						encodeString(rsResultSet.getBytes(30)), 
						rsResultSet.getString(31), 
						rsResultSet.getString(32), 
						rsResultSet.getString(33), date, rsResultSet.getString(36));

				
				entHelpBean.setDt_deb_real(rsResultSet.getString(34));
				entHelpBean.setDt_fin_real(rsResultSet.getString(35));
				countRecord++;
				entHelpBean.setJobPool(rsResultSet.getBoolean(37));
				
				// FL_POOL is always 1 under this query's WHERE clause, so the preferred date and
				// job window are always set here.
				if(rsResultSet.getBoolean(37)){
					entHelpBean.setDatePref(rsResultSet.getString(38));
					entHelpBean.setIdJobWindow(rsResultSet.getInt(39));
				}
				vecResList.add(entHelpBean);
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			try {
				if (rsResultSet != null)
					rsResultSet.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (stPreparedStatement != null)
					stPreparedStatement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				this.connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new CurrentJobDataBean(vecResList, countRecord);
	}
	
	
	

}
