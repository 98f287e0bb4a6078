package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao;
	PreparedStatement ps;

	/**
	 * Writes one report answer per item and intervention. When typeSave is 1, a value of "0" means
	 * no row is kept: the insert is skipped and an existing row is deleted. A non-numeric value
	 * with typeSave 1 makes parseInt throw, so nothing is written.
	 */
	public synchronized void updateValue(String value, String comment,
			int id_item, String id_intervention, int typeSave) {
		PreparedStatement ps = null;
		PreparedStatement pr = null;
		ResultSet rs = null;
		// quotes are doubled so the id stays inside its SQL string literal
		String escaped_intervention = String.valueOf(id_intervention).replace("'", "''");
		String query = "SELECT COUNT(*) FROM T_SAISIE_RAPPORT WHERE ID_MODELE_ITEM ="
				+ id_item + " AND ID_INTERVENTION = '" + escaped_intervention + "'";
		try {
			PreparedStatement pss = getConnectionObj().prepareStatement(query);
			rs = pss.executeQuery();
			// COUNT(*) always yields one row, so next() needs no check.
			rs.next();
			if (rs.getInt(1) == 0) {
				// The || short-circuits, so the value is parsed only when typeSave is 1.
				if (typeSave != 1 || Integer.parseInt(value) != 0) {
					try {

						// Positional VALUES depend on the table's column order: intervention,
						// item, value, comment, timestamp, then a NULL last column.
						String query2 = "INSERT INTO T_SAISIE_RAPPORT VALUES(?,?,?,?,CURRENT TIMESTAMP,NULL)";

						ps = getConnectionObj()
								.prepareStatement(query2);
						ps.set(1, toBinary(id_intervention));
						ps.set(2, id_item);
						// The value is cut to 512 and the comment to 3072 before storing.
						ps.set(3, toBinary(cutString(value, 512)));
						ps.set(4, toBinary(cutString(comment, 3072)));
						ps.execute();
					} catch (Exception e) {
						Logger.printException(e);
					} finally {
						if (ps != null) {
							try {
								ps.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							connDao.commit();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}
			} else {
				if (typeSave == 1 && Integer.parseInt(value) == 0) {
					String sql = "DELETE FROM T_SAISIE_RAPPORT WHERE ID_MODELE_ITEM="
							+ id_item
							+ " AND ID_INTERVENTION='"
							+ escaped_intervention
							+ "'";
					executeDDL(sql);
				} else {

					try {
						String update_sql = "UPDATE T_SAISIE_RAPPORT SET VALEUR_ITEM = ?,COMMENTAIRE_ITEM = ? "
								+ ",DT_SUPPR=NULL WHERE ID_MODELE_ITEM = ? AND ID_INTERVENTION = ? ";
						pr = getConnectionObj()
								.prepareStatement(update_sql);
						pr.set(1, toBinary(cutString(value, 512)));
						pr.set(2, toBinary(cutString(comment, 3072)));
						pr.set(3, id_item);
						pr.set(4, toBinary(id_intervention));
						pr.execute();

					} catch (Exception e) {
						Logger.printException(e);
					} finally {
						if (pr != null) {
							try {
								pr.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							connDao.commit();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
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
			try {
				// Commits run in every finally, even after a failed statement, so earlier work on
				// connDao is committed regardless.
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when execute() did not throw. The ps field is shared, and synchronized
	 * keeps another call from replacing it before close().
	 */
	public synchronized boolean executeDDL(String sql) {
		boolean status = false;
		Logger.log("TAG", "executing sql statements---->" + sql);
		try {
			ps = getConnectionObj().prepareStatement(sql);
			ps.execute();
			status = true;
		} catch (Exception e) {
			Logger.log("TAG", "executing sql statements exception---->" + e);
			Logger.printException(e);

		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return status;

	}
	public synchronized boolean executeDDLNew(String sql) {
		boolean status = false;
		Logger.log("TAG", "executing sql statements---->" + sql);
		try {
			ps = getConnectionObj().prepareStatement(sql);
			ps.execute();
			status = true;
		} catch (Exception e) {
			Logger.log("TAG", "executing sql statements exception---->" + e);
			Logger.printException(e);

		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return status;

	}

	public synchronized ArrayList<String> getItemValues(String id_modele_item) {

		ArrayList<String> al_Item_Values = new ArrayList<String>();
		// Rows marked deleted are left out and the rest come back oldest-modified first. On error,
		// the values read so far are returned.
		String query = "SELECT NM_VALUE_ITEM FROM TREF_MODELE_VALUE_ITEM WHERE ID_MODELE_ITEM = ?"
				+ " AND DT_SUPPR IS NULL ORDER BY DT_MODIF";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			ps = getConnectionObj().prepareStatement(query);
			ps.set(1, id_modele_item);
			rs = ps.executeQuery();

			while (rs.next()) {
				al_Item_Values.add(encodeString(rs.getBytes(1)));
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
			if (ps != null) {
				try {
					ps.close();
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
		return al_Item_Values;
	}
	public synchronized int checkSynchronisation (int flg_sync_etape){
		int db_flg_sync_value=0;
		String db_flg_sync="";
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Only steps 1 to 4 map to a column. Any other step leaves the SQL empty, preparing it
			// fails, and 0 is returned.
			if (flg_sync_etape == 1) {
				db_flg_sync = "SELECT FL_SYNC_DEBUT FROM T_CUSTOMERS";
			} else if (flg_sync_etape == 2) {
				db_flg_sync = "SELECT FL_SYNC_REPRENDRE FROM T_CUSTOMERS";
			} else if (flg_sync_etape == 3) {
				db_flg_sync = "SELECT FL_SYNC_SUSPENDRE FROM T_CUSTOMERS";
			} else if (flg_sync_etape == 4) {
				db_flg_sync = "SELECT FL_SYNC_FIN FROM T_CUSTOMERS";
			}
			
			ps = getConnectionObj().prepareStatement(db_flg_sync);
			rs = ps.executeQuery();
			// Only the first row is read. 0 is also returned when any step throws.
			rs.next();
			db_flg_sync_value = rs.getInt(1);
			Log.i("Flag", "FL :"+db_flg_sync_value);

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
			if (ps != null) {
				try {
					ps.close();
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
		return db_flg_sync_value;
	}
}
