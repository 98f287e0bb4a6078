package com.talvidor.dao;

import android.annotation.SuppressLint;

import com.sap.ultralitejni17.ConfigPersistent;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.DatabaseManager;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.retrofit.models.mobileAuth.AuthData;
import com.talvidor.utils.DateFormatUtils;
import com.talvidor.utils.Logger;

/**
 * Data access for the local UltraLite store. Every method is synchronized on the instance,
 * swallows its own exceptions and commits in its finally block, so callers never see a failure,
 * only a default value.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public ConfigPersistent config;
	public Connection connDao;

	/**
	 * Reads the domain of the session row. On any failure it returns an empty string.
	 */
	public synchronized String getUserDomain() {
		String domain = "";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "SELECT DOMAIN FROM t_session_nosync";
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			rs = stmt.executeQuery();
			// The loop keeps the value from the last row read. With the single session row that
			// setFirstLine inserts, this is that row's domain.
			while (rs.next()) {
				domain = rs.getString(1);
			}
		} catch (Exception e) {
			Logger.printException(e);
			e.printStackTrace();
			domain = "";
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			// The commit runs whether or not the query failed. A failed commit is only printed.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return domain;

	}

	/**
	 * The UPDATE has no WHERE clause, so it writes every row of t_session_nosync. It relies on
	 * that table holding the one session row.
	 */
	public synchronized void setUserDomain(String d) {
		String sql = "UPDATE t_session_nosync set DOMAIN= ? ";
		PreparedStatement stmt = null;
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			stmt.set(1, toBinary(d));
			stmt.execute();
		} catch (Exception e) {
			Logger.printException(e);
			e.printStackTrace();
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public synchronized void setUserScript(String s) {
		String sql = "UPDATE t_session_nosync set SCRIPT= ? ";
		PreparedStatement stmt = null;
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			stmt.set(1, toBinary(s));
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public synchronized String getUserScript() {
		String domain = "";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "SELECT SCRIPT FROM t_session_nosync";
		try {
			// When there is no connection it returns "" without querying. The finally block still
			// runs, and its commit on the null connection throws and is only printed.
			if (connDao != null) {
				stmt = getConnectionObj().prepareStatement(sql);
				rs = stmt.executeQuery();
				if (rs.next()) {
					domain = rs.getString(1);
				}

			} else
				return "";

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A NULL SCRIPT column, or a failure before the read, ends up as "".
		if (domain != null)
			return domain;

		return "";

	}
	
	public synchronized String getUserVersion() {
		String domain = "";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "SELECT APP_VERSION FROM T_USERS";
		try {
			if (connDao != null) {
				stmt = getConnectionObj().prepareStatement(sql);
				rs = stmt.executeQuery();
				if (rs.next()) {
					domain = rs.getString(1);
					Logger.log("Dao", "APP_VERSION=====>"+domain);
				}

			} else
				return "";

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (domain != null)
			return domain;

		return "";

	}

	/**
	 * Unlike the other readers, this one opens the connection from config when none exists yet.
	 */
	public synchronized String checkSynch() {
		String tmp = "";
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "SELECT LAST_SYNCH FROM t_session_nosync";
		try {
			if (connDao == null)
				connDao = DatabaseManager.connect(config);
			
			stmt = getConnectionObj().prepareStatement(sql);
			rs = stmt.executeQuery();
			if (rs.next()) {
				tmp = rs.getString(1);
			}

		} catch (Exception e) {
			Logger.printException(e);
			tmp = "";
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// setFirstLine stores LAST_SYNCH as NULL, and this check turns a null value into "".
		if (tmp != null)
			return tmp;

		return "";
	}

	// inserts the single row of the session table
	public synchronized void setFirstLine() {
		String sql = "INSERT INTO t_session_nosync(ID,STRT,HOST,PORT,SCRIPT,DRPSYNCH,LNG,LAST_SYNCH)"
				+ " VALUES "
				+ "('UNIQUELINE','','','','',0,'FR',NULL)";
		executeDDL(sql);

	}

	/**
	 * Counts interventions with status below 5 that are not deleted. count(*) always yields one
	 * row. Any failure gives 0.
	 */
	public synchronized int getNbreInterv() {
		String sql = "SELECT count(*) FROM T_INTERVENTIONS"
				+ " WHERE CD_STATUT_INTERV < 5" + " AND DT_SUPPR is NULL";
		ResultSet rs = null;
		int n = 0;
		PreparedStatement stmt = null;
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			rs = stmt.executeQuery();
			rs.next();
			n = rs.getInt(1);
		} catch (Exception e) {
			n = 0;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;
	}

	/**
	 * Counts unread (FL_LU = 0), non-deleted message attributions joined to their messages. Any
	 * failure gives 0.
	 */
	public synchronized int getNbreMsg() {
		String sql = "SELECT count(*) FROM T_MESSAGES_OPERATEUR,T_ATTRIB_MESSAGES_OPER"
				+ " WHERE T_MESSAGES_OPERATEUR.ID_MESSAGE=T_ATTRIB_MESSAGES_OPER.ID_MESSAGE"
				+ " AND T_ATTRIB_MESSAGES_OPER.DT_SUPPR is NULL"
				+ " AND T_ATTRIB_MESSAGES_OPER.FL_LU = 0";
		ResultSet rs = null;
		int n = 0;
		PreparedStatement stmt = null;
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			rs = stmt.executeQuery();
			rs.first();
			n = rs.getInt(1);
		} catch (Exception e) {
			n = 0;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;

	}

	/**
	 * True only if some user's DT_VERIF_PWD equals today's date. setDateLogin sets that date, and
	 * resetDateLogin clears it for all users.
	 */
	public synchronized boolean checkDateLogin() {
		String sql = "SELECT * FROM T_USERS WHERE DT_VERIF_PWD=CURRENT DATE";
		ResultSet rs = null;
		boolean var = false;
		PreparedStatement stmt = null;
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			rs = stmt.executeQuery();
			var = rs.next();
		} catch (Exception e) {
			var = false;
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return var;
	}

	public synchronized boolean checkAuthTokenLogin() {
		// With no stored auth data the result stays true.
		boolean var = true;
		AuthData authData = getUserToken();
		if (authData != null) {
			Logger.log("Dao", "AUTHEN TOKEN VALUE EXPIRY TIME ====>"
					+ authData.getExpiry());
			// User expiry date & time
			boolean authExpiryTime = DateFormatUtils
					.getFormattedDateFromAPIDateBase(authData.getExpiry());
			var = !authExpiryTime;
		}

		Logger.log("Dao", "AUTHEN TOKEN VALUE RESULT ====>" + var);
		return var;
	}

	public synchronized boolean updateStatutInterv(int cd_statut,
			String ID_INTERVENTION) {
		// Doubling each single quote keeps the value inside the SQL literal. String.valueOf turns
		// a null id into the text "null".
		String sql = "UPDATE T_INTERVENTIONS SET CD_STATUT_INTERV='"
				+ cd_statut + "' WHERE ID_INTERVENTION='"
				+ String.valueOf(ID_INTERVENTION).replace("'", "''")
				+ "'";
		return executeDDL(sql);
	}

	public synchronized void setAuthToken1(String login, String token,
			String expiryDate) {
		String sql = "UPDATE T_USERS " + "SET AUTH_TOKEN= '"
				+ String.valueOf(token).replace("'", "''")
				+ "' , AUTH_EXPIRY= '" + String.valueOf(expiryDate).replace("'", "''")
				+ "' " + "WHERE LOGIN_USER='"
				+ String.valueOf(login).replace("'", "''") + "'";
		executeDDL(sql);
	}

	public synchronized void setAuthToken(String login, String token,
			String expiryDate,String version) {
		PreparedStatement stmt = null;
		try {
		    String sql = "UPDATE T_USERS SET AUTH_TOKEN= 's', AUTH_EXPIRY= CURRENT DATE"
		        		+ " WHERE LOGIN_USER= ?" ;
			stmt = getConnectionObj().prepareStatement(sql);
			stmt.set(1, toBinary(login));
			stmt.execute();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void setDateLogin(String login, String token) {
		String sql = "UPDATE T_USERS " + "SET DT_VERIF_PWD=CURRENT DATE "
				+ "WHERE LOGIN_USER='" + String.valueOf(login).replace("'", "''")
				+ "' and AUTH_TOKEN ='" + String.valueOf(token).replace("'", "''")
				+ "'";
		executeDDL(sql);

	}

	/**
	 * No WHERE clause, so this clears the date for every user and makes checkDateLogin false until
	 * setDateLogin runs again.
	 */
	public synchronized void resetDateLogin() {
		String sql = "UPDATE T_USERS SET DT_VERIF_PWD=NULL";
		PreparedStatement stmt = null;
		try {
			stmt = getConnectionObj().prepareStatement(sql);
			stmt.execute();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
