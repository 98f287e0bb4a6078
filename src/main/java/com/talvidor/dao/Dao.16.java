package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.AuthExpiryModel;
import com.talvidor.utils.DateFormatUtils;
import com.talvidor.utils.Logger;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * Sets DT_FIN_PREV on the job's latest time entry. All methods synchronize on this Dao, so
	 * callers sharing one instance do not interleave statements on its connection.
	 */
	public synchronized boolean updateDtFinPrev(String dtFinPrev,
			String idIntervention) {
		// Stays null when the job has no time row or the lookup fails; the UPDATE below still runs
		// with that null.
		String idTempsIntervId = null;
		ResultSet rst = null;
		PreparedStatement st = null;

		try {
			// Preparing statements to retrieve id of the job
			String sql = "SELECT TOP 1 ID_TEMPS_INTERV,DT_FIN_PREV FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ? ORDER BY DT_DEBUT DESC";

			st = getConnectionObj().prepareStatement(sql);
			st.set(1, idIntervention);

			rst = st.executeQuery();

			// TOP 1 with ORDER BY DT_DEBUT DESC gives at most one row: the most recently started
			// time entry.
			while (rst.next()) {
				idTempsIntervId = rst.getString(1);

				Logger.log("Dao",
						"CHECK JOB START STOP " + "id_TEMPS_INTERV "
								+ idTempsIntervId + "dt_fin_prev " + dtFinPrev);

			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Commits even when the lookup failed, before the update block starts.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		rst = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement preStmt2 = null;
		try {
			String query = "UPDATE T_TEMPS_INTERV SET DT_FIN_PREV = ?, ID_INTERVENTION = ? WHERE ID_TEMPS_INTERV = ?";
			preparedStatement = getConnectionObj()
					.prepareStatement(query);
			preparedStatement.set(1, dtFinPrev);
			preparedStatement.set(2, idIntervention);
			preparedStatement.set(3, idTempsIntervId);

			Logger.log("Dao",
					"CHECK JOB START STOP " + "UPDATE T_TEMPS_INTERV "
							+ "dt_fin_prev " + dtFinPrev);
			Logger.log("Dao",
					"CHECK JOB START STOP " + "UPDATE T_TEMPS_INTERV "
							+ "idIntervention " + idIntervention);
			Logger.log("Dao",
					"CHECK JOB START STOP " + "UPDATE T_TEMPS_INTERV "
							+ "id_TEMPS_INTERV " + idTempsIntervId);

			preparedStatement.execute();

			// This read-back is only logged and does not change the return value.
			String query2 = "SELECT DT_FIN_PREV FROM T_TEMPS_INTERV WHERE ID_TEMPS_INTERV = ?";
			preStmt2 = getConnectionObj()
					.prepareStatement(query2);
			preStmt2.set(1, idTempsIntervId);
			rst = preStmt2.executeQuery();
			if (rst.next()) {

				Logger.log(
						"Dao",
						"CHECK JOB START STOP " + "table dt_fin_prev : "
								+ rst.getString(1));

			}

				// Returns true whenever no exception was thrown, even if the UPDATE matched no
				// row, for example when the lookup found nothing and idTempsIntervId stayed null.
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (preStmt2 != null) {
				try {
					preStmt2.close();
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
	
	/**
	 * Only logs DT_FIN and DT_FIN_PREV for every time row of the job. Errors are printed and
	 * swallowed.
	 */
	public synchronized void testDtFinPrev(String idIntervention) {
		try {
			String query = "SELECT DT_FIN, DT_FIN_PREV FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ?";
			PreparedStatement preparedStatement = getConnectionObj()
					.prepareStatement(query);
			preparedStatement.set(1, idIntervention);
			ResultSet resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				Logger.log("Dao",
						"dtFin : " + resultSet.getString(1));
				Logger.log("Dao",
						"dtFinPrev : " + resultSet.getString(2));
			}
			preparedStatement.close();
			connDao.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null. With no matching login the model's fields are left unset; with several
	 * rows, the last one wins. Errors are only printed.
	 */
	public synchronized AuthExpiryModel getAuth(String login) {
		AuthExpiryModel authExpiryModel = new AuthExpiryModel();
		try {
			String query = "SELECT  LOGIN_USER, NOM_USER FROM T_USERS WHERE LOGIN_USER = ?";
			PreparedStatement preparedStatement = getConnectionObj()
					.prepareStatement(query);
			preparedStatement.set(1, login);
			ResultSet resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				authExpiryModel.setAuth(resultSet.getString(1));
				authExpiryModel.setExpiry(resultSet.getString(2));
				Logger.log("Dao",
						"dtFin : " + resultSet.getString(1));
				Logger.log("Dao",
						"dtFinPrev : " + resultSet.getString(2));
			}
			preparedStatement.close();
			connDao.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return authExpiryModel;
	}

	/**
	 * Retrieves the dates DT_DEB_PREV, DT_FIN_PREV and DT_DEB_REAL of the
	 * intervention, computes the planned duration between DT_DEB_PREV and
	 * DT_FIN_PREV, adds it to DT_DEB_REAL and returns the result.
	 * 
	 * @param idIntervention
	 * @return String
	 */

	public synchronized String getTempDtFinPrevForJob(String idIntervention) {
		String tempDtFinPrev = null;
		ResultSet rst = null;
		PreparedStatement st = null;

		try {
			String sql = "SELECT DT_DEB_PREV, DT_FIN_PREV, DT_DEB_REAL FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?";
			String dt_FIN_PREV = null;
			String dt_DEB_PREV = null;
			String dt_DEB_REAL = null;
			st = getConnectionObj().prepareStatement(sql);
			st.set(1, idIntervention);
			rst = st.executeQuery();
			while (rst.next()) {
				dt_FIN_PREV = rst.getString(2);
				dt_DEB_PREV = rst.getString(1);
				dt_DEB_REAL = rst.getString(3);
			}
			// Moves the planned duration onto the real start. Planned 08:00 to 10:00 with a real
			// start of 09:15 gives 11:15. Any exception from the query or the date helpers leaves
			// null as the result.
			tempDtFinPrev = DateFormatUtils.addTwoDateTimeStamps(dt_DEB_REAL,
					DateFormatUtils.subtractTwoDateTimeStamps(dt_FIN_PREV,
							dt_DEB_PREV));
		}  catch (Exception e) {
					Logger.printException(e);
		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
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

		return tempDtFinPrev;

	}

	/**
	 * Retrieves the dates DT_DEB_REAL, DT_FIN_PREV and DT_DEB_PREV of the
	 * intervention, computes the planned duration between DT_DEB_PREV and
	 * DT_FIN_PREV, adds it to DT_DEB_REAL and returns the result.
	 * 
	 * @param idIntervention
	 * @return String
	 */
	public synchronized String getUpdatedDtFinPrevForStartJobResumeJob(
			String idIntervention) {
		String tempDtFinPrev = null;
		ResultSet rst = null;
		PreparedStatement st = null;

		try {
			String sql = "SELECT DT_DEB_REAL, DT_FIN_PREV, DT_DEB_PREV FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?";
			String dt_FIN_PREV = null;
			String dt_DEB_PREV = null;
			String dt_DEB_REAL = null;
			st = getConnectionObj().prepareStatement(sql);
			st.set(1, idIntervention);
			rst = st.executeQuery();
			while (rst.next()) {
				dt_DEB_REAL = rst.getString(1);
				dt_FIN_PREV = rst.getString(2);
				dt_DEB_PREV = rst.getString(3);
			}

			// Same computation as getTempDtFinPrevForJob; only the column order in the SELECT
			// differs.
			tempDtFinPrev = DateFormatUtils.addTwoDateTimeStamps(dt_DEB_REAL,
					DateFormatUtils.subtractTwoDateTimeStamps(dt_FIN_PREV,
							dt_DEB_PREV));
		}  catch (Exception e) {
					Logger.printException(e);
		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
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

		return tempDtFinPrev;

	}
	
	public synchronized String getDtFinForRestartJobAndStopJob(
			String idIntervention) {
		String dt_FIN = null;
		ResultSet rst = null;
		PreparedStatement st = null;

		try {
			String sql = "SELECT DT_FIN FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ?";
			st = getConnectionObj().prepareStatement(sql);
			st.set(1, idIntervention);
			rst = st.executeQuery();
			// There is no ORDER BY, so with several time rows the value comes from whichever row
			// the cursor yields last. It is null when there are none.
			while (rst.next()) {
				dt_FIN = rst.getString(1);
				Logger.log("  PAU_STOP", "CHECK JOB START STOP "
						+ "Dt_Fin " + dt_FIN);
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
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

		return dt_FIN;

	}
	
	public synchronized Boolean checkConditionsForRestartJob(
			String idIntervention) {
		String dtFinPrev = null;
		String dt_DEBUT = null;
		try {
			// check for RESTART

			String query = "SELECT DT_FIN_PREV FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?";
			PreparedStatement preStmt = getConnectionObj().prepareStatement(
					query);
			preStmt.set(1, idIntervention);
			ResultSet tempResultSet = preStmt.executeQuery();
			while (tempResultSet.next()) {
				dtFinPrev = tempResultSet.getString(1);
			}

			tempResultSet.close();
			preStmt.close();
			connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
		}

		// A separate try, so a failure reading DT_FIN_PREV still lets DT_DEBUT be read. Each value
		// stays null if its query fails or finds no row.
		try {
			String query = "SELECT DT_DEBUT FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ?";
			PreparedStatement preStmt = getConnectionObj().prepareStatement(query);
			preStmt.set(1, idIntervention);
			ResultSet tempResultSet = preStmt.executeQuery();
			while (tempResultSet.next()) {
				dt_DEBUT = tempResultSet.getString(1);
			}

			tempResultSet.close();
			preStmt.close();
			connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
		}

		return DateFormatUtils.isFirstDateBeforeSecondDate(dtFinPrev,
				dt_DEBUT);

	}
	
	public synchronized Boolean checkConditionForRestartJobUpdated(
			String idIntervention) {
		// check for RESTART
		SimpleDateFormat sdfCompAcces = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		// Locale.US keeps the digits ASCII, so the text does not depend on the device locale.
		String curDt = sdfCompAcces.format(System.currentTimeMillis());
		String dt_DEBUT = curDt;
		// Calling another synchronized method here is allowed because Java monitors are reentrant
		// and the lock already held is reused.
		String tempDtFinPrev = getTempDtFinPrevForJob(idIntervention);
		Logger.log("STR_RESTRT", "TEMP CONDITION CHECK DT_DEBUT " + dt_DEBUT);
		Logger.log("STR_RESTRT", "TEMP CONDITION CHECK tempDtFinPrev " + tempDtFinPrev);
		// The projected end is passed first and the current time second.
		return DateFormatUtils.isFirstDateBeforeSecondDate(tempDtFinPrev,
				dt_DEBUT);

	}
	
	public synchronized String getDtDebutAddWithOneHourForRestartJob(
			String idIntervention) {
		String dt_DEBUT = null;
		ResultSet rst = null;
		PreparedStatement st = null;

		try {
			String sql = "SELECT DT_DEBUT FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ?";
			st = getConnectionObj().prepareStatement(sql);
			st.set(1, idIntervention);
			rst = st.executeQuery();
			while (rst.next()) {
				dt_DEBUT = rst.getString(1);
			}
			Logger.log("RESTART", "Dt_Debut " + dt_DEBUT);
			// If addHourToDateTime throws, the catch leaves dt_DEBUT unshifted and that value is
			// returned. It is null when the job has no time row.
			dt_DEBUT = DateFormatUtils.addHourToDateTime(dt_DEBUT, 1);
			Logger.log("RESTART", "Dt_Debut_1hr " + dt_DEBUT);

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rst != null) {
				try {
					rst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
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

		return dt_DEBUT;

	}
}
