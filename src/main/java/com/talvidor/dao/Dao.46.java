package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Client_Site_Bean;
import com.talvidor.beans.Client_Site_EquipmnentBean;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Data access over the UltraLite connection. Each query closes its result set and statement, then
 * commits, before returning.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * Returns one page of equipment matching search_key in client name, site name, equipment name,
	 * town or postcode. Methods are synchronized because they share connDao.
	 */
	public synchronized ArrayList<Client_Site_EquipmnentBean> getEquipmentsSearch(
			int counter, String search_key) {
		ResultSet rs = null;
		PreparedStatement pst = null;

		ArrayList<Client_Site_EquipmnentBean> search_equipment = new ArrayList<Client_Site_EquipmnentBean>();
		Client_Site_EquipmnentBean siteEquipment;
		String address = "";
		try {

			// Paging is TOP 15 START AT counter, and counter is an int concatenated into the text.
			// Only the search key is bound.
			String get_query = "SELECT TOP 15 START AT " + counter
					+ " ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT,"
					+ "NM_CLIENT,NM_SITE,T_CLIENTS.ADR_CLIENT_VILLE"
					+ ",T_CLIENTS.ADR_CLIENT_CP,"
					+ "T_EQUIPEMENTS_CLIENTS.ID_CLIENT,"
					+ "T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT,"
					+ "T_EQUIPEMENTS_CLIENTS.PUBLIC_LINK FROM "
					+ "(T_EQUIPEMENTS_CLIENTS LEFT OUTER JOIN "
					+ "T_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT) "
					+ "LEFT OUTER JOIN T_SITES_CLIENTS"
					+ " ON T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT=T_SITES_CLIENTS.ID_SITE_CLIENT "
					+ " WHERE T_CLIENTS.NM_CLIENT LIKE ?"
					+ " OR T_SITES_CLIENTS.NM_SITE LIKE ?"
					+ " OR T_EQUIPEMENTS_CLIENTS.NM_EQUIPEMENT LIKE ?"
					+ " OR T_CLIENTS.ADR_CLIENT_VILLE LIKE ?"
					+ " OR T_CLIENTS.ADR_CLIENT_CP LIKE ?";
			pst = getConnectionObj().prepareStatement(get_query);
			// the search key is bound as a parameter, never spliced into the SQL
			String pattern = "%" + search_key + "%";
			pst.set(1, pattern);
			pst.set(2, pattern);
			pst.set(3, pattern);
			pst.set(4, pattern);
			pst.set(5, pattern);
			rs = pst.executeQuery();

			while (rs.next()) {
				// Column 6 is the postcode and column 5 the town. The address reads "12345 Town",
				// or just "Town" when the postcode is empty.
				address = encodeString(rs.getBytes(6));
				if (TextUtils.isEmpty(address) == false) {
					address += " " + encodeString(rs.getBytes(5));
				} else {
					address = encodeString(rs.getBytes(5));
				}

				// keep only equipments whose site, or else whose client, still exists
				if (rs.getInt(8) > 0 && getSitesDetail(rs.getInt(8)).size() != 0) {
					siteEquipment = new Client_Site_EquipmnentBean(rs
							.getInt(1), encodeString(rs.getBytes(2)),
							encodeString(rs.getBytes(4)), encodeString(rs
									.getBytes(3)), address, rs.getInt(7),
							rs.getInt(8), rs.getString(9));
				} else if (rs.getInt(7) > 0 && getClientDetail(rs.getInt(7)).size() != 0) {
					siteEquipment = new Client_Site_EquipmnentBean(rs
							.getInt(1), encodeString(rs.getBytes(2)),
							encodeString(rs.getBytes(4)), encodeString(rs
									.getBytes(3)), address, rs.getInt(7),
							rs.getInt(8), rs.getString(9));
				} else {
					// Skipped rows leave nothing in the list, so the result size cannot be used to
					// compute the next counter.
					continue;
				}

				search_equipment.add(siteEquipment);
			}

			Logger.log("Equipments>>>>>>>", "" + search_equipment.size());

		} catch (Exception e) {
			// Any failure is logged and swallowed. Rows added before it stay in the returned list,
			// so callers get a partial or empty list and no error.
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The commit runs after both closes and on every path, including after an
				// exception. Its own failure is only printed.
				connDao.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return search_equipment;
	}

	public synchronized ArrayList<Client_Site_Bean> getSitesSearch(int counter,
			String search_key) {
		ResultSet rs = null;
		PreparedStatement pst = null;

		ArrayList<Client_Site_Bean> search_sites = new ArrayList<Client_Site_Bean>();
		Client_Site_Bean client_site = null;
		String address = "";
		try {

			// ORDER BY NM_CLIENT gives the START AT offset a fixed row order across calls.
			String get_query = "SELECT TOP 15 START AT "
					+ counter
					+ " ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_CP,"
					+ "ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,NM_CLIENT,ADR_SITE_VILLE,T_SITES_CLIENTS.ID_CLIENT FROM T_SITES_CLIENTS LEFT OUTER JOIN T_CLIENTS"
					+ " ON T_SITES_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT "
					+ "WHERE T_CLIENTS.NM_CLIENT LIKE ?"
					+ " OR T_SITES_CLIENTS.NM_SITE LIKE ?"
					+ " OR T_SITES_CLIENTS.ADR_SITE_VILLE LIKE ?"
					+ " OR T_SITES_CLIENTS.ADR_SITE_CP LIKE ?"
					+ " ORDER BY NM_CLIENT";
			pst = getConnectionObj().prepareStatement(get_query);
			String pattern = "%" + search_key + "%";
			pst.set(1, pattern);
			pst.set(2, pattern);
			pst.set(3, pattern);
			pst.set(4, pattern);
			rs = pst.executeQuery();

			while (rs.next()) {
				// Column 5 is the site postcode and column 4 the town, joined the same way as in
				// the equipment search.
				address = encodeString(rs.getBytes(5));
				if (TextUtils.isEmpty(address) == false) {
					address += " " + encodeString(rs.getBytes(4));
				} else {
					address = encodeString(rs.getBytes(4));
				}
				// Column 11 repeats ADR_SITE_VILLE and is passed as its own constructor argument.
				client_site = new Client_Site_Bean(rs.getInt(1),
						encodeString(rs.getBytes(2)), encodeString(rs.getBytes(3)),
						address, encodeString(rs.getBytes(6)), encodeString(rs
								.getBytes(7)), encodeString(rs.getBytes(8)),
						encodeString(rs.getBytes(9)), encodeString(rs.getBytes(10)),
						encodeString(rs.getBytes(11)), rs.getInt(12));
				search_sites.add(client_site);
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
			if (pst != null) {
				try {
					pst.close();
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
		return search_sites;
	}

	public synchronized int getCustomerCount() {
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		int i = 0;
		try {

			String get_query = "SELECT COUNT(*) FROM T_CLIENTS";
			prepareStatement = getConnectionObj().prepareStatement(get_query);
			resultSet = prepareStatement.executeQuery();
			// COUNT(*) always yields exactly one row, so first() lands on the value.
			resultSet.first();
			i = resultSet.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			// A failed count returns 0, the same value as an empty table.
			i = 0;
		}

		finally {

			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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
		return i;
	}

	public synchronized int getSitesCount() {
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		int i = 0;
		try {

			String get_query = "SELECT COUNT(*) FROM T_SITES_CLIENTS LEFT OUTER "
					+ "JOIN T_CLIENTS ON T_SITES_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT";
			prepareStatement = getConnectionObj().prepareStatement(get_query);
			resultSet = prepareStatement.executeQuery();
			resultSet.first();
			i = resultSet.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			i = 0;
		}

		finally {

			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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
		return i;
	}

	public synchronized int getEquipmentsCount() {
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		int i = 0;
		try {

			String get_query = "SELECT COUNT (*)  FROM (T_EQUIPEMENTS_CLIENTS LEFT OUTER JOIN T_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT) LEFT OUTER JOIN T_SITES_CLIENTS ON T_EQUIPEMENTS_CLIENTS.ID_SITE_CLIENT=T_SITES_CLIENTS.ID_SITE_CLIENT";
			prepareStatement = getConnectionObj().prepareStatement(get_query);
			resultSet = prepareStatement.executeQuery();
			resultSet.first();
			i = resultSet.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			i = 0;
		}

		finally {

			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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
		return i;
	}

	/**
	 * Matches on client name, town and postcode only.
	 */
	public synchronized int getCustomerSearchCount(String search_key) {
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		int i = 0;
		try {
			String get_query = "SELECT COUNT(*) FROM T_CLIENTS WHERE NM_CLIENT LIKE ?"
					+ " OR ADR_CLIENT_VILLE LIKE ?"
					+ " OR ADR_CLIENT_CP LIKE ?";

			prepareStatement = getConnectionObj().prepareStatement(get_query);
			String pattern = "%" + search_key + "%";
			prepareStatement.set(1, pattern);
			prepareStatement.set(2, pattern);
			prepareStatement.set(3, pattern);
			resultSet = prepareStatement.executeQuery();
			resultSet.first();
			i = resultSet.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			i = 0;
		}

		finally {

			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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

		return i;
	}

	/**
	 * Uses the same WHERE clause as getSitesSearch, so the total matches the rows that search can
	 * page through.
	 */
	public synchronized int getSiteSearchCount(String search_key) {
		PreparedStatement prepareStatement = null;
		ResultSet resultSet = null;
		int i = 0;
		try {
			String get_query = "SELECT COUNT(*) FROM T_SITES_CLIENTS LEFT OUTER JOIN T_CLIENTS ON T_SITES_CLIENTS.ID_CLIENT=T_CLIENTS.ID_CLIENT"
					+ " WHERE T_CLIENTS.NM_CLIENT LIKE ?"
					+ " OR T_SITES_CLIENTS.NM_SITE LIKE ?"
					+ " OR T_SITES_CLIENTS.ADR_SITE_VILLE LIKE ?"
					+ " OR T_SITES_CLIENTS.ADR_SITE_CP LIKE ?";
			prepareStatement = getConnectionObj().prepareStatement(get_query);
			String pattern = "%" + search_key + "%";
			prepareStatement.set(1, pattern);
			prepareStatement.set(2, pattern);
			prepareStatement.set(3, pattern);
			prepareStatement.set(4, pattern);
			resultSet = prepareStatement.executeQuery();
			resultSet.first();
			i = resultSet.getInt(1);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			i = 0;
		}

		finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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
		return i;
	}

}
