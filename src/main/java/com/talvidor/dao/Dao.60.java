package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Every query method here is synchronized on the Dao instance, so calls from different threads run
 * one at a time.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;

	/**
	 * Counts in-stock, stock-tracked, not-deleted parts. The category must match exactly. The
	 * search text may appear anywhere in the category name, product code, part name or price.
	 */
	public synchronized int getStockPartsAndServiceSearchCount(String partsName, String category) {
		int count = 0;

		String sql = "";
		// values bound to the "?" placeholders, in order
		ArrayList<String> params = new ArrayList<String>();
		// A category or search text that is only whitespace counts as absent, but the untrimmed
		// value is what gets bound.
		if(category != null && category.trim().length() > 0 && partsName != null && partsName.trim().length() > 0){
			sql = "SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE "
					+ "AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = ? AND T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
					"(TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE ? "+
					"OR TREF_PIECES.CD_PRODUIT LIKE ? "+
					"OR TREF_PIECES.NM_PIECE LIKE ? "+
					"OR TREF_PIECES.PRIX_PIECE LIKE ?) ";
			// Parameters must be added in placeholder order: the exact category first, then the
			// four LIKE patterns.
			params.add(category);
			// For example, partsName "valve" adds "%valve%" four times, so the list is [category,
			// "%valve%", "%valve%", "%valve%", "%valve%"].
			for (int index = 0; index < 4; index++) {
				params.add("%" + partsName + "%");
			}
		}else if(category != null && category.trim().length() > 0){

			sql = "SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE "
					+ "AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = ? AND T_STOCK_PIECES.QUANTITY > 0 "
							+ "AND TREF_PIECES.FL_TRACK_STOCK = 1 ";
			params.add(category);
		}else{ 
			// This branch runs whenever category is null or blank, whatever partsName holds. It
			// binds only the four LIKE patterns.
			sql = "SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_PIECES.ID_CATEGORIE_PIECE=TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND " +
					"T_STOCK_PIECES.QUANTITY > 0 AND TREF_PIECES.FL_TRACK_STOCK = 1 AND " +
					"(TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE ? "+
					"OR TREF_PIECES.CD_PRODUIT LIKE ? "+
					"OR TREF_PIECES.NM_PIECE LIKE ? "+
					"OR TREF_PIECES.PRIX_PIECE LIKE ?) ";
			for (int index = 0; index < 4; index++) {
				params.add("%" + partsName + "%");
			}
		}


		PreparedStatement prepStmt = null;
		ResultSet resultSet = null;



		try {
			prepStmt = getConnectionObj().prepareStatement(sql);
			// Placeholders are numbered from 1, so list element i goes to placeholder i + 1.
			for (int index = 0; index < params.size(); index++) {
				prepStmt.set(index + 1, params.get(index));
			}
			resultSet = prepStmt.executeQuery();
			// A COUNT(*) query always yields exactly one row, so its first column is read without
			// checking for rows.
			resultSet.first();
			count = resultSet.getInt(1);
		}catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			count = 0;
		}finally{
			if(resultSet != null){
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(prepStmt != null){
				try {
					prepStmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The commit runs on every path, including after a failed query or a failed close.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		return count;
	}

	/**
	 * Returns one page of up to 500 stock-tracked, not-deleted parts, ordered by category then
	 * part name. getInventoryListCount gives the total for paging.
	 */
	public synchronized ArrayList<InventoryItemBeans> getInventoryListUpdated(int startIndex) {
		ArrayList<InventoryItemBeans> inventaryList = new ArrayList<InventoryItemBeans>();

		// The LEFT OUTER JOIN keeps parts that have no stock row. The FROM and WHERE match
		// getInventoryListCount so the page total agrees with the count.
		String sql="SELECT TOP 500 START AT "+startIndex+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE," +
					" TREF_PIECES.FL_SERIALIZABLE, TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION " +
					"FROM TREF_PIECES,TREF_CATEGORIE_PIECE " +
					"LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE " +
					"AND TREF_PIECES.FL_TRACK_STOCK = 1 " +
					"ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";

		PreparedStatement prepStmt = null;
		ResultSet resultSet = null;

		try {
			prepStmt = getConnectionObj().prepareStatement(sql);
			resultSet = prepStmt.executeQuery();

			while(resultSet.next()){
				InventoryItemBeans beans = new InventoryItemBeans();
				// The column numbers follow the SELECT list order, so any change to that list must
				// be matched here.
				beans.setIdPiece(String.valueOf(resultSet.getInt(1)));
				beans.setPartsService(resultSet.getString(2));
				beans.setReference(resultSet.getString(3));
				beans.setCostOfItem(resultSet.getDouble(4));
				beans.setIsSerializable(resultSet.getInt(5));
				beans.setCategory(resultSet.getString(6));
				beans.setNoOfPieces(String.valueOf(resultSet.getInt(7)));
				beans.setDescription(resultSet.getString(8));
				inventaryList.add(beans);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(resultSet != null){
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(prepStmt != null){
				try {
					prepStmt.close();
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

		return inventaryList;
	}

	public synchronized int getInventoryListCount() {
		int count = 0;

		String sql="SELECT COUNT(*) FROM " +
				"TREF_PIECES,TREF_CATEGORIE_PIECE " +
				"LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
				"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
				"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE " +
				"AND TREF_PIECES.FL_TRACK_STOCK=1";

		PreparedStatement prepStmt = null;
		ResultSet resultSet = null;

		try {
			prepStmt = getConnectionObj().prepareStatement(sql);
			resultSet = prepStmt.executeQuery();

			resultSet.first();
			count = resultSet.getInt(1);

		}catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			count = 0;
		}finally{
			if(resultSet != null){
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(prepStmt != null){
				try {
					prepStmt.close();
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

		return count;
	}

	public synchronized ArrayList<InventoryItemBeans> getStockRequestInventoryListUpdated(int startIndex) {
		ArrayList<InventoryItemBeans> inventaryList = new ArrayList<InventoryItemBeans>();

		// The conditions on T_PIECE_DEMANDE drop rows that have no matching request, so only parts
		// with an open, non-transfer request and positive stock appear. DISTINCT collapses repeats
		// caused by several requests for one part.
		String sql="SELECT DISTINCT TOP 20 START AT "+startIndex+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE," +
				" TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE, TREF_PIECES.FL_SERIALIZABLE, " +
				"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, T_STOCK_PIECES.QUANTITY,TREF_PIECES.DESCRIPTION " +
				"FROM ((TREF_PIECES LEFT JOIN TREF_CATEGORIE_PIECE ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) " +
				"LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) " +
				"LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE "+
				"WHERE TREF_PIECES.DT_SUPPR IS NULL " +
				"AND TREF_PIECES.FL_TRACK_STOCK = 1 " +
				"AND T_PIECE_DEMANDE.FL_TRANSFER = 0 " +
				"AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL " +
				"AND T_STOCK_PIECES.QUANTITY > 0 " +
				"ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC,TREF_PIECES.NM_PIECE ASC";

		PreparedStatement prepStmt = null;
		ResultSet resultSet = null;

		try {
			prepStmt = getConnectionObj().prepareStatement(sql);
			resultSet = prepStmt.executeQuery();

			while(resultSet.next()){
				InventoryItemBeans beans = new InventoryItemBeans();
				beans.setIdPiece(String.valueOf(resultSet.getInt(1)));
				beans.setPartsService(resultSet.getString(2));
				beans.setReference(resultSet.getString(3));
				beans.setCostOfItem(resultSet.getDouble(4));
				beans.setIsSerializable(resultSet.getInt(5));
				beans.setCategory(resultSet.getString(6));
				beans.setNoOfPieces(String.valueOf(resultSet.getInt(7)));
				beans.setDescription(resultSet.getString(8));
				inventaryList.add(beans);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(resultSet != null){
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(prepStmt != null){
				try {
					prepStmt.close();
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

		return inventaryList;
	}

	public synchronized int getStockRequestInventoryCount() {
		int count = 0;

		// COUNT(DISTINCT ID_PIECE) uses the same joins and filters as
		// getStockRequestInventoryListUpdated, so each part counts once despite several request
		// rows.
		String sql="SELECT COUNT(DISTINCT TREF_PIECES.ID_PIECE) FROM ((TREF_PIECES " +
				"LEFT JOIN TREF_CATEGORIE_PIECE ON TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE = TREF_PIECES.ID_CATEGORIE_PIECE) " +
				"LEFT JOIN T_STOCK_PIECES ON T_STOCK_PIECES.ID_PIECE = TREF_PIECES.ID_PIECE) " +
				"LEFT JOIN T_PIECE_DEMANDE ON T_PIECE_DEMANDE.ID_PIECE = TREF_PIECES.ID_PIECE "+
				"WHERE TREF_PIECES.DT_SUPPR IS NULL " +
				"AND TREF_PIECES.FL_TRACK_STOCK = 1 " +
				"AND T_PIECE_DEMANDE.FL_TRANSFER = 0 " +
				"AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL " +
				"AND T_STOCK_PIECES.QUANTITY > 0";

		PreparedStatement prepStmt = null;
		ResultSet resultSet = null;

		try {
			prepStmt = getConnectionObj().prepareStatement(sql);
			resultSet = prepStmt.executeQuery();

			resultSet.first();
			count = resultSet.getInt(1);

		}catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
			count = 0;
		}finally{
			if(resultSet != null){
				try {
					resultSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(prepStmt != null){
				try {
					prepStmt.close();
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

		return count;
	}

}
