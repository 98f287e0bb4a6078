package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.ReportsJobBean;
import com.talvidor.utils.Logger;
import java.util.Locale;
import java.util.Vector;

/**
 * Manage the database tables on UltraLite; the SQL queries are here.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * Methods synchronize on this Dao, so only one call at a time runs its statements and commit.
	 * Returns 0 when no row is read or the query fails.
	 */
	public synchronized double getSubTotalTaxInvoice(String invoiceId) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		double receivedAmount = 0;
		try {
			String sql = "SELECT SUM(TOTAL_HT) AS TOTAL FROM T_FACTURES "
					+ "WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, invoiceId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				receivedAmount = rs.getDouble(1);
				Logger.log("Amt", " receivedAmount: " + receivedAmount);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				// The commit ends the transaction opened by this read, whether or not the query
				// succeeded.
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return receivedAmount;
	}

	public synchronized boolean updateTotalOfTaxInvoice(double totalAmount,
			String invoiceId) {
		boolean isUpdated = false;
		PreparedStatement pstmt = null;
		try {
			String sql = "UPDATE T_FACTURES SET TOTAL_TTC = ? WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, totalAmount);
			pstmt.set(2, invoiceId);
			pstmt.execute();
			// true only means execute did not throw. An id that matches no row still reports
			// success.
			isUpdated = true;
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				// Commit runs even after a failed execute, so whatever is pending on connDao is
				// committed either way. A failed commit is only printed, and the return value does
				// not reflect it.
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return isUpdated;
	}

	public synchronized void deleteGlobalTaxItem(String invoiceId) {
		// quotes are doubled so the id cannot end the SQL string literal
		String sql = "DELETE FROM T_LIGNES_FACTURE "
				+ "WHERE ID_REMOTE_FACTURE = '" + String.valueOf(invoiceId).replace("'", "''") + "'";

		executeDDL(sql);
	}

	public synchronized void getAllReports(String JobId) {
		try {
			int cdStatus = getStatus("541a09fe-114b-11ea-8000-a675a55a218f");
			// -1 from getStatus is treated as the job not being found.
			if (cdStatus != -1) {
				Logger.log("Dao", "cdStatus of job 541a09fe-114b-11ea-8000-a675a55a218f----->" + cdStatus);
			} else {
				Logger.log("Dao", "job 541a09fe-114b-11ea-8000-a675a55a218f" + " not found----->" + cdStatus);
			}
			checkReportAll();
		} catch (Exception objex) {
			Logger.log("Dao", "Exception while getting all reports----->" + objex);
		}
	}
	/**
	 * Returns {DT_DEB_PREV, DT_FIN_PREV} as strings, or null when nothing could be read.
	 */
	public synchronized String[] getInterventionTime(String intervId) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String[] interventionDate = null;
		try {
			String query = "SELECT DT_DEB_PREV,DT_FIN_PREV "
					+ "FROM T_INTERVENTIONS WHERE ID_INTERVENTION=?";

			pstmt = getConnectionObj().prepareStatement(query);
			pstmt.set(1, intervId);
			rs = pstmt.executeQuery();
			// If several rows share the id, the last one read wins. When there are none, null is
			// returned.
			while (rs.next()) {
				// a row that cannot be read is logged and skipped
				try {
					String[] data = { rs.getString(1), rs.getString(2) };
					interventionDate = data;
				} catch (Exception ex) {
					Logger.printException(ex);
				}
			}
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return interventionDate;
	}
	public synchronized void getTagsTest()	{
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			String query = "SELECT * " + "FROM TREF_TAGS ";
			pstm = getConnectionObj().prepareStatement(query);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Logger.log("Dao", "TREF TAGS LIST_TAGS ====>"+rs.getString(5));
			}
			rs.close();
			pstm.close();
			connDao.commit();
		} catch (Exception ex) {
			Logger.printException(ex);
			ex.printStackTrace();
		}

	}

	/**
	 * Both bounds are compared against DT_FIN_REAL formatted as 'yyyy-mm-dd', so the arguments
	 * must use that format. The comparison is textual and inclusive at both ends. startDate binds
	 * to the first placeholder even though endDate comes first in the signature.
	 */
	public synchronized Vector<ReportsJobBean> checkTestQuery(String endDate, String startDate)   {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<ReportsJobBean> listReportsDetailInterv = new Vector<ReportsJobBean>();
		try {
			String sql = "SELECT * "
					+ "FROM T_INTERVENTIONS "
					+ "WHERE (CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6') AND (dateformat(DT_FIN_REAL,'yyyy-mm-dd') >=?"
					+ ") AND (dateformat(DT_FIN_REAL,'yyyy-mm-dd') <=?"
					+ ")";

			Logger.log("Dao", "REPORT DETAIL RESULT QUERY===>" + sql);
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, startDate);
			pstmt.set(2, endDate);
			rs = pstmt.executeQuery();

			while (rs.next()) {

			Logger.log("Dao", "REPORT DETAIL RESULT QUERY===>" + encodeString(rs.getBytes(1)));

			}
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return listReportsDetailInterv;
	}
	/**
	 * Returns 0 when no row is read or the query fails, so a failure cannot be told from a zero
	 * total.
	 */
	public synchronized double getTotalTaxValueInvoice(String invoiceId) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		double totAmount = 0;
		try {
			String sql = "SELECT SUM(TOTAL_TTC) AS TOTAL FROM T_FACTURES "
					+ "WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, invoiceId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				totAmount = rs.getDouble(1);
				Logger.log("TOTAL SUM", " TOTAL INVOICE AMT IS====>: "
						+ totAmount);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return totAmount;
	}

	public synchronized boolean updateInvoiceOrQuotationGlobalDisc(
			String invoiceId, double amount,double totalttc, boolean disOption) {
		boolean isUpdated = false;
		PreparedStatement pstmt = null;

		String roundOff;
		GestionAcces gestionAcces1 = getAcces();
		try {
			// The pattern follows the configured decimal count, so 3 decimals gives "%.3f". If
			// reading the count throws, two decimals are used instead.
			roundOff = "%." + gestionAcces1.getNumDecimals() + "f";
		} catch (Exception objException) {
			roundOff = "%." + 2 + "f";
		}
		try {
			String sql = "UPDATE T_FACTURES SET DISCOUNT = ?,DISCOUNTPERCENT = ?,TOTAL_TTC = ? WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			// Locale.US keeps the decimal separator a dot whatever the device locale. For example,
			// 1234.5 with two decimals is stored as "1234.50", not "1234,50".
			pstmt.set(1, String.format(Locale.US,roundOff, amount));
			// The flag stored in DISCOUNTPERCENT is the value getGlobalDiscountOptionInvoice reads
			// back.
			pstmt.set(2, disOption);
			pstmt.set(3, String.format(Locale.US,roundOff, totalttc));
			pstmt.set(4, invoiceId);
			pstmt.execute();
			isUpdated = true;
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return isUpdated;
	}

	/**
	 * Reads DISCOUNT for a single invoice. It yields 0 when no row is read or the query fails.
	 */
	public synchronized double getGlobalDiscountValueInvoice(String invoiceId) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		double totAmount = 0;
		try {
			String sql = "SELECT DISCOUNT FROM T_FACTURES "
					+ "WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, invoiceId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				totAmount = rs.getDouble(1);
				Logger.log("TOTAL SUM", " TOTAL INVOICE AMT IS====>: "
						+ totAmount);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return totAmount;
	}

	/**
	 * Yields false when no row is read or the query fails.
	 */
	public synchronized boolean getGlobalDiscountOptionInvoice(String invoiceId) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean disOption = false;
		try {
			String sql = "SELECT DISCOUNTPERCENT FROM T_FACTURES "
					+ "WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, invoiceId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				disOption = rs.getBoolean(1);
				Logger.log("TOTAL SUM", " TOTAL INVOICE AMT IS====>: "
						+ disOption);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return disOption;
	}

	public synchronized double getTotalTaxInvoiceNew(String invoiceId) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		double receivedAmount = 0;
		try {
			String sql = "SELECT SUM(VAL_TVA) AS TOTAL FROM T_FACTURE "
					+ "WHERE ID_REMOTE = ?";
			pstmt = getConnectionObj().prepareStatement(sql);
			pstmt.set(1, invoiceId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				receivedAmount = rs.getDouble(1);
				Logger.log("Amt", " receivedAmount: " + receivedAmount);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return receivedAmount;
	}
}
