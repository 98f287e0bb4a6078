package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.JobDetailsModel;
import com.talvidor.utils.Logger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 *         This class contains the queries to perform the operations on the
 *         database.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	/** Connection object for the data base connection */
	public Connection connDao;

	/**
	 * This function gets the details of the latest planned job of the current
	 * user that is new, or that is scheduled and planned to start before
	 * today.
	 * 
	 * @return Job Model Object if nothing is found null will be returned
	 */
	public JobDetailsModel getDetailOfJobScheduledBeforeToday() {
		JobDetailsModel jobModel = null;

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		final SimpleDateFormat format1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.US);
		// get todays date.
		final Date currentDate = new Date();

		// Zero-padded yyyy-MM-dd strings sort in day order, so the string comparison in the query
		// matches date order. Locale.US keeps the digits ASCII.
		final String todaysDate = format.format(currentDate);
		final String currentDateTime = format1.format(currentDate);

		// value for DT_DEB_PREV.
		final String startDate = todaysDate + " 00:00";
		final String endDate = todaysDate + " 23:59";

		// objects of calendar to change the date to get the yesterday tomorrow.
		Calendar calendar = null;

		// FOR YESTERDAY'S DATE.
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.add(Calendar.DATE, -1);// added -1 day which gives the yesterdays date.

		final String yestersDate = format.format(calendar.getTime());

		// FOR TOMORROW'S DATE.
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.add(Calendar.DATE, 1);// added +1 day which gives the tomorrows date.

		final String tomorrowsDate = format.format(calendar.getTime());

		// AND binds tighter than OR, so every job with status 1 matches whatever its date, and the
		// date test applies only to status 2.
		String sql = "SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, "
				+ "TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,"
				+ "T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,"
				+ "NO_INT_CUST, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE "
				+ "T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
				+ "AND ((CD_STATUT_INTERV=1 OR CD_STATUT_INTERV=2 AND ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <'"
				+ todaysDate
				+ "'))) "
				+ " )"
				+ " AND T_INTERVENTIONS.ID_USER="
				+ getUser().getId()
				+ " ORDER BY DT_DEB_PREV DESC";

		try {
			statement = getConnectionObj().prepareStatement(sql);
			resultSet = statement.executeQuery();

				// Only the first row is read, and with DT_DEB_PREV DESC this is the matching job
				// with the latest planned start.
				if (resultSet.next()) {

					jobModel = new JobDetailsModel();
					jobModel.setIdJob(resultSet.getString(1));
					jobModel.setJobStatus(resultSet.getInt(4));
					jobModel.setSiteName(resultSet.getString(5));
					jobModel.setJobType(resultSet.getString(6));
					jobModel.setIdModel(String.valueOf(resultSet.getInt(7)));
					jobModel.setLat(resultSet.getString(9));
					jobModel.setLon(resultSet.getString(10));
					jobModel.setJobNumber(resultSet.getInt(11));
					jobModel.setEquipmentName(resultSet.getString(12));
					jobModel.setIdClient(resultSet.getInt(13));
					jobModel.setIdSite(resultSet.getInt(14));
					jobModel.setIdEquipment(resultSet.getInt(15));
					jobModel.setRefCustomer(resultSet.getString(16));
					// Columns 2, 3 and 17 to 19 are selected but not copied into the model.
					jobModel.setJobUserId(resultSet.getInt(8));
			}
			resultSet.close();
			statement.close();
			connDao.commit();
		} catch (Exception e1) {
			// If reading fails after the model is created, the partly filled model is still
			// returned. A failure before that returns null.
			Logger.printException(e1);
		}
		return jobModel;
	}
	
	/**
	 * This function gets the details of the latest planned job of the current
	 * user that is new, or that is scheduled and planned to start after
	 * today.
	 * 
	 * @return Job Model Object if nothing is found null will be returned
	 */
	public JobDetailsModel getDetailOfJobScheduledAfterToday() {
		JobDetailsModel jobModel = null;

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		final SimpleDateFormat format1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.US);
		// get todays date.
		final Date currentDate = new Date();

		final String todaysDate = format.format(currentDate);
		final String currentDateTime = format1.format(currentDate);

		// value for DT_DEB_PREV.
		final String startDate = todaysDate + " 00:00";
		final String endDate = todaysDate + " 23:59";

		// objects of calendar to change the date to get the yesterday tomorrow.
		Calendar calendar = null;

		// FOR YESTERDAY'S DATE.
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.add(Calendar.DATE, -1);// added -1 day which gives the yesterdays date.

		final String yestersDate = format.format(calendar.getTime());

		// FOR TOMORROW'S DATE.
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.add(Calendar.DATE, 1);// added +1 day which gives the tomorrows date.

		final String tomorrowsDate = format.format(calendar.getTime());

		// AND binds tighter than OR, so every job with status 1 matches whatever its date, and
		// only status 2 jobs must be planned to start after today.
		String sql = "SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, "
				+ "TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,"
				+ "T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,"
				+ "NO_INT_CUST, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND ((CD_STATUT_INTERV=1 OR CD_STATUT_INTERV=2 AND ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') >'"
				+ todaysDate
				+ "'))) "
				+ " )"
				+ " AND T_INTERVENTIONS.ID_USER="
				+ getUser().getId()
				+ " ORDER BY DT_DEB_PREV DESC";

		try {
			statement = getConnectionObj().prepareStatement(sql);
			resultSet = statement.executeQuery();

				// Only the first row is read, and with DT_DEB_PREV DESC this is the matching job
				// with the latest planned start.
				if (resultSet.next()) {

					jobModel = new JobDetailsModel();
					jobModel.setIdJob(resultSet.getString(1));
					jobModel.setJobStatus(resultSet.getInt(4));
					jobModel.setSiteName(resultSet.getString(5));
					jobModel.setJobType(resultSet.getString(6));
					jobModel.setIdModel(String.valueOf(resultSet.getInt(7)));
					jobModel.setLat(resultSet.getString(9));
					jobModel.setLon(resultSet.getString(10));
					jobModel.setJobNumber(resultSet.getInt(11));
					jobModel.setEquipmentName(resultSet.getString(12));
					jobModel.setIdClient(resultSet.getInt(13));
					jobModel.setIdSite(resultSet.getInt(14));
					jobModel.setIdEquipment(resultSet.getInt(15));
					jobModel.setRefCustomer(resultSet.getString(16));
					// Columns 2, 3 and 17 to 19 are selected but not copied into the model.
					jobModel.setJobUserId(resultSet.getInt(8));
			}
			resultSet.close();
			statement.close();
			connDao.commit();
		} catch (Exception e1) {
			// If reading fails after the model is created, the partly filled model is still
			// returned. A failure before that returns null.
			Logger.printException(e1);
		}
		return jobModel;
	}
	
	/**
	 * This function will return the jobs count of dead line exceeded for the
	 * current user, counting the started jobs only when their user id does
	 * not match the secondary user id.
	 * 
	 * @param auxUserId
	 * @return count of jobs exceeded dead line exceeded job excluding the
	 *         secondary user id.
	 */
	public synchronized int getDedlineExceededJobsCountExcludingAuxUser(int auxUserId) {
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		// Each of the three queries adds its count to this total. A query that throws adds
		// nothing, and the later queries still run.
		int deadLineExceededCount = 0;
		
		//query for not started jobs whose planned end date is before today.
		String strDeadLineExceedJobsforToday = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION" +
				" WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
				"AND (date(DT_FIN_PREV )< CURRENT DATE) " +
				"AND CD_STATUT_INTERV<=2 AND" +
				" T_INTERVENTIONS.ID_USER=" + getUser().getId();

			try {
				statement = getConnectionObj().prepareStatement(
						strDeadLineExceedJobsforToday);
				resultSet = statement.executeQuery();
				// A COUNT query returns one row even when nothing matches, so first() positions on
				// it and the value is 0 when no job qualifies.
				resultSet.first();
				// Status 2 or below covers the not started jobs, including the new (1) and
				// scheduled (2) ones used above.
				deadLineExceededCount += resultSet.getInt(1);
			} catch (Exception e) {
				Logger.printException(e);
			} finally {
				if (resultSet != null) {
					try {
						resultSet.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			if (statement != null) {
					try {
						statement.close();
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

		//query for started jobs whose last recorded time ended before today.
		String strDeadLineExceedStartedJobs = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
				"WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
				"AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION " +
				"HAVING date(MAX(DT_FIN)) < CURRENT DATE) " +
				"AND CD_STATUT_INTERV=4 AND T_INTERVENTIONS.ID_USER=" + getUser().getId();

			// Only jobs with at least one row in T_TEMPS_INTERV can match the IN subquery, so
			// started jobs without recorded times are never counted here.
			try {
				statement = getConnectionObj().prepareStatement(
						strDeadLineExceedStartedJobs);
				resultSet = statement.executeQuery();
				resultSet.first();
				deadLineExceededCount += resultSet.getInt(1);
			} catch (Exception e) {
				Logger.printException(e);
			} finally {
				if (resultSet != null) {
					try {
						resultSet.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			if (statement != null) {
					try {
						statement.close();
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

		PreparedStatement secondaryUserStatement = null;
		ResultSet secondaryUserResult = null;
			
		try {
			//query for started jobs started before today that do not belong to the secondary user.
			String strDeadLineExceedJobsOfSecondaryUser = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
					"AND T_INTERVENTIONS.ID_USER!=" + auxUserId + " " +
					"AND CD_STATUT_INTERV=4 AND date(DT_DEB_REAL) < CURRENT DATE " +
					"AND T_INTERVENTIONS.ID_USER=" + getUser().getId();

			// This query requires ID_USER to differ from auxUserId and to equal the current user's
			// id, so if auxUserId is the current user's id the count is zero.
			secondaryUserStatement = getConnectionObj().prepareStatement(
					strDeadLineExceedJobsOfSecondaryUser);
			
			//execute the query
			secondaryUserResult = secondaryUserStatement.executeQuery();
		
			//run the count query again for each returned row and add its result.
			try {
				// COUNT without GROUP BY always yields exactly one row, so this loop body runs
				// once and adds that count a single time.
				while (secondaryUserResult.next()) {
					statement = getConnectionObj().prepareStatement(
							strDeadLineExceedJobsOfSecondaryUser);
					resultSet = statement.executeQuery();
					resultSet.first();
					deadLineExceededCount += resultSet.getInt(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (resultSet != null) {
					try {
						resultSet.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (statement != null) {
					try {
						statement.close();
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
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (secondaryUserResult != null) {
				try {
					secondaryUserResult.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		if (secondaryUserStatement != null) {
				try {
					secondaryUserStatement.close();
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
		
		return deadLineExceededCount;
	}
	
	/**
	 * This function will get the count of the not started jobs of the current
	 * user that are planned to start after today.
	 * @param auxUserId not used by the query
	 * @return String representing the count of the jobs to come, or null if
	 *         it could not be read
	 */
	public synchronized String getToComeJobCountExcludingAuxUser(int auxUserId) 
	{
		String nbsJobs = null;
		
		PreparedStatement statement = null;
		ResultSet finalResult = null;		
		
		//Query to count the jobs that are to come for the current user 
		String toComeJobCountQuery = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE " +
				"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND " +
				"date(dt_deb_prev) > CURRENT DATE " +
				"AND CD_STATUT_INTERV <3 AND T_INTERVENTIONS.ID_USER=" 
				+ getUser().getId();
		
		
		try {
			
			statement = getConnectionObj().prepareStatement(
					toComeJobCountQuery);
			//execute the query to get the jobs to come.
			finalResult = statement.executeQuery();
			
			finalResult.first();
			// The count is read as a string, so callers get text such as "0" rather than an int.
			nbsJobs = finalResult.getString(1);

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (finalResult != null) {
				try {
					finalResult.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		if (statement != null) {
				try {
					statement.close();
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

		// Returns null only when the query or the read throws. An empty match still gives "0".
		return nbsJobs;
	}
}
