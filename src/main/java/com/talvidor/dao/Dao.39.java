package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CustomFieldsByVal;
import com.talvidor.beans.InventoryDialogSerialNumber;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access over the UltraLite connection connDao. Queries close their result set and statement
 * before committing.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	/**
	 * Must be open before any method is called. Commits always go to this field directly.
	 */
	public Connection connDao;

	// -------------------CUSTOM
	// FIELDS-----------------------------------------------------

	public synchronized Vector<CustomFieldsByVal> getCFForClientDetail(
			int idClient) {
		Vector<CustomFieldsByVal> listClient = new Vector<>();
		ResultSet rs = null;
		PreparedStatement stat = null;
		try {
			// Unlike the site and equipment lookups, this one ignores rows with DT_SUPPR set.
			String request = "SELECT JSON_CF FROM T_CLIENTS WHERE  DT_SUPPR IS NULL AND ID_CLIENT = '"
					+ idClient + "'";
			stat = getConnectionObj().prepareStatement(request);
			rs = stat.executeQuery();

			while (rs.next()) {
				String jsonCF = rs.getString(1);

				// A JSON_CF that does not parse, or an entry missing one of the three keys, ends
				// only this row's loop. Entries already added from it stay in the list.
				try {

					if (!TextUtils.isEmpty(jsonCF)) {

						JSONArray jsonArr = new JSONArray(jsonCF);

						for (int i = 0; i < jsonArr.length(); i++) {

							// Get elements in Array
							new JSONObject();
							JSONObject explrObject = jsonArr.getJSONObject(i);
							int idCF = explrObject
									.getInt(KEYS.CustomField.ID_CUSTOM_FIELD);
							String labelCF = explrObject
									.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							String valCF = explrObject
									.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);

							// Entries whose value is empty or the text "null" in any letter case
							// are skipped. Only fields that carry a real value reach the list.
							if (!TextUtils.isEmpty(valCF)
									&& !valCF.equalsIgnoreCase("null")) {
								CustomFieldsByVal cfc = new CustomFieldsByVal(
										idCF, "", labelCF,
										"", valCF, 0);
								listClient.add(cfc);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Order comes from CustomFieldsByVal's own comparison, not from position in the JSON
			// array.
			Collections.sort(listClient);

		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stat != null) {
				try {
					stat.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The commit runs on every path, failed query included. Its own error is only
				// printed, so the returned list is not affected.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Never null. The vector is empty when no row matches, the row has no fields, or the query
		// fails.
		return listClient;
	}

	public synchronized Vector<CustomFieldsByVal> getCFForSite(int idSite) {
		Vector<CustomFieldsByVal> listClient = new Vector<>();
		ResultSet rs = null;
		PreparedStatement stat = null;
		try {
			String request = "SELECT JSON_CF FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT = '"
					+ idSite + "'";
			stat = getConnectionObj().prepareStatement(request);

			rs = stat.executeQuery();

			while (rs.next()) {
				String jsonCF = rs.getString(1);

				try {

					if (!TextUtils.isEmpty(jsonCF)) {

						JSONArray jsonArr = new JSONArray(jsonCF);

						for (int i = 0; i < jsonArr.length(); i++) {

							// Get elements in Array
							new JSONObject();
							JSONObject explrObject = jsonArr.getJSONObject(i);
							int idCF = explrObject
									.getInt(KEYS.CustomField.ID_CUSTOM_FIELD);
							String labelCF = explrObject
									.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							String valCF = explrObject
									.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);

							if (!TextUtils.isEmpty(valCF)
									&& !valCF.equalsIgnoreCase("null")) {
								CustomFieldsByVal cfc = new CustomFieldsByVal(
										idCF, "", labelCF,
										"", valCF, 0);
								listClient.add(cfc);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Collections.sort(listClient);
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stat != null) {
				try {
					stat.close();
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
		return listClient;
	}

	public synchronized Vector<CustomFieldsByVal> getCFForEquip(int idEquip) {
		Vector<CustomFieldsByVal> listClient = new Vector<>();
		ResultSet rs = null;
		PreparedStatement stat = null;
		try {
			String request = "SELECT JSON_CF FROM T_EQUIPEMENTS_CLIENTS WHERE ID_EQUIPEMENT_CLIENT = '"
					+ idEquip + "'";
			stat = getConnectionObj().prepareStatement(request);

			rs = stat.executeQuery();

			while (rs.next()) {
				String jsonCF = rs.getString(1);

				try {

					if (!TextUtils.isEmpty(jsonCF)) {

						JSONArray jsonArr = new JSONArray(jsonCF);

						for (int i = 0; i < jsonArr.length(); i++) {

							// Get elements in Array
							new JSONObject();
							JSONObject explrObject = jsonArr.getJSONObject(i);
							int idCF = explrObject
									.getInt(KEYS.CustomField.ID_CUSTOM_FIELD);
							String labelCF = explrObject
									.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							String valCF = explrObject
									.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);

							if (!TextUtils.isEmpty(valCF)
									&& !valCF.equalsIgnoreCase("null")) {
								CustomFieldsByVal cfc = new CustomFieldsByVal(
										idCF, "", labelCF,
										"", valCF, 0);
								listClient.add(cfc);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Collections.sort(listClient);

		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stat != null) {
				try {
					stat.close();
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
		return listClient;
	}

	/**
	 * Gets debut time
	 *
	 * @param idd
	 *            the job id
	 *
	 * @return the start time, or null if none is found
	 */
	public String getDebutTime(String idd) {
		String req = "SELECT DT_DEBUT FROM T_TEMPS_INTERV WHERE ID_INTERVENTION=?";
		PreparedStatement stat = null;
		ResultSet rs = null;
		String temp = null;
		try {
			stat = connDao.prepareStatement(req);
			stat.set(1, idd);
			rs = stat.executeQuery();

			// Without ORDER BY, the last matching row read wins when several match. Returns null
			// when none match or the query fails.
			while (rs.next()) {
				temp = rs.getString(1);
			}
			rs.close();
			stat.close();
			connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
		}
		return temp;
	}

	public synchronized boolean updatePieceSerial(String idInter,
			String currentDate, String idPieceSerial) {
		PreparedStatement stat = null;

		boolean Ex = true;
		try {
			stat = getConnectionObj()
					.prepareStatement(
							"UPDATE T_PIECE_SERIALS SET ID_INTERVENTION = ?,DT_USED = ? WHERE ID_PIECE_SERIAL = ?");
			stat.set(1, idInter);
			stat.set(2, currentDate);
			stat.set(3, idPieceSerial);
			stat.execute();
		} catch (Exception e) {
			// Returns false only when preparing or running the update throws. An id that matches
			// no row still gives true.
			Ex = false;
			e.printStackTrace();
		} finally {
			if (stat != null) {
				try {
					stat.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Committed even when the update failed.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Ex;
	}

	public synchronized ArrayList<InventoryDialogSerialNumber> getSelectedPiece(
			String idPiece, String idInter, String idStock) {
		PreparedStatement stat = null;
		ResultSet rs = null;
		ArrayList<InventoryDialogSerialNumber> arrayList = new ArrayList<>();

		try {
			// Only serials with DT_USED set count, such as those updatePieceSerial has tied to
			// this job.
			String request = "SELECT SERIAL FROM T_PIECE_SERIALS WHERE "
					+ "ID_STOCK = ? AND ID_PIECE = ?"
					+ " AND " + "ID_INTERVENTION = ?"
					+ " AND DT_USED IS NOT NULL";
			stat = getConnectionObj().prepareStatement(request);
			stat.set(1, idStock);
			stat.set(2, idPiece);
			stat.set(3, idInter);

			rs = stat.executeQuery();
			// Ids are positions in the result, counted from 1, not database ids. Every entry
			// starts selected because the query only returns serials already used on this job.
			int id = 0;
			while (rs.next()) {
				InventoryDialogSerialNumber sDialogSerialNumber = new InventoryDialogSerialNumber();
				sDialogSerialNumber.setName(rs.getString(1));
				id++;
				sDialogSerialNumber.setId(id);
				sDialogSerialNumber.setSelected(true);
				arrayList.add(sDialogSerialNumber);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stat != null) {
				try {
					stat.close();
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

	public synchronized boolean checkSelectedPiece(String idPiece,
			String idInter, String idStock, String idPieceSerial) {
		PreparedStatement stat = null;
		ResultSet rs = null;

		boolean val = false;

		try {
			String request = "SELECT SERIAL FROM T_PIECE_SERIALS WHERE "
					+ "ID_STOCK = ? AND ID_PIECE = ?"
					+ " AND " + "ID_INTERVENTION = ? AND "
					+ "ID_PIECE_SERIAL = ?"
					+ " AND DT_USED IS NOT NULL";
			stat = getConnectionObj().prepareStatement(request);
			stat.set(1, idStock);
			stat.set(2, idPiece);
			stat.set(3, idInter);
			stat.set(4, idPieceSerial);

			rs = stat.executeQuery();

			// One matching row is enough for true. Query errors leave false.
			if (rs.next()) {
				val = true;
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stat != null) {
				try {
					stat.close();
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

		return val;
	}

	public synchronized String getAllJobsCount() {
		// Stays "0" if the query throws.
		String total = "0";
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = getConnectionObj()
					.prepareStatement(
							"SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND DT_DEB_PREV IS NOT NULL");
			rs = stat.executeQuery();
			// COUNT always yields exactly one row, so first() lands on it. The join leaves out
			// jobs whose type has no TREF_TYPE_INTERVENTION row, and jobs without DT_DEB_PREV are
			// not counted.
			rs.first();
			total = "" + rs.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stat != null) {
				try {
					stat.close();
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
		return total;
	}
}
