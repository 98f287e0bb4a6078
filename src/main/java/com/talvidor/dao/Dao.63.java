package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;											// Local variable to hold	Connection Object

	/**
	 * It will return the inventory list for Stock Request
	 * @param start - Start Index
	 * @param search - Serach String
	 * @param category - Selected category
	 */
	public synchronized ArrayList<InventoryItemBeans> getStockRequestInventorySearchList(int start, String search, String category) {

		// Local Variables
		ResultSet rs = null;											// SQL Resultset Object
		String strSQL = null;											// SQL Query
		PreparedStatement stmt = null;									// SQL Preparedstatement Object
		ArrayList<InventoryItemBeans> listInventory = new ArrayList<InventoryItemBeans>();			// Arraylist of Inventory Beans Object
		String searchValue = search != null ? search.replace("'", "''") : null;		// Search string escaped for the SQL literal
		String categoryValue = category != null ? category.replace("'", "''") : null;	// Category escaped for the SQL literal

		try {
			// Query to get the search data
			if (category != null && category.trim().length() > 0 && search != null && search.trim().length() > 0) {
				strSQL = "SELECT DISTINCT TOP 20 START AT "+start+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
						"TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, " +
						"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
						"T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL " +
						"AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = "
                        + "'"
                        + categoryValue
                        + "'"
                        + " AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.NM_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
						+ searchValue
						+ "%' )"
						+ " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
			} else if(category != null && category.trim().length() > 0) {
				strSQL = "SELECT DISTINCT TOP 20 START AT "+start+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, " +
						"TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, " +
						"T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN " +
						"T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0 AND " +
						"T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND T_STOCK_PIECES.QUANTITY > 0 " +
						"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = " +"'" +categoryValue+"'"+ " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC," +
						"TREF_PIECES.NM_PIECE ASC";
			} else if(search != null && search.trim().length() > 0){
				strSQL = "SELECT DISTINCT TOP 20 START AT "+start+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, " +
						"TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, " +
						"T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
						"T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND " +
						"T_STOCK_PIECES.QUANTITY > 0 AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.NM_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
						+ searchValue
						+ "%' )"
						+ " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
			}

			stmt = getConnectionObj().prepareStatement(strSQL);
			rs = stmt.executeQuery();

			while(rs.next()) {
				InventoryItemBeans beans = new InventoryItemBeans();
				beans.setIdPiece(String.valueOf(rs.getInt(1)));
				beans.setPartsService(rs.getString(2));
				beans.setReference(rs.getString(3));
				beans.setCostOfItem(rs.getDouble(4));
				beans.setIsSerializable(rs.getInt(5));
				beans.setCategory(rs.getString(6));
				beans.setNoOfPieces(String.valueOf(rs.getInt(7)));
				beans.setDescription(rs.getString(8));
				listInventory.add(beans);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(rs != null){
				try { rs.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			if(stmt != null) {
				try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listInventory;
	}

	/**
	 * It will return the search list count for stock request
	 * @param search - Search String
	 * @param category - Selected category
	 * @return number of matching pieces, 0 on error
	 */
	public synchronized int getStockRequestInventorySearchCount(String search, String category) {
		// Local Variables
		ResultSet rs = null;									// SQL Resultset Object
		String strSQL = null;									// SQL Query String
		PreparedStatement stmt = null;							// SQL Preparedstatement Object
		int inventoryCount = 0;
		String searchValue = search != null ? search.replace("'", "''") : null;		// Search string escaped for the SQL literal
		String categoryValue = category != null ? category.replace("'", "''") : null;	// Category escaped for the SQL literal

		try {
			// Query to get the search count
			if (category != null && category.trim().length() > 0 && search != null && search.trim().length() > 0) {
				strSQL = "SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE) FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
						"T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND " +
						"T_STOCK_PIECES.QUANTITY > 0 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = "
                        + "'"
						+ categoryValue
                        + "'"
						+ " AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.NM_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
						+ searchValue
						+ "%' ) ";
			} else if(category != null && category.trim().length() > 0) {
				strSQL = "SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE) FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
						"T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND " +
						"T_STOCK_PIECES.QUANTITY > 0 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '" +categoryValue +"' ";
			} else if(search != null && search.trim().length() > 0){
				strSQL = "SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE) FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
						"T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND " +
						"T_STOCK_PIECES.QUANTITY > 0 AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.NM_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
						+ searchValue
						+ "%' ) ";
			}

			stmt = getConnectionObj().prepareStatement(strSQL);
			rs = stmt.executeQuery();

			rs.first();
			inventoryCount = rs.getInt(1);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		} finally {
			if(rs != null){
				try { rs.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			if(stmt != null) {
				try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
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
	 * It will return the search list for Inventory
	 * @param start - Start Position
	 * @param search - Search String
	 * @param category - Selected category
	 */
	public synchronized ArrayList<InventoryItemBeans> getRequestInventoryListSearch(int start, String search, String category) { // Local Variables
		ResultSet rs = null;												// SQL Resultset Object
		String strSQL = null;												// SQL Query
		PreparedStatement stmt = null;										// SQL Preparedstatement Object
		ArrayList<InventoryItemBeans> listInventory = new ArrayList<InventoryItemBeans>();				// Arraylist of Inventory Beans Object
		String searchValue = search != null ? search.replace("'", "''") : null;		// Search string escaped for the SQL literal
		String categoryValue = category != null ? category.replace("'", "''") : null;	// Category escaped for the SQL literal

		try {
			// Query to get the search data
			if (category != null && category.trim().length() > 0 && search != null && search.trim().length() > 0) {
				strSQL = "SELECT DISTINCT TOP 20 START AT "+start+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
						"TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, " +
						"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL " +
						"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = "
                        + "'"
                        + categoryValue
                        + "'"
                        + " AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.NM_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
						+ searchValue
						+ "%' )"
						+ " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
			} else if(category != null && category.trim().length() > 0) {
				strSQL = "SELECT DISTINCT TOP 20 START AT "+start+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
						"TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, " +
						"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL " +
						"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '" +categoryValue+"'"+ " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC," +
						"TREF_PIECES.NM_PIECE ASC";
			} else if(search != null && search.trim().length() > 0){
				strSQL = "SELECT DISTINCT TOP 20 START AT "+start+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
						"TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, " +
						"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION FROM " +
						"((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON " +
						"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) LEFT JOIN T_STOCK_PIECES " +
						"ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) LEFT JOIN T_PIECE_DEMANDE " +
						"ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE " +
						"WHERE TREF_PIECES.FL_TRACK_STOCK = 1 AND T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL AND " +
						"(TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.CD_PRODUIT LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.NM_PIECE LIKE '%"
						+ searchValue
						+ "%'"
						+ "OR TREF_PIECES.PRIX_PIECE LIKE '%"
						+ searchValue
						+ "%' )"
						+ " ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";
			}

			stmt = getConnectionObj().prepareStatement(strSQL);
			rs = stmt.executeQuery();

			while(rs.next()) {
				InventoryItemBeans beans = new InventoryItemBeans();
				beans.setIdPiece(String.valueOf(rs.getInt(1)));
				beans.setPartsService(rs.getString(2));
				beans.setReference(rs.getString(3));
				beans.setCostOfItem(rs.getDouble(4));
				beans.setIsSerializable(rs.getInt(5));
				beans.setCategory(rs.getString(6));
				beans.setNoOfPieces(String.valueOf(rs.getInt(7)));
				beans.setDescription(rs.getString(8));
				listInventory.add(beans);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(rs != null){
				try { rs.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			if(stmt != null) {
				try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listInventory;
	}

}
