package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.utils.Logger;

@SuppressLint("SimpleDateFormat")
public class Dao {

	/**
	 * Every method runs queries over this connection. Each is synchronized on this instance, so
	 * only one query sequence uses it at a time.
	 */
	public Connection connDao;

	/**
	 * Method used to get the deadline exceeded Jobs Count.
	 * 
	 * @param userId
	 *            - ID of the connected user.
	 * @return {@link Integer}
	 */
	public synchronized int getDedlineExceededJobsCount(int userId) {

		String requete = "";
		getIdCustomer();
		PreparedStatement statement = null;
		ResultSet rec = null;
		// The result is the sum of three counts. A query that fails is logged and adds nothing, so
		// the partial total is still returned. A status 4 job that matches more than one query is
		// counted once for each match.
		int result = 0;

		// The parentheses are kept because the string is pasted directly after IN.
		String tabIds = "(4)";
		requete = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.DT_SUPPR IS NULL AND (" + "(T_INTERVENTIONS.CD_STATUT_INTERV in " + tabIds + " AND T_INTERVENTIONS.DT_DEB_REAL < CURRENT TIMESTAMP) " + "OR (T_INTERVENTIONS.CD_STATUT_INTERV in(1,2) AND T_INTERVENTIONS.DT_FIN_PREV < CURRENT TIMESTAMP)"
				+ ") " + "AND T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION";

		try {
			statement = getConnectionObj().prepareStatement(requete);
			rec = statement.executeQuery();

			// COUNT without GROUP BY always yields exactly one row, so first() lands on the total.
			rec.first();

			result = result + rec.getInt(1);
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rec != null) {
				try {
					rec.close();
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
				// The commit runs whether or not the query succeeded.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// started jobs whose last recorded time ended before today
		String groupNbMin = "date(MAX(DT_FIN))";
		// A job with no time entries forms no group, so it is never counted here.
		requete = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION" + " AND ID_INTERVENTION IN (SELECT ID_INTERVENTION " + "FROM T_TEMPS_INTERV " + "GROUP BY ID_INTERVENTION " + "HAVING " + groupNbMin + " < CURRENT DATE)" + " AND CD_STATUT_INTERV=4 ";

		try {
			statement = getConnectionObj().prepareStatement(requete);
			rec = statement.executeQuery();

			rec.first();
			result = result + rec.getInt(1);
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rec != null) {
				try {
					rec.close();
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

		// started jobs of other users whose real start date is before today
		rec = null;
		// userId is an int, so concatenating it cannot break the SQL quoting.
		requete = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION" + " AND T_INTERVENTIONS.ID_USER!=" + userId + " AND CD_STATUT_INTERV=4 AND date(DT_DEB_REAL) < CURRENT DATE";

		PreparedStatement statement1 = null;
		ResultSet rec1 = null;
		try {
			statement1 = getConnectionObj().prepareStatement(requete);
			rec1 = statement1.executeQuery();

			try {
				// The outer query is also a single-row COUNT, so this loop runs once and adds the
				// same count once.
				while (rec1.next()) {
					// re-run the count query and add what it finds to the result
					statement = getConnectionObj().prepareStatement(requete);
					rec = statement.executeQuery();
					rec.first();
					result = result + rec.getInt(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rec != null) {
					try {
						rec.close();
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
			if (rec1 != null) {
				try {
					rec1.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statement1 != null) {
				try {
					statement1.close();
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

		return result;
	}

	/**
	 * Method used to get Late JobCount.
	 * 
	 * @param userId
	 * @return {@link Integer}
	 */
	public synchronized int getLateJobCount(int userId) {

		PreparedStatement statement = null;
		ResultSet rec = null;
		String requete = "";
		int result = 0;

		requete = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.DT_SUPPR IS NULL AND (" + "(T_INTERVENTIONS.CD_STATUT_INTERV in (4) AND T_INTERVENTIONS.DT_DEB_REAL < CURRENT TIMESTAMP) " + "OR (T_INTERVENTIONS.CD_STATUT_INTERV in(1,2) AND T_INTERVENTIONS.DT_FIN_PREV < CURRENT TIMESTAMP)"
				+ ") " + "AND T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION";

		try {
			statement = connDao.prepareStatement(requete);
			rec = statement.executeQuery();
			rec.first();
			// This uses the same condition as the first count in getDedlineExceededJobsCount. It
			// stays 0 if the query fails.
			result = rec.getInt(1);
		} catch (Exception e) {
			Logger.printException(e);

		} finally {
			if (rec != null) {
				try {
					rec.close();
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

		return result;
	}

	/**
	 * Method used to get the number of Reports.
	 * 
	 * @return {@link String}
	 */
	public synchronized String getReportsCount() {

		PreparedStatement statement = null;
		ResultSet rec = null;
		String requete = "";
		int result = 0;

		requete = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " + "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND CD_STATUT_INTERV ='5'";
		try {
			statement = connDao.prepareStatement(requete);
			rec = statement.executeQuery();
			rec.first();
			result = rec.getInt(1);
		} catch (Exception e) {
			Logger.printException(e);

		} finally {
			if (rec != null) {
				try {
					rec.close();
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
		// Returns "0" when the query fails.
		return "" + result;
	}

	/**
	 * Method used to get the number of Reports.
	 * 
	 * @param minDate
	 * @return {@link String}
	 */
	public synchronized String getReportsCountNew(String minDate) {

		PreparedStatement statement = null;
		ResultSet rec = null;
		String requete = "";
		int result = 0;

		// The comparison is done as text against DT_FIN_REAL formatted as yyyy-mm-dd. minDate must
		// use the same zero-padded layout for text order to match date order. Rows with a null
		// DT_FIN_REAL never match.
		requete = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " + "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND " + "(CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6') AND (DATEFORMAT(DT_FIN_REAL,'yyyy-mm-dd') >="
				+ "?" + ")";
		try {
			statement = getConnectionObj().prepareStatement(requete);
			// minDate is bound as a parameter rather than concatenated, so its contents are not
			// parsed as SQL.
			statement.set(1, minDate);
			rec = statement.executeQuery();
			rec.first();
			result = rec.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		} finally {
			if (rec != null) {
				try {
					rec.close();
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

		return "" + result;
	}

}
