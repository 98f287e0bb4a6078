package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Runs inventory searches against an UltraLite connection. Every method is synchronized, so one
 * instance runs only one query at a time.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
	
	/**
	 * Each method commits on this connection after its query, whether the query succeeded or not.
	 */
	public Connection connDao;
	
	
	
	
	/**
	 * Get the Inventory Count
	 * @param keyword
	 * @param names
	 * @return count
	 */
	public synchronized int getInventoryListSearchCount(String keyword, String names)
	{
		int count=0;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String strQuery =null;
		
		// escape quotes so the values stay inside the SQL literals
		keyword = keyword!=null ? keyword.replace("'", "''") : null;
		names = names!=null ? names.replace("'", "''") : null;
		
		// A value that is only whitespace counts as absent, but a non-blank value goes into the
		// SQL untrimmed. The category must equal names exactly, while keyword matches a substring
		// of any of four columns.
		if(names!=null && names.trim().length()>0 && keyword!=null && keyword.trim().length()>0)
		{
			// Unlike the stock queries, this one uses a left outer join and no QUANTITY test.
			// Parts with no stock row or zero quantity are still counted.
			strQuery="SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE " +
					"LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+names+"' " +
					"AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.CD_PRODUIT LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.NM_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.PRIX_PIECE LIKE '%"+keyword+"%' ) ";

		}
		else if(names!=null && names.trim().length()>0)
		{
			strQuery="SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE " +
					"LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+names+"' ";

		}
		else if(keyword!=null && keyword.trim().length()>0)
		{
			strQuery="SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE " +
					"LEFT OUTER JOIN T_STOCK_PIECES ON TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.CD_PRODUIT LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.NM_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.PRIX_PIECE LIKE '%"+keyword+"%' ) ";
		}
		
		try
		{
			ps = getConnectionObj().prepareStatement(strQuery);
			rs = ps.executeQuery();
	    	
			// COUNT(*) yields exactly one row, so the value is read from the first row without a
			// loop.
			rs.first();
            
             count = rs.getInt(1);

		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);

		} finally
		{

			// Each close and the commit has its own try, so one failure does not skip the rest.
			// The commit also runs when the query failed.
			try {
				if(rs!=null)
					rs.close();
			} catch (Exception e) {

				e.printStackTrace();
			}
			try {
				if(ps!=null)
					ps.close();

			} catch (Exception e) {

				e.printStackTrace();
			}
			try {
				connDao.commit();
			}
			catch (Exception e) {

				e.printStackTrace();
			}
		}


		return count;
	}

	
	/**
	 * Returns one page of at most 20 stocked parts, filtered by category name, keyword or both.
	 * Returns an empty list when nothing matches or the query fails.
	 */
	public synchronized ArrayList<InventoryItemBeans> getStockInventorySearchList(int startAt, String keyword, String names)
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		String strQuery =null;
		ArrayList<InventoryItemBeans> inventoryList=new ArrayList<InventoryItemBeans>();
		
		// escape quotes so the values stay inside the SQL literals
		keyword = keyword!=null ? keyword.replace("'", "''") : null;
		names = names!=null ? names.replace("'", "''") : null;
		
		if(names!=null && names.trim().length()>0 && keyword!=null && keyword.trim().length()>0)
		{

			// TOP 20 START AT is 1-based, so startAt 1 gives rows 1-20 and startAt 41 gives rows
			// 41-60. The ORDER BY keeps the pages in a steady order.
			strQuery="SELECT TOP 20 START AT "+startAt+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
					"TREF_PIECES.CD_PRODUIT, " +
					"TREF_PIECES.PRIX_PIECE, " +
					"TREF_PIECES.FL_SERIALIZABLE, " +
					"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, " +
					"T_STOCK_PIECES.QUANTITY," +
					"TREF_PIECES.DESCRIPTION " +
					"FROM TREF_PIECES, " +
					"TREF_CATEGORIE_PIECE, " +
					"T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 " +
					"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+names+"' AND " +
					"(TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.CD_PRODUIT LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.NM_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.PRIX_PIECE LIKE '%"+keyword+"%' ) " +
					"ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC, TREF_PIECES.NM_PIECE ASC";


		}
		else if(names!=null && names.trim().length()>0)
		{
			strQuery="SELECT TOP 20 START AT "+startAt+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
					"TREF_PIECES.CD_PRODUIT, " +
					"TREF_PIECES.PRIX_PIECE, " +
					"TREF_PIECES.FL_SERIALIZABLE, " +
					"TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, " +
					"T_STOCK_PIECES.QUANTITY," +
					"TREF_PIECES.DESCRIPTION " +
					"FROM TREF_PIECES, " +
					"TREF_CATEGORIE_PIECE, " +
					"T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 " +
					"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+names+"' " +
					"ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC, TREF_PIECES.NM_PIECE ASC";

		}
  else if(keyword!=null && keyword.trim().length()>0)
  {
      strQuery="SELECT TOP 20 START AT "+startAt+"TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, " +
          "TREF_PIECES.CD_PRODUIT, " +
          "TREF_PIECES.PRIX_PIECE, " +
          "TREF_PIECES.FL_SERIALIZABLE, " +
          "TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE, " +
          "T_STOCK_PIECES.QUANTITY," +
          "TREF_PIECES.DESCRIPTION " +
          "FROM TREF_PIECES, " +
          "TREF_CATEGORIE_PIECE, " +
          "T_STOCK_PIECES " +
          "WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
          "TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
          "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
          "TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 AND " +
          "(TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+keyword+"%'" +
          "OR TREF_PIECES.CD_PRODUIT LIKE '%"+keyword+"%'" +
          "OR TREF_PIECES.NM_PIECE LIKE '%"+keyword+"%'" +
          "OR TREF_PIECES.PRIX_PIECE LIKE '%"+keyword+"%' ) " +
          "ORDER BY TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE ASC, TREF_PIECES.NM_PIECE ASC";
  }


		try
		{
			ps = getConnectionObj().prepareStatement(strQuery);
			rs = ps.executeQuery();
	    	
	    	while(rs.next())
	    	{
	    		InventoryItemBeans inventoryItemBeans=new InventoryItemBeans();
	    		
	    		// The column indexes follow the SELECT list order. Reordering the selected columns
	    		// means changing these reads too.
	    		inventoryItemBeans.setIdPiece(String.valueOf(rs.getInt(1)));
		    	inventoryItemBeans.setPartsService(rs.getString(2));
		    	inventoryItemBeans.setReference(rs.getString(3));
		    	inventoryItemBeans.setCostOfItem(rs.getDouble(4));
		    	inventoryItemBeans.setIsSerializable(rs.getInt(5));
		    	inventoryItemBeans.setCategory(rs.getString(6));
		    	// Only rows with QUANTITY > 0 get here, so this is always a positive number.
		    	inventoryItemBeans.setNoOfPieces(String.valueOf(rs.getInt(7)));
          inventoryItemBeans.setDescription(rs.getString(8));
		    	
		    	inventoryList.add(inventoryItemBeans);

	    		
	    	}

		}
		catch (Exception e) {
			e.printStackTrace();

		} finally
		{

			try {
				if(rs!=null)
					rs.close();
			} catch (Exception e) {

				e.printStackTrace();
			}
			try {
				if(ps!=null)
					ps.close();

			} catch (Exception e) {

				e.printStackTrace();
			}
			try {
				connDao.commit();
			}
			catch (Exception e) {

				e.printStackTrace();
			}
		}


		return inventoryList;
	}
	
	
	
	/**
	 * Get Stock Inventory Count
	 * @param keyword
	 * @param names
	 * @return count
	 */
	public synchronized int getStockInventorySearchCount(String keyword, String names)
	{
		int count=0;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String strQuery =null;
		
		// escape quotes so the values stay inside the SQL literals
		keyword = keyword!=null ? keyword.replace("'", "''") : null;
		names = names!=null ? names.replace("'", "''") : null;
		
		if(names!=null && names.trim().length()>0 && keyword!=null && keyword.trim().length()>0)
		{
			strQuery="SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 " +
					"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+names+"' AND " +
					"(TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.CD_PRODUIT LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.NM_PIECE LIKE '%"+keyword+"%'" +
					"OR TREF_PIECES.PRIX_PIECE LIKE '%"+keyword+"%' ) ";

		}
		else if(names!=null && names.trim().length()>0)
		{
			strQuery="SELECT COUNT(*) FROM " +
					"TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
					"WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
					"TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
					"TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
					"TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 " +
					"AND TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE = '"+names+"' ";

		}
  else if(keyword!=null && keyword.trim().length()>0)
  {
      // Uses the same joins and filters as getStockInventorySearchList, so the count matches the
      // rows that method pages through. Change both together.
      strQuery="SELECT COUNT(*) FROM " +
          "TREF_PIECES,TREF_CATEGORIE_PIECE,T_STOCK_PIECES " +
          "WHERE TREF_PIECES.DT_SUPPR is NULL AND " +
          "TREF_PIECES.ID_PIECE = T_STOCK_PIECES.ID_PIECE AND " +
          "TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND " +
          "TREF_PIECES.FL_TRACK_STOCK=1 AND T_STOCK_PIECES.QUANTITY > 0 " +
          "AND (TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE LIKE '%"+keyword+"%'" +
          "OR TREF_PIECES.CD_PRODUIT LIKE '%"+keyword+"%'" +
          "OR TREF_PIECES.NM_PIECE LIKE '%"+keyword+"%'" +
          "OR TREF_PIECES.PRIX_PIECE LIKE '%"+keyword+"%' ) ";
  }

		try
		{
			ps = getConnectionObj().prepareStatement(strQuery);
			rs = ps.executeQuery();
	    	
			rs.first();
            
             count = rs.getInt(1);

		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);

		} finally
		{

			try {
				if(rs!=null)
					rs.close();
			} catch (Exception e) {

				e.printStackTrace();
			}
			try {
				if(ps!=null)
					ps.close();

			} catch (Exception e) {

				e.printStackTrace();
			}
			try {
				connDao.commit();
			}
			catch (Exception e) {

				e.printStackTrace();
			}
		}


		return count;
	}



}
