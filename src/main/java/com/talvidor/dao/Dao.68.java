package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.beans.GlobalTaxInvoiceList;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	private String dedlineHeaderFormat = "yyyy-MM-dd";

	/**
	 * Statements are prepared on getConnectionObj(), but commits go through this field. A commit
	 * only covers those statements if both refer to the same connection.
	 */
	public Connection connDao;
    
	public synchronized CurrentJobDataBean getAllInterventionNearByUpdated(
			String latitude, String longitude, int logedIn_userId) {

		// The WHERE keeps status-4 jobs whose last T_TEMPS_INTERV end is today or earlier,
		// status-4 jobs started before today by another user, and every job with any other status.
		// Rows need a planned start and non-blank coordinates that are not the text 'null', so
		// they can be cast to decimal when sorting.
		String Query = "SELECT ID_INTERVENTION,"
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
				+ "NOM_SITE_INTERV, "
				+ "TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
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
				+ "NOM_EQUIPEMENT_INTERV, T_INTERVENTIONS.ID_CLIENT, T_INTERVENTIONS.ID_SITE, T_INTERVENTIONS.ID_EQUIPEMENT,"
				+ "MOBILE_CONTACT,"
				+ "DT_MEETING, "
				+ "REF_CUSTOMER, ID_INTERVENTION_MERE,"
				+ " DT_DEB_REAL ,DT_FIN_REAL," 
				+ " DT_CREATE"
				+ " FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
				+ " FROM TREF_TYPE_INTERVENTION,T_INTERVENTIONS"
				+ " LEFT JOIN T_SITES_CLIENTS"
				+ " ON T_INTERVENTIONS.ID_SITE=T_SITES_CLIENTS.ID_SITE_CLIENT"
				+ " LEFT JOIN T_CLIENTS"
				+ " ON T_INTERVENTIONS.ID_CLIENT=T_CLIENTS.ID_CLIENT"
				+ " LEFT JOIN T_EQUIPEMENTS_CLIENTS"
				+ " ON T_INTERVENTIONS.ID_EQUIPEMENT=T_EQUIPEMENTS_CLIENTS.ID_EQUIPEMENT_CLIENT"
				+ " WHERE "
				+ "(("+
				  "T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
				+ "GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) <= CURRENT DATE )"
				+ "AND T_INTERVENTIONS.CD_STATUT_INTERV=4) "
				 + "OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS"
				+ " WHERE date(DT_DEB_REAL) < CURRENT DATE"
				+ " AND T_INTERVENTIONS.CD_STATUT_INTERV=4"
				+ " AND T_INTERVENTIONS.ID_USER!="+logedIn_userId+" )"
				+ ") OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS"
				+ " WHERE T_INTERVENTIONS.CD_STATUT_INTERV<=3 OR T_INTERVENTIONS.CD_STATUT_INTERV>=5)"
				+ ")) AND T_INTERVENTIONS.DT_DEB_PREV IS NOT NULL AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null'";

		// Sort by great-circle distance (km) from the given position
		Query += " ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN"
				+ "((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - "
				+ "RADIANS(CAST(? AS decimal))) / 2)), 2) + COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * "
				+ "COS(RADIANS(CAST(? AS decimal))) * "
				+ "(POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - "
				+ "RADIANS(CAST(? AS decimal))) / 2)), 2))))";

		PreparedStatement statement = null;
		ResultSet rs = null;
		Vector<CommonJobBean> mCommonJobBeans = new Vector<CommonJobBean>();
		String dtCreate = null;

		int totalJoCounter = 0;
		
		try {
			statement = getConnectionObj().prepareStatement(Query);
			// Placeholders 1 and 2 both take latitude, matched against GPS_POSY_INTERV.
			// Placeholder 3 takes longitude, matched against GPS_POSX_INTERV. The binding order
			// must follow the order of the ? marks in the ORDER BY.
			statement.set(1, latitude);
			statement.set(2, latitude);
			statement.set(3, longitude);
			rs = statement.executeQuery();

			while (rs.next()) {
				
				try {
					// dtCreate is DT_DEB_PREV cut from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd". It
					// is not reset per row, so after a ParseException it keeps the previous row's
					// value, or null on the first row.
					dtCreate = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat, dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}

				// Column 19 is passed before column 18, and column 36 (DT_CREATE) goes in after
				// dtCreate. Keep the argument positions in step with the select list.
				CommonJobBean mJob = new CommonJobBean(encodeString(rs.getBytes(1)), encodeString(rs.getBytes(2)), rs.getInt(3), rs.getString(4), rs.getString(5), encodeString(rs.getBytes(6)), encodeString(rs.getBytes(7)), encodeString(rs.getBytes(8)), encodeString(rs.getBytes(9)), rs.getInt(10), encodeString(rs.getBytes(11)),encodeString(rs.getBytes(12)), encodeString(rs.getBytes(13)), encodeString(rs.getBytes(14)),encodeString(rs.getBytes(15)),rs.getInt(16),rs.getInt(17),rs.getString(19),rs.getString(18),rs.getString(20),rs.getString(21),rs.getInt(22),rs.getString(23),rs.getString(24),rs.getString(25),encodeString(rs.getBytes(26)),rs.getInt(27),rs.getInt(28),rs.getInt(29),encodeString(rs.getBytes(30)),rs.getString(31),rs.getString(32),rs.getString(33),dtCreate,rs.getString(36));
				
				//Add dt_deb_real, dt_fin_real
				mJob.setDt_deb_real(rs.getString(34));
				mJob.setDt_fin_real(rs.getString(35));
				
				// Always equals mCommonJobBeans.size().
				totalJoCounter++;
				mCommonJobBeans.add(mJob);

			}

		} catch (Exception e) {
			// If a row fails, the jobs read so far are still returned.
			Logger.printException(e);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// The result set and statement are closed, then the transaction is committed, even
				// after a failure.
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return new CurrentJobDataBean(mCommonJobBeans, totalJoCounter);
	}

	public synchronized ArrayList<GlobalTaxInvoiceList> getGlobalTaxInvoice(
			String invoiceId) {
		ArrayList<GlobalTaxInvoiceList> dataList = new ArrayList<GlobalTaxInvoiceList>();
		String selectAllQuery = "SELECT * FROM T_FACTURE_TAX WHERE ID_REMOTE_FACTURE = ? AND DT_SUPPR IS NULL";
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			statement = getConnectionObj().prepareStatement(selectAllQuery);
			statement.set(1, invoiceId);
			rs = statement.executeQuery();

			while (rs.next()) {

				// Positions come from SELECT *, so they depend on the table's column order. Column
				// 1 is used both for the name lookup and, as text, for the id. getTaxNameById runs
				// and commits on the same connection while this result set is open. The lock is
				// reentrant, so the nested call does not block.
				GlobalTaxInvoiceList globalTaxInvoiceList = new GlobalTaxInvoiceList(
						rs.getDouble(3), rs.getDouble(4),
						getTaxNameById(rs.getInt(1)), rs.getBoolean(2),
						rs.getInt(1) + "", rs.getString(5));

				// Logs column 6.
				Logger.log("Dao",
						"UPDATED TOTAL CALCULATION ID_REMOTE_FACTURE=====>"
								+ rs.getString(6));

				dataList.add(globalTaxInvoiceList);
			}

		} catch (Exception e) {
			Logger.printException(e);
			e.printStackTrace();
		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return dataList;
	}

	public synchronized String getTaxNameById(int id) {
		// id is an int, so only digits reach the quoted literal.
		String selectAllQuery = "SELECT * FROM T_TAXRATES WHERE ID_TAXRATE = '"
				+ id + "' AND DT_SUPPR IS NULL";
		PreparedStatement statement = null;
		ResultSet rs = null;
		String taxname = null;
		try {

			statement = getConnectionObj().prepareStatement(selectAllQuery);
			rs = statement.executeQuery();

			// If several rows match, the last one's column 3 wins. If none match, the result is
			// null.
			while (rs.next()) {

				taxname = rs.getString(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return taxname;
	}

	public synchronized boolean addGlobalTaxInvoice(String tax_rates,
			boolean flag, double vat, double tva, String fac_remote) {
		// ID_REMOTE is generated here and is not returned to the caller. Later updates and deletes
		// look rows up by this value.
		String uniquId = getUniqueId();
		boolean status = true;
		PreparedStatement statement = null;
		try {
			statement = getConnectionObj()
					.prepareStatement(
							"INSERT INTO T_FACTURE_TAX (ID_TAXRATE,FL_COMPOUND,VAL_TAXRATE,VAL_TVA,ID_REMOTE,ID_REMOTE_FACTURE,DT_SUPPR )"
									+ "VALUES(?,?,?,?,?,?,NULL)");

			statement.set(1, tax_rates);
			statement.set(2, flag);
			statement.set(3, vat);
			statement.set(4, tva);
			statement.set(5, uniquId);
			statement.set(6, fac_remote);

			statement.execute();

			Logger.log("Dao", "UNIQUE_ID VALUE ADDITEM====>" + uniquId);

		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return status;
	}

	public synchronized boolean updateGlobalTaxInvoice(boolean flag, String id,
			double totalTva) {
		boolean isUpdate = true;
		PreparedStatement statement = null;
		try {
			statement = getConnectionObj()
					.prepareStatement(
							"UPDATE T_FACTURE_TAX SET FL_COMPOUND = ?,VAL_TVA = ? WHERE ID_REMOTE = ?");

			statement.set(1, flag);
			statement.set(2, totalTva);
			statement.set(3, id);
			// Returns true whenever no exception is thrown, including when no row has this
			// ID_REMOTE.
			statement.execute();

		} catch (Exception e) {
			Logger.printException(e);
			isUpdate = false;
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return isUpdate;
	}

	public synchronized boolean deleteGlobalTaxInvoice(String id) {
		boolean isDeleteDelItem = true;
		PreparedStatement statement = null;
		try {
			statement = getConnectionObj().prepareStatement(
					"DELETE T_FACTURE_TAX WHERE ID_REMOTE = ?");
			statement.set(1, id);
			statement.execute();

		} catch (Exception e) {
			Logger.printException(e);
			isDeleteDelItem = false;
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return isDeleteDelItem;
	}

	public synchronized double getTotalTaxInvoice(String invoiceId) {

		double receivedAmount = 0;
		// Sums line-level VAL_TVA from T_LIGNES_FACTURE, not T_FACTURE_TAX.
		String selectAllQuery = "SELECT SUM(VAL_TVA) AS TOTAL FROM T_LIGNES_FACTURE WHERE ID_REMOTE_FACTURE = ? AND DT_SUPPR IS NULL";
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			statement = getConnectionObj().prepareStatement(selectAllQuery);
			statement.set(1, invoiceId);
			rs = statement.executeQuery();

			if (rs.next()) {

				receivedAmount = rs.getDouble(1);
				Logger.log("Amt", " receivedAmount: " + receivedAmount);
			}

		} catch (Exception e) {
			// Failures leave the result at 0.
			e.printStackTrace();
		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				connDao.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return receivedAmount;
	}	
}
