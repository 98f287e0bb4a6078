package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Families;
import com.talvidor.beans.SharedBlocks;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each query reads through getConnectionObj(). A failure is logged or printed, and the method
 * returns its default or partial result instead of throwing.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * Builds one string from the equipment's custom fields that have a non-empty value, each added
	 * as " label value". For example, Color=red and Size="" give " Color red", with the leading
	 * space kept. Returns null when no field qualifies or the query fails.
	 */
	public synchronized String getAllCFEquip(int idEquip) {

		PreparedStatement preparedStat = null;
		ResultSet result = null;
		String CFList = null;
		try {
			// Récupération des CF
			String sqlQuery = "SELECT JSON_CF FROM T_EQUIPEMENTS_CLIENTS"
					+ " WHERE ID_EQUIPEMENT_CLIENT = '" + idEquip
					+ "'";
			preparedStat = getConnectionObj().prepareStatement(sqlQuery);
			result = preparedStat.executeQuery();
			JSONArray jsonArray = null;

			// on fait la concatenation de tous les CF preparé
			while (result.next()) {
				String currentCF = result.getString(1);
				// A malformed array, or an entry missing the label or value key, stops only this
				// row's loop. Entries appended before it stay in the result.
				try {
					if (!TextUtils.isEmpty(currentCF)) {

						jsonArray = new JSONArray(currentCF);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject cfObj = new JSONObject();
							cfObj = jsonArray.getJSONObject(i);

							String labelCF = cfObj
									.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							String valueCF = cfObj
									.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);

							if (!TextUtils.isEmpty(valueCF)) {
								CFList = (CFList == null ? "" : CFList) + " "
										+ labelCF + " " + valueCF;
							}

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {

			Logger.printException(e);

		} finally {

			if (result != null) {
				try {
					result.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			if (preparedStat != null) {
				try {
					preparedStat.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			try {
				// The commit runs whether or not the query failed, and its own failure is only
				// printed.
				connDao.commit();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}

		return CFList;
	}

	/**
	 * Get all families of the report model, with their shared block data
	 * 
	 * @param idReport
	 * @param idIntervention
	 * @return
	 */
	public synchronized Vector<Families> getAllFamiliesWithSB(int idReport,
			String idIntervention) {

		// The result is never null. If reading fails midway, the rows collected so far are
		// returned.
		Vector<Families> familyList = new Vector<Families>();

		try {

			// The filter on b.ID_INTERVENTION drops model blocks with no T_SAISIE_BLOC row, so
			// only blocks entered for this intervention appear.
			String query = "SELECT a.ID_MODELE_FAMILLE,a.MIN,a.MAX,"
					+ "b.NM_MODELE_FAMILLE,b.ITERATION,b.POS,b.OBLIGATOIRE,"
					+ "c.FL_SHARED,b.ID_EQUIPEMENT_CLIENT"
					+ " FROM TREF_MODELE_BLOC a LEFT JOIN T_SAISIE_BLOC b"
					+ " ON a.ID_MODELE_FAMILLE = b.ID_MODELE_FAMILLE"
					+ " LEFT JOIN TREF_MODELE_FAMILLE c"
					+ " ON b.ID_MODELE_FAMILLE = c.ID_MODELE_FAMILLE"
					+ " WHERE a.ID_MODELE_RAPPORT = " + idReport
					+ " AND b.ID_INTERVENTION = ? ORDER BY b.POS ASC";

			PreparedStatement preparedStat = getConnectionObj()
					.prepareStatement(query);
			preparedStat.set(1, idIntervention);

			ResultSet result = preparedStat.executeQuery();
			int iteration = 1;
			int idFamily = 0;
			int oldFamily = 0;
			while (result.next()) {

				Logger.output("WHOLE FAMILY -- >", "idModelReport "
						+ idReport + " position " + result.getInt(6)
						+ " minimum " + result.getInt(2) + " maximum "
						+ result.getInt(3) + "name "
						+ encodeString(result.getBytes(4))
						+ " iteration " + result.getInt(5) + " flShared "
						+ result.getInt(8) + " obligatoire : "
						+ result.getInt(7) + " equipment id : "
						+ result.getInt(9));

				Families families = new Families();
				families.setIdFamily(result.getInt(1));
				families.setMin(result.getInt(2));
				families.setMax(result.getInt(3));
				families.setNameFamily(encodeString(result.getBytes(4)));
				families.setIteration(result.getInt(5));
				families.setPosition(result.getInt(6));
				families.setObligatoire(result.getInt(7));
				families.setIsSharedBlock(result.getInt(8));
				families.setIdEquip(result.getInt(9));

				// consecutive rows of the same shared family are numbered
				if (result.getInt(8) == 1) {
					idFamily = result.getInt(1);
					if (oldFamily == idFamily) {
						iteration += 1;
					} else {
						iteration = 1;
					}
					oldFamily = idFamily;
				}
				families.setIterationCount(iteration);
				familyList.add(families);

			}

			result.close();
			preparedStat.close();
			connDao.commit();

		} catch (Exception e) {
			Logger.printException(e);
		}
		return familyList;
	}

	/**
	 * Get Shared Block Category from the given Intervention ID
	 * 
	 * @param idIntervention
	 * @return
	 */
	public synchronized Vector<Families> getSBCategory(String idIntervention) {

		PreparedStatement preparedStat = null;
		ResultSet result = null;
		Vector<Families> familyList = new Vector<Families>();

		try {

			// Ordering by position, then iteration, feeds the same adjacent-row numbering used in
			// getAllFamiliesWithSB. MIN and MAX come from the model block matching both report and
			// family.
			String query = "SELECT b.ID_MODELE_FAMILLE,m.MIN,m.MAX,"
					+ "b.NM_MODELE_FAMILLE,b.ITERATION,b.POS,b.OBLIGATOIRE,"
					+ "f.FL_SHARED,b.ID_EQUIPEMENT_CLIENT"
					+ " FROM T_SAISIE_BLOC b LEFT JOIN TREF_MODELE_BLOC m"
					+ " ON b.ID_MODELE_RAPPORT=m.ID_MODELE_RAPPORT"
					+ " AND b.ID_MODELE_FAMILLE=m.ID_MODELE_FAMILLE"
					+ " LEFT JOIN TREF_MODELE_FAMILLE f"
					+ " ON b.ID_MODELE_FAMILLE=f.ID_MODELE_FAMILLE"
					+ " WHERE ID_INTERVENTION=?"
					+ " ORDER BY b.POS, b.ITERATION";

			preparedStat = getConnectionObj()
					.prepareStatement(query);
			preparedStat.set(1, idIntervention);

			result = preparedStat.executeQuery();
			int iteration = 1;
			int idFamily = 0;
			int oldFamily = 0;
			while (result.next()) {

				Logger.output("WHOLE FAMILY -- >", "idModelReport "
						+ result.getInt(1) + " position " + result.getInt(6)
						+ " minimum " + result.getInt(2) + " maximum "
						+ result.getInt(3) + "name "
						+ encodeString(result.getBytes(4))
						+ " iteration " + result.getInt(5) + " flShared "
						+ result.getInt(8) + " obligatoire : "
						+ result.getInt(7) + " equipment id : "
						+ result.getInt(9));

				Families families = new Families();
				families.setIdFamily(result.getInt(1));
				families.setMin(result.getInt(2));
				families.setMax(result.getInt(3));
				families.setNameFamily(encodeString(result.getBytes(4)));
				families.setIteration(result.getInt(5));
				families.setPosition(result.getInt(6));
				families.setObligatoire(result.getInt(7));
				families.setIsSharedBlock(result.getInt(8));
				families.setIdEquip(result.getInt(9));

				// consecutive rows of the same shared family are numbered
				if (result.getInt(8) == 1) {
					idFamily = result.getInt(1);
					if (oldFamily == idFamily) {
						iteration += 1;
					} else {
						iteration = 1;
					}
					oldFamily = idFamily;
				}
				families.setIterationCount(iteration);
				familyList.add(families);

			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
			if (preparedStat != null) {
				try {
					preparedStat.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return familyList;
	}

	/**
	 * Get last iteration of the given idFamily in order to Add Shared block
	 * purpose only
	 * 
	 * @param idFamily
	 * @param idIntervention
	 * @return
	 */
	public int getLastSBIteration(int idFamily, String idIntervention) {

		PreparedStatement preparedStat = null;
		ResultSet result = null;
		// Returned as 0 if the query throws.
		int iteration = 0;

		try {

			String query = "SELECT MAX(ITERATION) FROM T_SAISIE_BLOC"
					+ " WHERE ID_MODELE_FAMILLE = " + idFamily
					+ " AND ID_INTERVENTION =?";

			preparedStat = getConnectionObj()
					.prepareStatement(query);
			preparedStat.set(1, idIntervention);

			result = preparedStat.executeQuery();

			if (result.next()) {

				iteration = result.getInt(1);

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (result != null) {
				try {
					result.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			if (preparedStat != null) {
				try {
					preparedStat.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return iteration;
	}

	/**
	 * Get last position of all family
	 * 
	 * @param idModelRpt
	 * @param idIntervention
	 * @return
	 */
	public synchronized int getLastPosition(int idModelRpt, String idIntervention) {

		PreparedStatement preparedStat = null;
		ResultSet result = null;
		// Returned as 0 if the query throws.
		int position = 0;

		try {

			String query = "SELECT MAX(POS) FROM T_SAISIE_BLOC"
					+ " WHERE ID_MODELE_RAPPORT = " + idModelRpt
					+ " AND ID_INTERVENTION =?";

			preparedStat = getConnectionObj()
					.prepareStatement(query);
			preparedStat.set(1, idIntervention);

			result = preparedStat.executeQuery();

			if (result.next()) {

				position = result.getInt(1);

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (result != null) {
				try {
					result.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			if (preparedStat != null) {
				try {
					preparedStat.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return position;
	}

	/**
	 * Get the number of time the specified family has been added to the list
	 * 
	 * @param idFamily
	 * @param idIntervention
	 * @return
	 */
	public synchronized int getSharedBlockCount(int idFamily,
			String idIntervention) {

		PreparedStatement preparedStat = null;
		ResultSet result = null;
		int count = 0;

		try {

			// Counts every row of the family for this intervention, including rows with DT_SUPPR
			// set, unlike the exclusion in getSBList.
			String query = "SELECT COUNT(*) FROM T_SAISIE_BLOC"
					+ " WHERE ID_MODELE_FAMILLE = " + idFamily
					+ " AND ID_INTERVENTION =?";

			preparedStat = getConnectionObj()
					.prepareStatement(query);
			preparedStat.set(1, idIntervention);

			result = preparedStat.executeQuery();

			// COUNT(*) yields a single row, so the loop body runs once.
			while (result.next()) {

				count = result.getInt(1);

			}

		} catch (Exception e) {

			Logger.printException(e);

		} finally {

			if (result != null) {
				try {
					result.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			if (preparedStat != null) {
				try {
					preparedStat.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * @return the published shared block families not yet used in the given
	 *         intervention
	 */
	public synchronized ArrayList<SharedBlocks> getSBList(String idIntervention) {

		PreparedStatement preparedStat = null;
		ResultSet result = null;
		ArrayList<SharedBlocks> sbList = new ArrayList<SharedBlocks>();

		try {

			// Lists shared, published, non-deleted families sorted by name. A family drops out as
			// soon as the intervention holds one non-deleted block of it; deleted blocks do not
			// exclude it.
			String query = "SELECT b.ID_MODELE_FAMILLE, b.NM_MODELE_FAMILLE"
					+ " FROM TREF_MODELE_FAMILLE b"
					+ " WHERE b.FL_SHARED = 1 AND b.FL_PUBLIE = 1"
					+ " AND b.DT_SUPPR is NULL"
					+ " AND b.ID_MODELE_FAMILLE NOT IN ("
					+ "SELECT DISTINCT ID_MODELE_FAMILLE FROM T_SAISIE_BLOC"
					+ " WHERE DT_SUPPR IS NULL AND ID_INTERVENTION = ?"
					+ ") ORDER BY b.NM_MODELE_FAMILLE";

			preparedStat = getConnectionObj()
					.prepareStatement(query);
			preparedStat.set(1, idIntervention);

			result = preparedStat.executeQuery();

			SharedBlocks sb = null;

			int idModelFamily = 0;
			String nameFamily = "";

			while (result.next()) {

				sb = new SharedBlocks();

				idModelFamily = result.getInt(1);
				nameFamily = encodeString(result.getBytes(2));

				sb.setIdBlock(idModelFamily);
				sb.setBlockName(nameFamily);

				sbList.add(sb);
			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (result != null) {
				try {
					result.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			if (preparedStat != null) {
				try {
					preparedStat.close();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}

			try {
				connDao.commit();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return sbList;
	}

}
