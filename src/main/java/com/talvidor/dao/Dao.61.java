package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Inventory queries over the parts tables. Every method is synchronized on this instance, ends by
 * committing connDao, and reports failures only by printing them, so callers get an empty or
 * partial list, or 0.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * Returns one page of at most 20 tracked, undeleted parts that have a positive stock quantity.
	 * Rows are sorted by category name, then part name, so consecutive values of startFrom walk
	 * the list in the same order.
	 */
	public synchronized ArrayList<InventoryItemBeans> getStockInventoryListUpdated(int startFrom) {

		ArrayList<InventoryItemBeans> invList = new ArrayList<InventoryItemBeans>();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		double costOfitem = 00.00;

		try {

			stmt = getConnectionObj()
					.prepareStatement(
							"SELECT TOP 20 START AT "+startFrom+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR is NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC");

			rs = stmt.executeQuery();

			while (rs.next()) {

				InventoryItemBeans item = new InventoryItemBeans();

				item.setIdPiece(String.valueOf(rs.getInt(1)));
				item.setPartsService(rs.getString(2));
				item.setReference(rs.getString(3));
				costOfitem = rs.getDouble(4);
				item.setCostOfItem(costOfitem);
				item.setIsSerializable(rs.getInt(5));
				item.setCategory(rs.getString(6));
				item.setNoOfPieces(String.valueOf(rs.getInt(7)));
				item.setDescription(rs.getString(8));

				invList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The result set is closed before its statement. Each close has its own try block, so
			// one failure does not skip the other close or the commit.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The commit runs on every exit path, including after a failed query.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return invList;
	}
	
	/**
	 * Counts the rows that getStockInventoryListUpdated pages through. Its WHERE clause must stay
	 * identical to that query, or the total will not match the pages.
	 */
	public synchronized int getStockInventoryCount() {


		ResultSet rs = null;
		PreparedStatement stmt = null;

		int inventoryCount = 0;

		try {

			stmt = getConnectionObj()
					.prepareStatement(
							"SELECT COUNT(*) FROM TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES WHERE TREF_PIECES.DT_SUPPR is NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 ");

			rs = stmt.executeQuery();
			// COUNT always yields exactly one row, so the cursor can move straight to it.
			rs.first();
			inventoryCount = rs.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the method returns 0, which callers cannot tell apart from an empty
			// stock.
			Logger.printException(e);
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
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

		return inventoryCount;
	}
	
	/**
	 * Returns one page of at most 20 parts that have an open request. The filters on
	 * T_PIECE_DEMANDE compare against NULL for parts with no request row, so those parts drop out
	 * even though the join is a LEFT JOIN.
	 */
	public synchronized ArrayList<InventoryItemBeans> getRequestInventoryListUpdated(int startFrom) {

		ArrayList<InventoryItemBeans> invList = new ArrayList<InventoryItemBeans>();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		double costOfitem = 00.00;

		try {

			stmt = getConnectionObj()
					.prepareStatement(
							"SELECT DISTINCT TOP 20 START AT "
									+ startFrom
									+ "TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, "
									+ "TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, "
									+ "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION "
									+ "FROM ((TREF_PIECES "
									+ "LEFT JOIN TREF_CATEGORIE_PIECE ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) "
									+ "LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) "
									+ "LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE "
									+ "WHERE TREF_PIECES.FL_TRACK_STOCK = 1 "
									+ "AND T_PIECE_DEMANDE.FL_TRANSFER = 0 "
									+ "AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL "
									+ "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC");

			rs = stmt.executeQuery();

			while (rs.next()) {

				InventoryItemBeans item = new InventoryItemBeans();

				item.setIdPiece(String.valueOf(rs.getInt(1)));
				item.setPartsService(rs.getString(2));
				item.setReference(rs.getString(3));
				costOfitem = rs.getDouble(4);
				item.setCostOfItem(costOfitem);
				item.setIsSerializable(rs.getInt(5));
				item.setCategory(rs.getString(6));
				item.setNoOfPieces(String.valueOf(rs.getInt(7)));
				item.setDescription(rs.getString(8));

				invList.add(item);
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

			if (stmt != null) {
				try {
					stmt.close();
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

		return invList;
	}
	
	/**
	 * Counts the distinct part ids matched by getRequestInventoryListUpdated. It uses the same
	 * joins and WHERE clause, which must be kept in step with that query.
	 */
	public synchronized int getRequestInventoryCount() {


		ResultSet rs = null;
		PreparedStatement stmt = null;

		int inventoryCount = 0;

		try {

			stmt = getConnectionObj()
					.prepareStatement(
							"SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE) AS NUM "
									+ "FROM ((TREF_PIECES "
									+ "LEFT JOIN TREF_CATEGORIE_PIECE ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) "
									+ "LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) "
									+ "LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE "
									+ "WHERE TREF_PIECES.FL_TRACK_STOCK = 1 "
									+ "AND T_PIECE_DEMANDE.FL_TRANSFER = 0 "
									+ "AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL ");

			rs = stmt.executeQuery();
			rs.first();
			inventoryCount = rs.getInt(1);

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

			if (stmt != null) {
				try {
					stmt.close();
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

		return inventoryCount;
	}
	
	/**
	 * Returns up to 500 rows filtered by an exact category name, a text search, or both. The outer
	 * join to T_STOCK_PIECES keeps parts that have no stock row, and unlike the stock list there
	 * is no quantity filter. A null, empty or whitespace-only argument counts as absent.
	 */
	public synchronized ArrayList<InventoryItemBeans> getInventoryListSearch(
			int startFrom, String searchString, String category) {

		ArrayList<InventoryItemBeans> invList = new ArrayList<InventoryItemBeans>();

		ResultSet rs = null;
		PreparedStatement stmt = null;

		double costOfitem = 00.00;

		boolean hasCategory = category != null && category.trim().length() > 0;
		boolean hasSearch = searchString != null && searchString.trim().length() > 0;

		try {

			String query = null;

			if (hasCategory && hasSearch) {

				query = "SELECT TOP 500 START AT "
						+ startFrom
						+ "TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR is NULL AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = ?"
						+ " AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE ?"
						+ " OR TREF_PIECES.CD_PRODUIT LIKE ?"
						+ " OR TREF_PIECES.NM_PIECE LIKE ?"
						+ " OR TREF_PIECES.PRIX_PIECE LIKE ?"
						+ " ) ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC, TREF_PIECES.NM_PIECE ASC";

			} else if (hasCategory) {

				query = "SELECT TOP 500 START AT "
						+ startFrom
						+ "TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR is NULL AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = "
						+ "? ORDER BY "
						+ "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC, TREF_PIECES.NM_PIECE ASC";

			} else if (hasSearch) {

				query = "SELECT TOP 500 START AT "
						+ startFrom
						+ "TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM TREF_PIECES,TREF_CATEGORIE_PIECE LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE WHERE TREF_PIECES.DT_SUPPR is NULL AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_TRACK_STOCK=1 AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE ? "
						+ " OR TREF_PIECES.CD_PRODUIT LIKE ?"
						+ " OR TREF_PIECES.NM_PIECE LIKE ?"
						+ " OR TREF_PIECES.PRIX_PIECE LIKE ?"
						+ " ) ORDER BY "
						+ "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC, TREF_PIECES.NM_PIECE ASC";

			} else {
				query = null;
			}

			stmt = getConnectionObj().prepareStatement(query);

			// Bind order must follow placeholder order in the query text, where the category
			// equality comes before the LIKE group. With both filters, index 1 is the category and
			// 2 to 5 are the pattern. With search only, indexes 1 to 4 are the pattern.
			int paramIndex = 1;
			if (hasCategory) {
				stmt.set(paramIndex++, category);
			}
			if (hasSearch) {
				// The untrimmed text is wrapped for a substring match, so "bolt" becomes "%bolt%".
				String pattern = "%" + searchString + "%";
				// The count of 4 must equal the number of LIKE placeholders in the query.
				for (int i = 0; i < 4; i++) {
					stmt.set(paramIndex++, pattern);
				}
			}

			rs = stmt.executeQuery();
			
			while (rs.next()) {

				InventoryItemBeans item = new InventoryItemBeans();

				item.setIdPiece(String.valueOf(rs.getInt(1)));
				item.setPartsService(rs.getString(2));
				item.setReference(rs.getString(3));
				costOfitem = rs.getDouble(4);
				item.setCostOfItem(costOfitem);
				item.setIsSerializable(rs.getInt(5));
				item.setCategory(rs.getString(6));
				item.setNoOfPieces(String.valueOf(rs.getInt(7)));
				item.setDescription(rs.getString(8));

				invList.add(item);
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

			if (stmt != null) {
				try {
					stmt.close();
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

		return invList;
	}
}
