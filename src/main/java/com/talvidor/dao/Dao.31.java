package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Client;
import com.talvidor.beans.Client_Site_Bean;
import com.talvidor.beans.Client_Site_EquipmnentBean;
import com.talvidor.beans.CustomFieldsByVal;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;


	/**
	 * Lists the non-deleted parts of a part category, ordered by name.
	 * 
	 * @param id_categorie_piece id of the part category
	 * @return one map per part, with the keys "id", "nom_piece" and "prix"
	 */
	public synchronized ArrayList<HashMap<String, String>> getPieceByCategorie(String id_categorie_piece,int flag) {
		ArrayList<HashMap<String, String>> l = new ArrayList<HashMap<String, String>>();
		PreparedStatement ps;
		try {
			String query = "SELECT  ID_PIECE, NM_PIECE ,PRIX_PIECE "
					+ "FROM TREF_PIECES WHERE ID_CATEGORIE_PIECE = ?"
					+ " AND DT_SUPPR is NULL ORDER BY NM_PIECE ";
			ps = connDao.prepareStatement(query);
			ps.set(1, id_categorie_piece);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("id", String.valueOf(rs.getInt(1)));
				item.put("nom_piece", encodeString(rs.getBytes(2)));
				// The price is read as a float and formatted by String.valueOf, e.g. 12.5 becomes
				// "12.5".
				item.put("prix",String.valueOf(rs.getFloat(3)));
				l.add(item);
			}
			rs.close();
			ps.close();
			// Each method commits after reading and closing its statements, including read-only
			// ones.
			connDao.commit();

		} catch (Exception e) {
			Logger.printException(e);
		}
		return l;

	}



	

	
	

	

	@SuppressLint("UseSparseArrays")
	public synchronized void updateValue(String value, String comment,
			int modelItem, String id_intervention, int index_item,
			int modele_statut, String NM_MODELE_ITEM,int ITERATION) {
		PreparedStatement requete = null;
		ResultSet resultset = null;
		try {
			String query = "SELECT COUNT(*) FROM T_SAISIE_RAPPORT WHERE ID_MODELE_ITEM ="
					+ modelItem + 
					" AND ID_INTERVENTION = ? " +
							"AND ITERATION="+ITERATION;

			PreparedStatement countStatement = getConnectionObj().prepareStatement(query);
			// The intervention id is bound through toBinary in the count, delete, update and
			// insert statements alike.
			countStatement.set(1, toBinary(id_intervention));
			resultset = countStatement.executeQuery();
			resultset.next();
			// A null value always takes the insert branch below, even when matching rows already
			// exist.
			if (resultset.getInt(1) != 0 && value != null) {
				// Integer.parseInt runs only when index_item is 1. A non-numeric value there
				// throws, and the outer catch leaves the table untouched. A value of "0" for that
				// item removes the row rather than storing zero.
				if (index_item == 1 && Integer.parseInt(value) == 0) {
					query = "DELETE FROM T_SAISIE_RAPPORT WHERE ID_MODELE_ITEM="
							+ modelItem + " AND ID_INTERVENTION = ?"
							+ " AND ITERATION ="+ITERATION;
					PreparedStatement deleteStatement = getConnectionObj().prepareStatement(query);
					try {
						deleteStatement.set(1, toBinary(id_intervention));
						deleteStatement.execute();
					} finally {
						deleteStatement.close();
					}
					connDao.commit();
				} else {

					try {
						// Unlike the count, this update also matches NM_MODELE_ITEM, so a counted
						// row stored under another name stays unchanged. Setting DT_SUPPR to NULL
						// restores a row that was marked deleted.
						requete = getConnectionObj().prepareStatement(
								"UPDATE T_SAISIE_RAPPORT SET VALEUR_ITEM = ?,"
										+ "COMMENTAIRE_ITEM = ? ," + "DT_SUPPR=NULL" +
												" ,FL_RESERVE = ? WHERE ID_MODELE_ITEM = ? "
										+ "AND ID_INTERVENTION = ? AND ITERATION = ?"
										+ " AND NM_MODELE_ITEM = ? " 
										);

						requete.set(1,toBinary(cutString(value, 512)));
						
						if (comment != null) {
							requete.set(2, toBinary(cutString(comment, 3072)));
						} else {
							requete.setNull(2);
						}
						requete.set(3, modele_statut);
						requete.set(4, modelItem);
						requete.set(5,toBinary(id_intervention));
						requete.set(6, ITERATION);
						requete.set(7, NM_MODELE_ITEM);
						Logger.log("Dao", "NM_MODELE_ITEM value is --->"+NM_MODELE_ITEM);
						requete.execute();
					} catch (Exception e) {
						Logger.printException(e);
					} finally {
						if (requete != null) {
							try {
								requete.close();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							connDao.commit();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				/* item doesn't exist inside the database */

				try {
					// Positional VALUES rely on the table's column order: the creation time is the
					// fifth column and DT_SUPPR the sixth. ITERATION is bound last here but before
					// NM_MODELE_ITEM in the update.
					requete = getConnectionObj().prepareStatement(
							"INSERT INTO T_SAISIE_RAPPORT VALUES(?,?,?,?,CURRENT TIMESTAMP,NULL,?,?,?)" );
					requete.set(1,toBinary(id_intervention));
					requete.set(2, modelItem);
					if (value != null) {
						requete.set(3, toBinary(cutString(value, 512)));
						
					} else {
						requete.setNull(3);
					}

					if (comment != null) { // si =null alors commentaire n'existe
											// pas
						requete.set(4, toBinary(cutString(comment, 3072)));
					} else {
						requete.setNull(4);
					}
					requete.set(5, modele_statut);

					requete.set(6, NM_MODELE_ITEM);
					Logger.log("Dao", "NM_MODELE_ITEM value is --->"+NM_MODELE_ITEM);
					requete.set(7, ITERATION);
					requete.execute();
				} catch (Exception e) {
					Logger.printException(e);
				} finally {
					if (requete != null) {
						try {
							requete.close();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
				connDao.commit();
					}catch (Exception e) {
						e.printStackTrace();
					}

			}

			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		finally {
			try {
				if(resultset!=null) resultset.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	}

	
	

	public synchronized ArrayList<Client_Site_Bean> getSitesWithCLient( ) {
		PreparedStatement ps = null;
		ArrayList<Client_Site_Bean> l = new ArrayList<Client_Site_Bean>();
		ResultSet rs = null;
		try {
			// The LEFT JOIN keeps sites without a client, and NM_CLIENT is then null.
			// ADR_SITE_VILLE is read a second time as column 11.
			String query = "SELECT  ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_CP,"
					+ "ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,NM_CLIENT,"
					+ "ADR_SITE_VILLE,T_SITES_CLIENTS.ID_CLIENT "
					+ "FROM T_SITES_CLIENTS LEFT OUTER JOIN T_CLIENTS ON "
					+ "T_SITES_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT "
					+ " WHERE T_SITES_CLIENTS.DT_SUPPR IS NULL ORDER BY NM_CLIENT";
			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();

			String cp;
			String city;

			while (rs.next()) {
				// Builds "postcode city", e.g. "75001 Paris", or the city alone when the postcode
				// is empty.
				cp = encodeString(rs.getBytes(5));
				
				if (!TextUtils.isEmpty(cp)) {
					city = cp + " " + encodeString(rs.getBytes(4));
				}else{
					city =  encodeString(rs.getBytes(4));
				}
				Client_Site_Bean site = new Client_Site_Bean(
						rs.getInt(1),
						encodeString(rs.getBytes(2)),
						encodeString(rs.getBytes(3)),
						city,
						encodeString(rs.getBytes(6)),
						encodeString(rs.getBytes(7)),
						encodeString(rs.getBytes(8)),
						encodeString(rs.getBytes(9)),
						encodeString(rs.getBytes(10)),encodeString(rs.getBytes(11)),rs.getInt(12));
				l.add(site);
			}
			// Logs only the number of sites read. After a failure it reflects the sites added
			// before the error.
			Logger.log("Sites>>>>>>>", l.size()+"");
		} catch (Exception e) {
			Logger.printException(e);
		}
		finally {
			
			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			if(ps != null){
				try {
					ps.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
			connDao.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return l;
	}

	public synchronized ArrayList<Client_Site_EquipmnentBean> getEquipmentsWithCLientANdSite( ) {
		PreparedStatement ps = null;
		ArrayList<Client_Site_EquipmnentBean> l = new ArrayList<Client_Site_EquipmnentBean>();
		ResultSet rs = null;
		try {
			String query = "SELECT ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT,NM_CLIENT,"
					+ "NM_SITE,T_CLIENTS.ADR_CLIENT_VILLE,"
					+ "T_CLIENTS.ADR_CLIENT_CP,"
					+ "T_EQUIPEMENTS_CLIENTS.ID_CLIENT,"
					+ "T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT,T_EQUIPEMENTS_CLIENTS.PUBLIC_LINK "
					+ "FROM (T_EQUIPEMENTS_CLIENTS LEFT OUTER JOIN "
					+ "T_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT) "
					+ "LEFT OUTER JOIN T_SITES_CLIENTS ON "
					+ "T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT=T_SITES_CLIENTS.ID_SITE_CLIENT "
					+ "WHERE T_EQUIPEMENTS_CLIENTS.DT_SUPPR IS NULL "
					+ "ORDER BY NM_CLIENT";
			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();

			String cp;
			String city;

			while (rs.next()) {
				// The city shown comes from the client's address, not the site's.
				cp = encodeString(rs.getBytes(6));

				if (!TextUtils.isEmpty(cp)) {
					city = cp + " " + encodeString(rs.getBytes(5));
				} else {
					city = encodeString(rs.getBytes(5));
				}
				Client_Site_EquipmnentBean site = null;

				// keep equipments whose site, or failing that whose client, still exists
				if (rs.getInt(8) > 0 && getSitesDetail(rs.getInt(8)).size() != 0) {
					// The site name (column 4) is passed before the client name (column 3).
					site = new Client_Site_EquipmnentBean(rs.getInt(1),encodeString(rs.getBytes(2)),encodeString(rs.getBytes(4)),encodeString(rs.getBytes(3))
							,city,rs.getInt(7),rs.getInt(8),rs.getString(9));
					l.add(site);
				}else if(rs.getInt(7) > 0 && getClientDetail(rs.getInt(7)).size() != 0){
					site = new Client_Site_EquipmnentBean(rs.getInt(1),encodeString(rs.getBytes(2)),encodeString(rs.getBytes(4)),encodeString(rs.getBytes(3)),
							city,rs.getInt(7),rs.getInt(8),rs.getString(9));
					l.add(site);
				}

			}
			Logger.log("Equipments>>>>>>>", l.size()+"");
		} catch (Exception e) {
			Logger.printException(e);
		}
		finally {

			if(rs != null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps != null){
				try {
					ps.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return l;
	}


	/**
	 * 
	 * @param idClient id of the client
	 * @return the client, or null if none was read
	 */
	public synchronized Client getClientDetails(int idClient) {
		// idClient is an int, so concatenating it into the SQL yields a plain number.
		final String QUERY =
				"SELECT ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,"
				+ "ADR_CLIENT_VILLE,ADR_CLIENT_GLOBALE,"
				+ "ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT,"
				+ "NOM_CONTACT_CLIENT,TEL_CONTACT_CLIENT,PUBLIC_LINK,"
					+ "EMAIL_CONTACT_CLIENT,MOBILE_CONTACT_CLIENT,"
					+ "PRENOM_CONTACT_CLIENT "
					+ "FROM T_CLIENTS "
				+ " WHERE ID_CLIENT ="
				+ idClient;
		Client client = null;
		/* execute query */
		ResultSet resultset = null;
		PreparedStatement requete = null;
		try {
			requete = getConnectionObj().prepareStatement(QUERY);		
			resultset = requete.executeQuery();
			// If several rows match, the last one wins. The result is null when none match or the
			// query fails.
			while (resultset.next()) {
				client = new Client(resultset.getInt(1),
						encodeString(resultset.getBytes(2)),
						encodeString(resultset.getBytes(3)),
						encodeString(resultset.getBytes(4)),
						encodeString(resultset.getBytes(5)),
						encodeString(resultset.getBytes(6)),
						encodeString(resultset.getBytes(7)),
						encodeString(resultset.getBytes(8)),
						encodeString(resultset.getBytes(9)),
						encodeString(resultset.getBytes(10)),
						encodeString(resultset.getBytes(11)),
						encodeString(resultset.getBytes(12)),
						encodeString(resultset.getBytes(13)),
						encodeString(resultset.getBytes(14)));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultset != null) {
				try {
					resultset.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requete != null) {
				try {
					requete.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return client;
	}


	public synchronized Vector<CustomFieldsByVal> getCustomFieldsClients(
			int elementId) {
		Vector<CustomFieldsByVal> list = new Vector<CustomFieldsByVal>();
		try {
			String query = "SELECT TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD,"
					+ " TREF_CUSTOM_FIELDS.NM_TABLE,"
					+ " TREF_CUSTOM_FIELDS.NM_CUSTOMS_FIELD,"
					+ " T_VAL_CUSTOM_FIELDS.ID_ELEMENT_CONCERNE,"
					+ " T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD,"
					+ " TREF_CUSTOM_FIELDS.NUM_ORDER "
					+ " FROM TREF_CUSTOM_FIELDS"
					+ " LEFT JOIN T_VAL_CUSTOM_FIELDS "
					+ " ON T_VAL_CUSTOM_FIELDS.ID_CUSTOM_FIELD=TREF_CUSTOM_FIELDS.ID_CUSTOM_FIELD "
					+ " WHERE (TREF_CUSTOM_FIELDS.NM_TABLE='T_CLIENTS' AND "
					+ "ID_ELEMENT_CONCERNE='"
					+ elementId
					+ "') AND " + "TREF_CUSTOM_FIELDS.DT_SUPPR IS NULL  "
					+ "AND T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD <> '' "
					+ "AND T_VAL_CUSTOM_FIELDS.VAL_CUSTOM_FIELD IS NOT NULL "
					+ " AND T_VAL_CUSTOM_FIELDS.DT_SUPPR IS NULL ORDER BY"
					+ " TREF_CUSTOM_FIELDS.NM_TABLE, TREF_CUSTOM_FIELDS.NUM_ORDER  ";
																						
			PreparedStatement ps = connDao.prepareStatement(query);
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				CustomFieldsByVal cf = new CustomFieldsByVal(rs.getInt(1), encodeString(rs
						.getBytes(2)), encodeString(rs.getBytes(3)),
						encodeString(rs.getBytes(4)), encodeString(rs
								.getBytes(5)), rs.getInt(6));
				list.add(cf);
			}
			rs.close();
			ps.close();
			connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
			// Any failure returns an empty vector and drops rows already read.
			return new Vector<CustomFieldsByVal>();
		}

		return list;
	}

}
