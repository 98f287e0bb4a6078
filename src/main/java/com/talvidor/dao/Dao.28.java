package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.JobsCount;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";

	private String requiredSuspendedJobCountCheckFormat = "yyyy-MM-dd";

	public synchronized JobsCount getCountsOfVariousJobs(String currentDate,
														 int userId) {
		JobsCount jobsCount = new JobsCount();

		// This local shadows the currentDateFormat field, so "today" here is formatted as
		// yyyy-MM-dd. The field's full date-time pattern is only used in checkJobSuspendedStatus.
		SimpleDateFormat currentDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.US);

		PreparedStatement pStatement;
		ResultSet resultSet;
		String queryString;
		// All four queries share one try, so a failure in one skips the rest, and their counts
		// keep whatever JobsCount starts with. currentDate must be yyyy-MM-dd to match the
		// DATEFORMAT output it is compared to.
		try {
			// All Scheduled Jobs
			queryString = "SELECT count(*) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE ("
					+ "DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
					+ currentDate
					+ "') AND ("
					+ "DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='"
					+ currentDate
					+ "')  AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2))";
			pStatement = connDao.prepareStatement(queryString);
			resultSet = pStatement.executeQuery();

			while (resultSet.next()) {
				jobsCount.setScheduledJob(Integer.parseInt(resultSet
						.getString(1)));
			}
			resultSet.close();
			pStatement.close();
			connDao.commit();

			// All Started Job
			queryString = "SELECT count(*) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE"
					+ " T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
					+ "ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE ("
					+ "date(DT_DEBUT) <= CURRENT DATE) AND '"
					+ currentDate + "'=CURRENT DATE AND DT_FIN IS NULL)";
			pStatement = connDao.prepareStatement(queryString);
			resultSet = pStatement.executeQuery();
			while (resultSet.next()) {
				jobsCount.setStartedJob(Integer.parseInt(resultSet
						.getString(1)));
				Log.w("Started Job : ", " " + resultSet.getInt(1) + " Date: "
						+ currentDate);
			}

			resultSet.close();
			pStatement.close();
			connDao.commit();

			// All Completed Job
			queryString = "SELECT count(*) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE "
					+ "T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
					+ "(DATEFORMAT(DT_FIN_REAL,'yyyy-mm-dd') ='"
					+ currentDate + "') AND (CD_STATUT_INTERV=5)";
			pStatement = connDao.prepareStatement(queryString);
			resultSet = pStatement.executeQuery();
			while (resultSet.next()) {
				jobsCount.setCompletedJob(Integer.parseInt(resultSet
						.getString(1)));
			}

			resultSet.close();
			pStatement.close();
			connDao.commit();

			// All Suspended Job
			queryString = "SELECT ID_INTERVENTION FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE "
					+ "T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
					+ "CD_STATUT_INTERV=4 AND ID_INTERVENTION IN ("
					+ "SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
					+ currentDate + "'))";

			pStatement = connDao.prepareStatement(queryString);
			resultSet = pStatement.executeQuery();
			int suspendedJobCount = 0;
			// A status-4 job counts only if its latest DT_FIN falls on currentDate. Each row runs
			// one extra query.
			while (resultSet.next()) {
				if (checkJobSuspendedStatus(currentDate,
						encodeString(resultSet.getBytes(1)))) {
					suspendedJobCount++;
				}
			}
			jobsCount.setSuspendedJob(suspendedJobCount);
			resultSet.close();
			pStatement.close();
			connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
		}

		// Running jobs of other users are added to the started count only when the requested date
		// is the device's own today.
		if (currentDateFormat.format(new Date()).equals(currentDate)) { // check
																		// current
																		// date
																		// and
																		// screening
																		// date
			try {
				// For Current Started Job(Job is Running but not self username)
				queryString = "SELECT count(*)FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE "
						+ "T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
						+ "T_INTERVENTIONS.ID_USER!="
						+ userId
						+ " AND "
						+ "CD_STATUT_INTERV=3";
				pStatement = connDao.prepareStatement(queryString);
				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					jobsCount.setStartedJob(jobsCount.getStartedJob()
							+ Integer.parseInt(resultSet.getString(1)));
				}
				resultSet.close();
				pStatement.close();
				connDao.commit();
			} catch (Exception e) {
				Logger.printException(e);
			}
		}

		// This count is added on top of the per-job suspended count computed above.
		try {
			// For Current Suspended Job(Job is Started from Particular Date and
			// is Suspended from
			// other User, not from Current user)
			queryString = "SELECT  count(*)FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE "
					+ "T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
					+ "T_INTERVENTIONS.ID_USER!="
					+ userId
					+ " AND "
					+ "CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"
					+ currentDate + "'";

			pStatement = connDao.prepareStatement(queryString);
			resultSet = pStatement.executeQuery();
			while (resultSet.next()) {
				jobsCount.setSuspendedJob(jobsCount.getSuspendedJob()
						+ Integer.parseInt(resultSet.getString(1)));
			}

			resultSet.close();
			pStatement.close();
			connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
		}

		return jobsCount;
	}

	/**
	 * Returns true only if the job's latest DT_FIN, reduced to its date part, equals currentDate.
	 * A failed lookup or parse returns false.
	 */
	private synchronized boolean checkJobSuspendedStatus(String currentDate,
														 String jobId) {
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;
		String queryString;
		String dateForSuspendedCount;
		boolean sameDate = false;
		try {
			queryString = "SELECT MAX(DT_FIN) FROM T_TEMPS_INTERV WHERE ID_INTERVENTION" + "='"
					+ jobId + "'";
			pStatement = getConnectionObj().prepareStatement(queryString);
			resultSet = pStatement.executeQuery();
			while (resultSet.next()) {
				if (!TextUtils.isEmpty(resultSet.getString(1))) {
					try {
						// Parses with the yyyy-MM-dd HH:mm:ss field pattern and reformats to
						// yyyy-MM-dd, dropping the time so it can be compared with currentDate.
						dateForSuspendedCount = getDateWithRequiredpatternForCalander(resultSet.getString(1), currentDateFormat,
								requiredSuspendedJobCountCheckFormat);
						Logger.log("Suspended Job Calander ", currentDate + " "
								+ dateForSuspendedCount);
					} catch (ParseException e) {
						Logger.printException(e);
						// Clearing the date means an unparsable DT_FIN never matches.
						dateForSuspendedCount = "";
						sameDate = false;
					}
				} else {
					dateForSuspendedCount = "";
				}

				if (dateForSuspendedCount.equals(currentDate)) {
					sameDate = true;
				}
			}

		} catch (Exception e) {
			Logger.printException(e);
			// a failed lookup never counts as suspended on this date
			sameDate = false;
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pStatement != null) {
				try {
					pStatement.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The commit runs even after a failed query, closing the read the same way the caller
			// does after each statement.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sameDate;
	}

}
