package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Invoice_Quotation_Items_Beans;
import com.talvidor.beans.UnavailabilityBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * This class represents a data access object.
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	public synchronized ArrayList<UnavailabilityBeans> getUnavailabilities() {

		ResultSet rs = null;
		ArrayList<UnavailabilityBeans> unavailabilitiesList = new ArrayList<UnavailabilityBeans>();

		PreparedStatement prep = null;
		try {

			// Besides the FL_DRIVING and FL_CLOCK filters, this also drops types with FL_PAYABLE
			// set. That is the only difference from getUnavailabilitiesWhenTimeTrackerDisabled.
			String sql = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 0 AND FL_CLOCK = 0 AND FL_PAYABLE = 0 ORDER BY NOM_TYPE_CONGE";

			prep = getConnectionObj().prepareStatement(sql);
			rs = prep.executeQuery();

			while (rs.next()) {
				UnavailabilityBeans bean = new UnavailabilityBeans();
				// Indexes are positional on SELECT *, so they depend on the TREF_TYPE_CONGE column
				// order. Column 4 is not read.
				bean.setCustomerID(rs.getInt(5));
				bean.setUnavailabilityColorCode(rs.getString(3));
				bean.setUnavailabilityID(rs.getInt(1));

				bean.setUnavailabilityName(rs.getString(2));
				unavailabilitiesList.add(bean);
			}

		} catch (Exception e) {
			Logger.printException(e);
			e.printStackTrace();
		} finally {

			if (rs != null) {

				try {
					rs.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (prep != null) {

				try {
					prep.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			try {
				// The commit runs even after a read or after an error. Its failure is only
				// printed.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return unavailabilitiesList;
	}

	public synchronized ArrayList<UnavailabilityBeans> getUnavailabilitiesWhenTimeTrackerDisabled() {

		ResultSet rs = null;
		ArrayList<UnavailabilityBeans> unavailabilitiesList = new ArrayList<UnavailabilityBeans>();

		PreparedStatement prep = null;
		try {

			String sql = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 0 AND FL_CLOCK = 0 ORDER BY NOM_TYPE_CONGE";

			prep = getConnectionObj().prepareStatement(sql);
			rs = prep.executeQuery();

			while (rs.next()) {
				UnavailabilityBeans bean = new UnavailabilityBeans();
				bean.setCustomerID(rs.getInt(5));
				bean.setUnavailabilityColorCode(rs.getString(3));
				bean.setUnavailabilityID(rs.getInt(1));

				bean.setUnavailabilityName(rs.getString(2));
				unavailabilitiesList.add(bean);
			}

		} catch (Exception e) {
			Logger.printException(e);
			e.printStackTrace();
		} finally {

			if (rs != null) {

				try {
					rs.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (prep != null) {

				try {
					prep.close();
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

		return unavailabilitiesList;
	}

	/**
	 * Method get All the Activities tracking Types
	 *
	 * @return Arraylist of activities tracking types
	 */
	public synchronized ArrayList<UnavailabilityBeans> getActivities() {

		ResultSet rs = null;
		ArrayList<UnavailabilityBeans> unavailabilitiesList = new ArrayList<UnavailabilityBeans>();

		PreparedStatement prep = null;
		try {
			// Unlike the unavailability queries, this also drops types with FL_UNAVAILABLE set.
			String sql = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_UNAVAILABLE = 0 AND FL_DRIVING = 0 AND FL_CLOCK = 0 ORDER BY NOM_TYPE_CONGE ASC";

			prep = getConnectionObj().prepareStatement(sql);
			rs = prep.executeQuery();

			while (rs.next()) {
				UnavailabilityBeans bean = new UnavailabilityBeans();
				bean.setCustomerID(rs.getInt(5));
				bean.setUnavailabilityColorCode(rs.getString(3));
				bean.setUnavailabilityID(rs.getInt(1));

				bean.setUnavailabilityName(rs.getString(2));
				unavailabilitiesList.add(bean);
			}

		} catch (Exception e) {
			Logger.printException(e);
			e.printStackTrace();
		} finally {

			if (rs != null) {

				try {
					rs.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (prep != null) {

				try {
					prep.close();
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

		return unavailabilitiesList;
	}

	public synchronized boolean updateUnavailabilityEndDate(String UnavailabilityId, String enddate) {
		PreparedStatement prep = null;

		// Stays true unless preparing or running the update throws. A failed commit is only
		// printed and does not change the result.
		boolean flag = true;
		try {

			Logger.log("Dao", "UPDATE END TIME ACTIVITY END=====>" + enddate);
			String query = "UPDATE T_CONGE SET DT_FIN = ? WHERE ID_REMOTE = ?";
			prep = getConnectionObj().prepareStatement(query);
			prep.set(1, enddate);
			prep.set(2, UnavailabilityId);
			prep.execute();
			// The read runs after the update so getJobSuspendTime gets the new DT_FIN. It catches
			// its own errors, so the result here reflects only the update.
			getActivityDates(UnavailabilityId);
		} catch (Exception e) {
			flag = false;
			Logger.printException(e);
		} finally {

			if (prep != null) {
				try {
					prep.close();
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
		return flag;
	}

	/**
	 * Reads the activity's end and start dates and passes them to
	 * getJobSuspendTime when an end date is set.
	 */
	private void getActivityDates(String UnavailabilityId) {
		ResultSet rs = null;
		PreparedStatement prep = null;
		try {
			String sql = "SELECT DT_FIN,DT_DEBUT " + " FROM T_CONGE " + " WHERE ID_REMOTE= ?";

			prep = getConnectionObj().prepareStatement(sql);
			prep.set(1, UnavailabilityId);
			rs = prep.executeQuery();

			while (rs.next()) {
				try {

					Logger.log("Dao", "UPDATE END TIME ACTIVITY FROM DB START TIME=====>" + rs.getString(2));
					Logger.log("Dao", "UPDATE END TIME ACTIVITY FROM DB END TIME=====>" + rs.getString(1));
					// Rows with a null or empty DT_FIN are skipped. A failure on one row is logged
					// and the loop moves on to the next row.
					if (!TextUtils.isEmpty(rs.getString(1))) {
						getJobSuspendTime(rs.getString(1), rs.getString(2));
					}
				} catch (Exception e2) {
					Logger.printException(e2);
				}
			}
		} catch (Exception e2) {
			Logger.printException(e2);
		} finally {

			if (rs != null) {

				try {
					rs.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (prep != null) {

				try {
					prep.close();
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

	public synchronized boolean updateUnavailability(String UnavailabilityId, int UnavailabilityTypeId, String startTime, String notes, String endTime) {
		PreparedStatement prep = null;
		boolean flag = true;
		try {

			// Every field is overwritten, so callers must pass the current values for anything
			// that should stay the same.
			String query = "UPDATE T_CONGE SET ID_TYPE_CONGE = ?,DT_DEBUT = ?,DT_FIN = ?,NOTES = ?" + " WHERE ID_REMOTE = ?";
			prep = getConnectionObj().prepareStatement(query);
			prep.set(1, UnavailabilityTypeId);
			prep.set(2, startTime);
			prep.set(3, endTime);
			prep.set(4, notes);
			prep.set(5, UnavailabilityId);
			prep.execute();

		} catch (Exception e) {
			flag = false;
			Logger.printException(e);
		} finally {

			if (prep != null) {
				try {
					prep.close();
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
		return flag;
	}

	/**
	 * This method is not synchronized and uses connDao directly, not getConnectionObj(). Any
	 * exception returns false and skips the commit.
	 */
	public boolean updateEndDateForUnavailability(String selectedUnavailabilityId2, String endTime) {
		try {

			String query = "UPDATE T_CONGE SET DT_FIN = ? WHERE ID_REMOTE = ?";
			PreparedStatement prep = connDao.prepareStatement(query);
			prep.set(1, endTime);
			prep.set(2, selectedUnavailabilityId2);
			prep.execute();
			prep.close();
			connDao.commit();

		} catch (Exception e) {
			Logger.printException(e);
			return false;
		}
		return true;
	}

	public synchronized String getStartedJobId() {
		String jobId = null;
		PreparedStatement prep = null;
		ResultSet rs = null;
		try {

			String sql = "SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE CD_STATUT_INTERV = 3";

			prep = getConnectionObj().prepareStatement(sql);
			rs = prep.executeQuery();

			// If several jobs match, the last row read wins. The result is null when no row
			// matches or when any error occurs, and that error is not logged.
			while (rs.next()) {

				jobId = encodeString(rs.getBytes(1));

			}

		} catch (Exception e) {
			jobId = null;
		} finally {

			if (rs != null) {

				try {
					rs.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (prep != null) {

				try {
					prep.close();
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
		return jobId;
	}

	public synchronized ArrayList<Invoice_Quotation_Items_Beans> getInvoiceQuotationItemValues(String factureID) {

		ResultSet rs = null;
		ArrayList<Invoice_Quotation_Items_Beans> arrayList = new ArrayList<Invoice_Quotation_Items_Beans>();

		PreparedStatement prep = null;
		try {

			// Rows with DT_SUPPR set are left out, and items come back in ORDRE order.
			String sql = "SELECT * FROM T_LIGNES_FACTURE WHERE ID_REMOTE_FACTURE = ? AND DT_SUPPR IS NULL ORDER BY ORDRE";

			prep = getConnectionObj().prepareStatement(sql);
			prep.set(1, factureID);
			rs = prep.executeQuery();

			while (rs.next()) {
				Invoice_Quotation_Items_Beans bean = new Invoice_Quotation_Items_Beans();
				// Columns are read by position from SELECT *, so these indexes depend on the
				// T_LIGNES_FACTURE column order. Columns 7, 13, 15 and 17 are not read.
				bean.setItem(rs.getString(1));
				bean.setDescription(rs.getString(2));
				bean.setUnitPrice(rs.getDouble(3));
				bean.setQuantity(rs.getDouble(4));
				bean.setTax(rs.getDouble(5));
				bean.setOrder(rs.getInt(6));
				bean.setDiscount(rs.getDouble(8));
				bean.setTotal(rs.getDouble(9));
				bean.setTaxValue(rs.getDouble(10));
				bean.setTotalWIthTax(rs.getDouble(11));
				bean.setId(rs.getString(12));

				bean.setDescriptionItem(rs.getString(16));
				// Column 14 is read twice: once to look up the tax name and once, as text, for the
				// tax rate id.
				bean.setTaxName(getTaxNameById(rs.getInt(14)));
				bean.setPercent(rs.getBoolean(18));
				bean.setIdTaxRate(rs.getInt(14) + "");
				arrayList.add(bean);

			}

		} catch (Exception e) {
			// On failure the list keeps any rows already read, so the caller may get a partial
			// list instead of an empty one.
			Logger.printException(e);
			e.printStackTrace();
		} finally {

			if (rs != null) {

				try {
					rs.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			if (prep != null) {

				try {
					prep.close();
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
	 * This method is used to get invoice id by intervention id
	 * 
	 * @param interventionId
	 * @return String
	 */
	public String getFactureId(String interventionId) {

		String sqlQuery = "SELECT ID_REMOTE FROM T_FACTURES WHERE ID_INTERVENTION = ?";

		try {
			PreparedStatement statement = connDao.prepareStatement(sqlQuery);
			statement.set(1, interventionId);
			ResultSet resultSet = statement.executeQuery();
			// Only the first matching row is used. The result is null when no row matches or when
			// any error occurs.
			if (resultSet.next()) {
				return encodeString(resultSet.getBytes(1));
			}
			resultSet.close();
			statement.close();
			connDao.commit();
		} catch (Exception e) {
		}
		return null;
	}

}
