package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.GestionAcces;
import com.talvidor.beans.JobIncidentLogModel;
import com.talvidor.beans.JobIncidentModel;
import com.talvidor.utils.Logger;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {
	/**
	 * Every method commits through this field. If it is still null, commit throws and the
	 * exception is only printed.
	 */
	public Connection connDao = null;

	/**
	 * Synchronized with the other methods, so statement work and commit through one Dao never
	 * interleave across threads.
	 */
	public synchronized JobIncidentModel getJobIncident(String jobIdRemote) {
		JobIncidentModel incidentModel = null;
		Logger.log("Dao", "intervention : " + jobIdRemote);
		String sql = "SELECT * FROM T_INCIDENTS WHERE ID_INTERVENTION=?";

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = getConnectionObj().prepareStatement(sql);
			preparedStatement.set(1, jobIdRemote);
			resultSet = preparedStatement.executeQuery();
			// Each row overwrites the previous one, so the last row read wins. With no matching
			// row the method returns null.
			while (resultSet.next()) {

				// SELECT * maps by position, so these indexes follow the column order of
				// T_INCIDENTS, and adding or reordering columns there shifts every argument.
				incidentModel = new JobIncidentModel(resultSet.getString(1),
						resultSet.getInt(2),
						encodeString(resultSet.getBytes(3)),
						resultSet.getString(4),
						resultSet.getString(5), resultSet.getString(6),
						resultSet.getInt(7), resultSet.getInt(8),
						resultSet.getInt(9), resultSet.getInt(10),
						resultSet.getInt(11), resultSet.getString(12),
						resultSet.getBoolean(13), resultSet.getString(14),
						resultSet.getString(15), resultSet.getString(16),
						resultSet.getString(17), resultSet.getString(18),
						resultSet.getString(19), resultSet.getInt(20), resultSet.getInt(21), resultSet.getInt(22)
                ,resultSet.getInt(23));

			}
		} catch (Exception ex) {
			// Any failure, even one partway through building the model, also returns null, so
			// callers cannot tell an error from a missing incident.
			incidentModel = null;
			Logger.log("Dao", "excep  " + ex);
			Logger.printException(ex);
		} finally {
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				// Commit runs in finally after success and failure alike, reads included. A failed
				// commit is only printed and does not change the returned value.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return incidentModel;
	}

	public synchronized JobIncidentLogModel getJobIncidentLog(
			String interventinId, String idIncident, String action) {
		JobIncidentLogModel incidentLogModel = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Logger.log("Dao", "intervention : " + interventinId);
		Logger.log("Dao", "idIncident : " + idIncident);
		Logger.log("Dao", "action : " + action);
		try {
			// Column order here matches the JobIncidentLogModel constructor arguments read below.
			String sql = "SELECT DISTINCT ID_INCIDENT_LOG,ID_INCIDENT,ID_CUSTOMER,ID_INTERVENTION,ID_USER,ACTION,ACTION_DATE,ACTION_COMMENT,ACTION_DURATION FROM T_INCIDENTS_LOG "
					+ "WHERE " + "ID_INTERVENTION = ? AND "
					+ "ID_INCIDENT = ? AND " + "ACTION = ? ORDER BY DT_CREATE ASC";
			preparedStatement = getConnectionObj().prepareStatement(sql);

			preparedStatement.set(1, interventinId);
			preparedStatement.set(2, idIncident);
			preparedStatement.set(3, action);

			resultSet = preparedStatement.executeQuery();

			// Rows come sorted by DT_CREATE ascending, so the log entry kept is the most recently
			// created match.
			while (resultSet.next()) {
				incidentLogModel = new JobIncidentLogModel(
						resultSet.getString(1), resultSet.getString(2),
						resultSet.getInt(3), resultSet.getString(4),
						resultSet.getInt(5), resultSet.getString(6),
						resultSet.getString(7), resultSet.getString(8),
						resultSet.getInt(9));
				Logger.log("Dao", "action date check====>  " + resultSet.getString(7));
			}
		} catch (Exception ex) {
			incidentLogModel = null;
			Logger.log("Dao", "excep  " + ex);
		} finally {
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return incidentLogModel;
	}

	public synchronized boolean insertTIncidentLogValues(String incidentID,
			int idCustomer, int idUser, String jobID, String actionType, String actionComment,int duration) {
		// This runs outside the try, so a failure here propagates instead of returning false.
		String UNIQUE_ID = getUniqueId();
		String sql;
		PreparedStatement statement = null;
		try {
			sql = "INSERT INTO T_INCIDENTS_LOG (ID_INCIDENT_LOG,ID_INCIDENT,ID_CUSTOMER,ID_INTERVENTION,ID_USER,ACTION,ACTION_DATE,ACTION_COMMENT,ACTION_DURATION)"
					+ " VALUES " + "(?,?,?,?,?,?,CURRENT UTC TIMESTAMP,?,?)";
			statement = getConnectionObj().prepareStatement(sql);
			statement.set(1, UNIQUE_ID);
			statement.set(2, incidentID);
			statement.set(3, idCustomer);
			statement.set(4, jobID);
			statement.set(5, idUser);
			statement.set(6, actionType);
			statement.set(7, actionComment);
			statement.set(8,duration);
			statement.execute();
			Logger.log("Dao", "UNIQUE_ID VALUE T_INCIDENTS_LOG====>" + UNIQUE_ID);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (statement != null)
				try {
					statement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized boolean updateTIncidentForStartOrResolve(
			boolean CHECK_FOR_START, String ID_INCIDENT, String STATUS) {
		String sql;
		getUniqueId();
		PreparedStatement statement = null;
		try {

			if (CHECK_FOR_START) {
				// CHECK_FOR_START picks whether DT_START or DT_RESOLVE gets the current UTC time.
				// STATUS is written in both cases.
				sql = "UPDATE T_INCIDENTS SET DT_START = CURRENT UTC TIMESTAMP, STATUS = ? WHERE ID_INCIDENT = ?";
			} else {
				sql = "UPDATE T_INCIDENTS SET DT_RESOLVE = CURRENT UTC TIMESTAMP, STATUS = ? WHERE ID_INCIDENT = ?";
			}
			statement = getConnectionObj().prepareStatement(sql);
			statement.set(1, STATUS);
			statement.set(2, ID_INCIDENT);
			statement.execute();
			Logger.log("Dao", "UPDATE VALUE T_INCIDENTS====>" + ID_INCIDENT);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (statement != null)
				try {
					statement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized boolean updateTIncidentForFreezeOrUnFreeze(
			boolean isFreeze, String ID_INCIDENT, String FREEZE_NAME,int dtFreeze) {
		String sql;
		PreparedStatement statement = null;
		try {

			if (isFreeze) {
				sql = "UPDATE T_INCIDENTS SET FL_FROZEN = 1 WHERE ID_INCIDENT = ?";
			} else {
				// Only reached when unfreezing. "own" in any letter case writes FREEZE_START and
				// any other name writes FREEZE_RESOLVE. A null name throws, which the catch turns
				// into false.
				if (FREEZE_NAME.equalsIgnoreCase("own")) {
					sql = "UPDATE T_INCIDENTS SET FL_FROZEN = 0, FREEZE_START = ? WHERE ID_INCIDENT = ?";
				} else {
					sql = "UPDATE T_INCIDENTS SET FL_FROZEN = 0, FREEZE_RESOLVE = ? WHERE ID_INCIDENT = ?";
				}				
			}
			statement = getConnectionObj().prepareStatement(sql);
			// Placeholder positions differ: the freeze statement has only the incident id, while
			// unfreeze binds dtFreeze first. Freezing ignores FREEZE_NAME and dtFreeze.
			if (isFreeze) {
				statement.set(1, ID_INCIDENT);
			} else {
				statement.set(1, dtFreeze);
				statement.set(2, ID_INCIDENT);
			}
			
			statement.execute();
			Logger.log("Dao", "UPDATE VALUE T_INCIDENTS====>" + ID_INCIDENT);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (statement != null)
				try {
					statement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized String getJobIncidentStatus(String incidentID) {
		String result = null;
		String sql = "SELECT STATUS FROM T_INCIDENTS WHERE ID_INCIDENT=?";

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = getConnectionObj().prepareStatement(sql);
			preparedStatement.set(1, incidentID);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				result = resultSet.getString(1);
			}
		} catch (Exception ex) {
			Logger.log("Dao", "excep  " + ex);
			Logger.printException(ex);
			// An error returns "own" instead of null. Null means only that no incident matched.
			result = "own"; // when exception return own
		} finally {
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

    
   
    /***
     * Updates DISCOUNT and TOTAL_TTC of an invoice or quotation, formatted with the user's number of decimals
     */
    public synchronized boolean updateInvoiceOrQuotationGlobalDiscNew(String invoice_quotation_id,double dDiscAmt,double dTTC) {
        PreparedStatement preparedStatement = null;
        GestionAcces user_acces = getAcces();
        String decimals;
        try {
            // With 3 decimals the format is "%.3f", so 12.5 is stored as "12.500". A null access
            // object or any error falls back to 2 decimals.
            decimals = "%."+user_acces.getNumDecimals()+"f";
        } catch (Exception e) {
            decimals="%."+2+"f";
        }
        boolean update_result = false;
        try {
            String query ="UPDATE  T_FACTURES "+
                    "SET DISCOUNT = ?,TOTAL_TTC = ? "+
                    "WHERE ID_REMOTE = ?";

            preparedStatement = getConnectionObj().prepareStatement(query);

            // Locale.US keeps '.' as the decimal separator whatever the device locale is. Both
            // amounts are bound as text.
            preparedStatement.set(1, String.format(Locale.US,decimals, dDiscAmt));
            preparedStatement.set(2, String.format(Locale.US,decimals, dTTC));
            preparedStatement.set(3, invoice_quotation_id);
            preparedStatement.execute();
            update_result = true;
        } catch (Exception e) {
            Logger.printException(e);
            update_result = false;
        } finally {
            if (preparedStatement != null)
                try {
                    preparedStatement.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return update_result;
    }

	public synchronized String getEquipementsDetailLink(int idClient,int idSite,int idEquip) {
		String result = null;
		String sql = "SELECT PUBLIC_LINK FROM T_EQUIPEMENTS_CLIENTS WHERE ID_CLIENT="+idClient;
		// A site id of -1 or 0 means no site filter, so the equipment is matched by client and
		// equipment id only.
		if(idSite!=-1&&idSite!=0) {
			sql += " AND ID_SITE_CLIENT="+idSite
					+ " AND ID_EQUIPEMENT_CLIENT="+idEquip+"";
		} else {
			sql += " AND ID_EQUIPEMENT_CLIENT="+idEquip+"";
		}


		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = getConnectionObj().prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				result = resultSet.getString(1);
			}
		} catch (Exception ex) {
			result = null;
			Logger.log("Dao", "excep  " + ex);
			Logger.printException(ex);
		} finally {
			if (resultSet != null)
				try {
					resultSet.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public synchronized String addDrivingActivityLatLongAndReturnID(int idTypeLeave,
			String date_start, String date_end, String notes, double statLat,
			double startLng) {

		Logger.log("TAG", "INSERTING VALUES LAT LONG WHILE CREATING ===>" + statLat + "," + startLng);

		String sql = "";
		// Runs outside the try, so a failure while reading the user propagates instead of
		// returning null.
		String id_user = String.valueOf(getUser().getId());

		String UNIQUE_ID = getUniqueId();
		PreparedStatement preparedStatement = null;
		try {
			sql = "INSERT INTO T_CONGE (ID_REMOTE,ID_TYPE_CONGE,ID_USER,DT_DEBUT,DT_FIN,NOTES,LAT_START,LNG_START )VALUES"
					+ "(?,?,?,?,?,?,?,?)";
			preparedStatement = getConnectionObj().prepareStatement(sql);
			preparedStatement.set(1, UNIQUE_ID);
			preparedStatement.set(2, idTypeLeave);
			preparedStatement.set(3, id_user);
			preparedStatement.set(4, date_start);
			preparedStatement.set(5, date_end);
			preparedStatement.set(6, notes);
			preparedStatement.set(7, statLat);
			preparedStatement.set(8, startLng);
			preparedStatement.execute();

			// The id is returned only after the insert has executed. Any failure returns null.
			return UNIQUE_ID;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
