package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sap.ultralitejni17.ConfigPersistent;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.DatabaseManager;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Client;
import com.talvidor.beans.ModeleRapport;
import com.talvidor.utils.Logger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {
	private static final String TAG = "Dao";
	private static String host;
	private static int port;
	private static String debug_host;
	private static int debug_port;
	private static final String PREVIOUS_VERSION = "/#/52";
	public static String script = "st_ver53".trim();
	public static String dbName = "STDB.ulj";

	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	private SimpleDateFormat jobDurationFormat = new SimpleDateFormat("HH:mm", Locale.US);


	private String dedlineHeaderFormat = "yyyy-MM-dd";

	private String requiredSuspendedJobCountCheckFormat = "yyyy-MM-dd";

	private static Tables t = new Tables();
	private TableOrder tableOrder;
	private Context context;

	public Dao() {

	}

	public Dao(Context context) {
		connectDatabase(context);
		tableOrder = new TableOrder();
	}

	public Connection connDao;
	PreparedStatement ps;
	public ConfigPersistent config;


	/**
	 * Empties every synchronized table.
	 * 
	 * @param context
	 */
	public synchronized void deleteAllTables(Context context) {

		// Each table is emptied and committed on its own, so an error on one table is logged and
		// the rest are still cleared; the wipe is not one transaction.
		deleteAllTables("t_session_nosync", context);
		deleteAllTables("T_ATTRIB_MESSAGES_OPER", context);
		deleteAllTables("T_ATTRIB_MODULES", context);
		deleteAllTables("T_CLIENTS", context);
		deleteAllTables("T_CUSTOMERS", context);
		deleteAllTables("T_EQUIPEMENTS_CLIENTS", context);
		deleteAllTables("T_TEMPS_INTERV", context);
		deleteAllTables("T_INTERVENTIONS", context);
		deleteAllTables("T_MESSAGES_OPERATEUR", context);
		deleteAllTables("T_PHOTOS_PDA", context);
		deleteAllTables("T_SAISIE_RAPPORT", context);
		deleteAllTables("T_SITES_CLIENTS", context);
		deleteAllTables("T_SORTIE_PIECE", context);
		deleteAllTables("T_USERS", context);
		deleteAllTables("TREF_CATEGORIE_PIECE", context);
		deleteAllTables("TREF_COMMENTAIRES_FILS", context);
		deleteAllTables("TREF_COMMENTAIRES_PERE", context);
		deleteAllTables("TREF_MODELE_FAMILLE", context);
		deleteAllTables("TREF_MODELE_ITEM", context);
		deleteAllTables("TREF_MODELE_RAPPORT", context);
		deleteAllTables("TREF_MODELE_VALUE_ITEM", context);
		deleteAllTables("TREF_MODULES", context);
		deleteAllTables("TREF_PIECES", context);
		deleteAllTables("TREF_STATUT_INTERVENTION", context);
		deleteAllTables("TREF_TRADUCTIONS", context);
		deleteAllTables("TREF_TRADUCTIONS_CUST", context);
		deleteAllTables("TREF_TYPE_INTERVENTION", context);
		deleteAllTables("TREF_GESTION_ACCES", context);
		deleteAllTables("TREF_TYPINT_RAPPORT", context);
		deleteAllTables("TDALKIA_LISTE_OPERATIONS", context);
		deleteAllTables("TDALKIA_BT_FIS", context);
		deleteAllTables("TDALKIA_REFUS", context);
		deleteAllTables("TREF_TYPE_CONGE", context);
		deleteAllTables("T_CONGE", context);
		deleteAllTables("T_ATTACHMENTS", context);
		deleteAllTables("T_FACTURES", context);
		deleteAllTables("T_LIGNES_FACTURE", context);
		deleteAllTables("T_TAXRATES", context);
		deleteAllTables("T_STOCKS", context);
		deleteAllTables("T_PIECE_SERIALS", context);
		deleteAllTables("T_PIECE_DEMANDE", context);
		deleteAllTables("T_SAISIE_BLOC", context);
		deleteAllTables("TREF_MODELE_BLOC", context);
		deleteAllTables("T_STOCK_PIECES", context);
		deleteAllTables("T_PAYMENTS", context);
		deleteAllTables("T_PAYMENTS_LOG", context);
		deleteAllTables("C_CONNECTIONS", context);
		deleteAllTables("T_REPRISE_PIECE", context);	
	}

	/**
	 * delete all rows of the given table
	 * 
	 * @param tableName
	 * @param context
	 */
	public synchronized void deleteAllTables(String tableName, Context context) {
		try {
			Log.e("DAO TABLE NAME  ", "  " + tableName);
			String query = "DELETE FROM " + tableName;
			ps = getConnectionObj().prepareStatement(query);
			ps.execute();
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// The commit sits in the same block as close, so it runs only when a statement was
			// prepared and is skipped if close throws.
			if (ps != null) {
				try {
					ps.close();
					connDao.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * get Connection, reconnecting when none is open
	 *
	 * @return
	 */
	private synchronized Connection getConnectionObj() {
		// Reuses the open connection; a new one is opened from config only when the field is null.
		if (connDao == null) {
			try {
				connDao = DatabaseManager.connect(config);
			} catch (Exception e) {
				// If the first connect throws, every database manager connection is released and a
				// fresh connect is tried.
				connDao = releaseAllConnections();
				e.printStackTrace();
			} finally {
				// One last attempt when the fallback still left no connection; if that also fails,
				// null is returned and callers fail inside their own try blocks.
				if (connDao == null) {
					try {
						connDao = DatabaseManager.connect(config);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return connDao;
	}

	/**
	 * Releases the manager first, then the current connection, then reconnects with config.
	 * Exceptions are logged, not thrown, and whatever the field then holds is returned.
	 */
	private synchronized Connection releaseAllConnections() {
		try {
			DatabaseManager.release();
			if (connDao != null) {
				connDao.release();
			}
			connDao = DatabaseManager.connect(config);
		} catch (Exception e) {
			Logger.printException(e);
		}
		return connDao;
	}


	/**
	 * Returns the first report model linked to the intervention type and not deleted, or null when
	 * none matches or the query fails.
	 */
	public synchronized ModeleRapport getDefaultModeleRapport(int idTypeInter) {
		ResultSet rs = null;
		ModeleRapport modele = null;
		PreparedStatement ps = null;
		try {
			String query = "SELECT b.ID_MODELE_RAPPORT,b.NM_MODELE_RAPPORT,b.FL_DEFAULT FROM TREF_TYPINT_RAPPORT a,TREF_MODELE_RAPPORT b WHERE b.DT_SUPPR IS NULL AND a.ID_MODELE_RAPPORT=b.ID_MODELE_RAPPORT AND a.ID_TYPE_INTERVENTION="
					+ idTypeInter;

			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();

			// Only the first row is read, and the query has no ORDER BY, so with several linked
			// models which one is returned is up to the database.
			if (rs.next()) {
				modele = new ModeleRapport(rs.getInt(1), encodeString(rs
						.getBytes(2)), rs.getInt(3));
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
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Commits even after a read, closing the transaction the query opened on the shared
			// connection.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return modele;
	}

	
	/**
	 * getClients
	 * 
	 * @return
	 */
	public synchronized ArrayList<Client> getClients() {
		// Lists clients that are not deleted, sorted by name; an error leaves the list with the
		// rows read so far.
		ArrayList<Client> al_client = new ArrayList<Client>();

		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			String query = "SELECT ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_CP,ADR_CLIENT_GLOBALE,ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT FROM T_CLIENTS WHERE DT_SUPPR IS NULL ORDER BY NM_CLIENT";

			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();

			while (rs.next()) {
				// Column 5 is the postal code; when it is non-empty it is put before the city,
				// e.g. "75001" and "Paris" give "75001 Paris", otherwise the city alone is used.
				String adrCp = encodeString(rs.getBytes(5));
				String adrVille = null;
				if (!TextUtils.isEmpty(adrCp)) {
					adrVille = adrCp + " " + encodeString(rs.getBytes(4));
				} else {
					adrVille = encodeString(rs.getBytes(4));
				}
				al_client.add(new Client(rs.getInt(1), encodeString(rs
						.getBytes(2)), encodeString(rs.getBytes(3)), adrVille,
						encodeString(rs.getBytes(6)), encodeString(rs
								.getBytes(7)), encodeString(rs.getBytes(8)),
						encodeString(rs.getBytes(9))));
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
			if (ps != null) {
				try {
					ps.close();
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

		Logger.output("CLients>>>>>>>>>>>>>", al_client.size() + "");
		return al_client;
	}
	
	/**
	 * getclient by id_client
	 * 
	 * @param idClient
	 * @return
	 */
	public synchronized ArrayList<Client> getClientDetail(int idClient) {
		ResultSet rs = null;
		ArrayList<Client> al_client = new ArrayList<Client>();
		// This query has no ADR_CLIENT_CP column, so every index from 5 on points one column
		// earlier than in getClients; column 4 (city) is passed as is, without a postal code, and
		// rows with DT_SUPPR set are returned too.
		String r = "SELECT ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_GLOBALE,ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT "
				+ "FROM T_CLIENTS  WHERE ID_CLIENT = "
				+ idClient;

		PreparedStatement ps = null;
		try {
			ps = getConnectionObj().prepareStatement(r);
			rs = ps.executeQuery();

			while (rs.next()) {
				al_client.add(new Client(rs.getInt(1), encodeString(rs
						.getBytes(2)), encodeString(rs.getBytes(3)), encodeString(rs.getBytes(4)),
						encodeString(rs.getBytes(5)), encodeString(rs
								.getBytes(6)), encodeString(rs.getBytes(7)),
						encodeString(rs.getBytes(8))));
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
			if (ps != null) {
				try {
					ps.close();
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
		return al_client;
	}

	public synchronized int getClientsCount() {
		int num = 0;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			// Counts every client row, deleted ones included, unlike getSiteCount; 0 is returned
			// on error.
			String query = "SELECT count(*) FROM T_CLIENTS";

			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();

			while (rs.next()) {
				num = rs.getInt(1);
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
			if (ps != null) {
				try {
					ps.close();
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

		return num;
	}

	/**
	 * getSiteCount
	 * 
	 * @param idClient
	 * @return
	 */
	public synchronized int getSiteCount(int idClient) {
		int num = 0;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			// Only sites not deleted are counted; 0 means none or a failed query.
			String query = "SELECT count(*) FROM T_SITES_CLIENTS WHERE  DT_SUPPR IS NULL AND ID_CLIENT="
					+ idClient;

			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();

			while (rs.next()) {
				num = rs.getInt(1);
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
			if (ps != null) {
				try {
					ps.close();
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

		return num;
	}

}
