package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.ModeleRapport;
import com.talvidor.beans.ReportsJobBean;
import com.talvidor.beans.TypeIntervention;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Vector;

/**
 * Each query method is synchronized on this instance and follows the same order: prepare, read,
 * close the result set, close the statement, commit.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao = null;
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";

	private String dedlineHeaderFormat = "yyyy-MM-dd";

	// get all intervention completed on a provided date
	public synchronized Vector<ReportsJobBean> getAllInterventionCompletedDate(
			String selectedDate) {
		String sqlRequest = null;
		sqlRequest = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6')"
				+ " AND dateformat(DT_FIN_REAL,'yyyy-mm-dd')=?";

		PreparedStatement pstmt = null;
		Vector<ReportsJobBean> jobs = new Vector<>();
		ResultSet res = null;

		try {
			pstmt = getConnectionObj().prepareStatement(sqlRequest);
			pstmt.set(1, selectedDate);
			res = pstmt.executeQuery();

			// keeps the previous row's header date when parsing fails
			String headerDate = null;
			while (res.next()) {
				try {
					// The header date is DT_DEB_PREV (column 4) reformatted from "yyyy-MM-dd
					// HH:mm:ss" to "yyyy-MM-dd", so jobs can be grouped by their planned start
					// day.
					headerDate = getHeaderDateWithRequiredPattern(
							res.getString(4), currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				// Column 19 (GPS_POSY_INTERV) is passed before column 18 (GPS_POSX_INTERV). Keep
				// this order unless the ReportsJobBean constructor changes.
				ReportsJobBean curjob = new ReportsJobBean(
						encodeString(res.getBytes(1)),
						encodeString(res.getBytes(2)), res.getInt(3),
						res.getString(4), res.getString(5),
						encodeString(res.getBytes(6)),
						encodeString(res.getBytes(7)),
						encodeString(res.getBytes(8)),
						encodeString(res.getBytes(9)), res.getInt(10),
						encodeString(res.getBytes(11)),
						encodeString(res.getBytes(12)),
						encodeString(res.getBytes(13)),
						encodeString(res.getBytes(14)),
						encodeString(res.getBytes(15)), res.getInt(16),
						res.getInt(17), res.getString(19), res.getString(18),
						res.getString(20), res.getString(21), res.getInt(22),
						res.getString(23), res.getString(24),
						res.getString(25), encodeString(res.getBytes(26)),
						res.getInt(27), res.getInt(28), res.getInt(29),
						encodeString(res.getBytes(30)), res.getString(31),
						res.getString(32), res.getString(33), headerDate);

				// The real start and end times are not constructor arguments, so they are set
				// after the bean is built.
				curjob.setDt_deb_real(res.getString(34));
				curjob.setDt_fin_real(res.getString(35));
				jobs.add(curjob);
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (res != null) {
				try {
					res.close();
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
			// The commit runs after every query, even one that failed. Its own failure is only
			// printed.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jobs;
	}

	public synchronized int getIdCustomer() {

		String request = "SELECT ID_CUSTOMER FROM T_CUSTOMERS";
		PreparedStatement pstmt = null;
		// -1 is returned when T_CUSTOMERS has no row or the query fails.
		int res = -1;
		ResultSet resSet = null;
		try {
			pstmt = getConnectionObj().prepareStatement(request);
			resSet = pstmt.executeQuery();
			while (resSet.next()) {
				// Only the first row is read. With no ORDER BY, which row that is depends on the
				// database.
				res = resSet.getInt(1);
				break;
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (resSet != null) {
				try {
					resSet.close();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	//To get the hors programme Value from database
	public synchronized int getAddIntervFlag() {
		String request = "SELECT FL_HORS_PROGRAMME FROM T_CUSTOMERS";
		PreparedStatement pstmt = null;
		// -1 is returned when there is no row or the query fails.
		int res = -1;
		ResultSet resSet = null;
		try {
			pstmt = getConnectionObj().prepareStatement(request);
			resSet = pstmt.executeQuery();
			while (resSet.next()) {
				res = resSet.getInt(1);
				break;
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (resSet != null) {
				try {
					resSet.close();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public synchronized String getDeviseCustomer() {
		String request = "SELECT NM_DEVISE FROM T_CUSTOMERS";
		PreparedStatement pstmt = null;
		// The value stays empty when there is no row or the query fails.
		String res = "";
		ResultSet resSet = null;
		try {
			pstmt = getConnectionObj().prepareStatement(request);
			resSet = pstmt.executeQuery();
			if (resSet.next()) {
				res = encodeString(resSet.getBytes(1));

			}
		} catch (Exception e) {

			Logger.printException(e);
		} finally {
			if (resSet != null) {
				try {
					resSet.close();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (res.trim().length() > 0) {
			Logger.log("Dao", "Currency string if is :" + res);

			// Only 3-character values are tried as ISO 4217 codes. For example, "EUR" becomes the
			// symbol for the default locale. Anything else is returned unchanged.
			if (res.trim().length() == 3) {
				try {

					Currency encoded = Currency.getInstance(res);
					res = encoded.getSymbol();

				} catch (Exception e) {
					// not a known currency code: keep the raw value
				}
			}
		}

		return res;
	}

	/**
	 * Same query as getDeviseCustomer, but the stored code is returned without conversion to a
	 * symbol.
	 */
	public synchronized String getDeviseCustomerCurrencyCode() {
		String request = "SELECT NM_DEVISE FROM T_CUSTOMERS";
		PreparedStatement pstmt = null;
		String res = "";
		ResultSet resSet = null;
		try {
			pstmt = getConnectionObj().prepareStatement(request);
			resSet = pstmt.executeQuery();
			if (resSet.next()) {
				res = encodeString(resSet.getBytes(1));
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (resSet != null) {
				try {
					resSet.close();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	public synchronized ArrayList<ModeleRapport> getModeleRapport() {
		ArrayList<ModeleRapport> mrs = new ArrayList<>();
		// Only published, non-deleted templates are listed, sorted by name.
		String request = "SELECT ID_MODELE_RAPPORT,NM_MODELE_RAPPORT,FL_DEFAULT FROM TREF_MODELE_RAPPORT WHERE DT_SUPPR IS NULL AND FL_PUBLIE = 1 order by NM_MODELE_RAPPORT";
		PreparedStatement pstmt = null;
		ModeleRapport mr = null;
		ResultSet res = null;
		try {
			pstmt = getConnectionObj().prepareStatement(request);
			res = pstmt.executeQuery();
			while (res.next()) {

				mr = new ModeleRapport(res.getInt(1),
						encodeString(res.getBytes(2)), res.getInt(3));

				Logger.output("Dao", " name : "
						+ encodeString(res.getBytes(2)));
				mrs.add(mr);

			}

		} catch (Exception e) {
			Logger.printException(e);
			// Unlike the jobs query, a failure here returns an empty list rather than the rows
			// read so far.
			mrs = new ArrayList<>();
		} finally {
			if (res != null) {
				try {
					res.close();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mrs;
	}

	public synchronized ArrayList<TypeIntervention> getTypeIntervention() {
		ArrayList<TypeIntervention> mrs = new ArrayList<>();
		// Only non-deleted types are listed. The duration in column 4 is passed as a string.
		String request = "SELECT ID_TYPE_INTERVENTION,NM_TYPE_INTERVENTION,FL_DEFAULT,HR_DUREE_INTERVENTION FROM TREF_TYPE_INTERVENTION WHERE DT_SUPPR IS NULL order by NM_TYPE_INTERVENTION";
		PreparedStatement pstmt = null;
		TypeIntervention mr = null;
		ResultSet res = null;
		try {
			pstmt = getConnectionObj().prepareStatement(request);
			res = pstmt.executeQuery();

			while (res.next()) {
				String typeName = encodeString(res.getBytes(2));
				mr = new TypeIntervention(res.getInt(1), typeName, res.getInt(3), res.getString(4));
				mrs.add(mr);
			}

		} catch (Exception e) {
			Logger.printException(e);
			// A failure returns an empty list rather than a partial one.
			mrs = new ArrayList<>();
		} finally {
			if (res != null) {
				try {
					res.close();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mrs;
	}

	/**
	 * Returns at most length characters, e.g. ("abcdef", 3) gives "abc". Null input is returned as
	 * null. A negative length with non-null input throws StringIndexOutOfBoundsException.
	 */
	public String cutString(String original, int length) {
		if (original != null && original.length() > length) {
			return original.substring(0, length);
		} else {
			return original;
		}
	}

}
