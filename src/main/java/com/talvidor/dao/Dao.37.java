package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventoryItemBeans;
import com.talvidor.beans.InventorySerialNumbersBeans;
import com.talvidor.beans.InventoryStocksBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Class used for CRUD operation in database
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class Dao
{
	public Connection connDao;
	//you may get the Inventory Stock List available for item
	public synchronized ArrayList<InventoryItemBeans> getStockRequestInventoryList()
	{
		PreparedStatement ps = null;
		ArrayList<InventoryItemBeans> listItems = new ArrayList<InventoryItemBeans>();
		ResultSet rs = null;
		
		try
		{
			// Keeps pieces that are not deleted, have stock tracking on, have at least one stock
			// row with quantity above zero, and have an open request that is neither a transfer
			// nor completed. The second subquery is correlated on ID_PIECE.
			String query = "SELECT TREF_PIECES.ID_PIECE, TREF_PIECES.NM_PIECE, "+
					"TREF_PIECES.CD_PRODUIT, TREF_PIECES.PRIX_PIECE,"	+
					" TREF_PIECES.FL_SERIALIZABLE, "+
					"TREF_PIECES.ID_CATEGORIE_PIECE,TREF_PIECES.DESCRIPTION FROM TREF_PIECES WHERE "	+
					"TREF_PIECES.DT_SUPPR is NULL AND (TREF_PIECES.ID_PIECE IN " +
					"(SELECT T_STOCK_PIECES.ID_PIECE FROM T_STOCK_PIECES" +
					" WHERE T_STOCK_PIECES.QUANTITY > 0) " +
					"AND TREF_PIECES.ID_PIECE IN " +
					"(SELECT T_PIECE_DEMANDE.ID_PIECE FROM T_PIECE_DEMANDE " +
					"WHERE TREF_PIECES.ID_PIECE = T_PIECE_DEMANDE.ID_PIECE " +
					"AND T_PIECE_DEMANDE.FL_TRANSFER = 0 AND T_PIECE_DEMANDE.DT_COMPLETED IS NULL)) AND TREF_PIECES.FL_TRACK_STOCK=1 ";
			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();
			while (rs.next())
			{
				InventoryItemBeans objBeans = new InventoryItemBeans();
				objBeans.setIdPiece(String.valueOf(rs.getInt(1)));
				objBeans.setPartsService(rs.getString(2));
				objBeans.setReference(rs.getString(3));
				objBeans.setCostOfItem(rs.getDouble(4));
				objBeans.setIsSerializable(rs.getInt(5));
				objBeans.setCategory(getInventoryCategory(rs.getInt(6)));
				
				// This runs one extra query per row. It counts only the first T_STOCK_PIECES row
				// for the piece, and falls back to 0 when there is no row. The nested synchronized
				// call does not deadlock because Java monitors are reentrant.
				objBeans.setNoOfPieces(String.valueOf(getQtyOfPiece( rs.getInt(1))));
				objBeans.setDescription(rs.getString(7));
				listItems.add(objBeans);
				
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
					ps = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				// This sits in finally, so the commit runs even after a failed read. Each call
				// therefore ends its own transaction.
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Errors are swallowed here. The caller gets the rows read before the failure, possibly an
		// empty list, but never null.
		return listItems;
	}
	//you may get the quantity of a selected piece
	public synchronized int getQtyOfPiece(int idPiece)
	{
		PreparedStatement ps = null;
		int qty = 0;
		ResultSet rs = null;
		String query = "SELECT QUANTITY FROM T_STOCK_PIECES WHERE ID_PIECE ="+ idPiece;
		try
		{
			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();
			Logger.output("Dao","idPiece : " + idPiece);
			if(rs.next())
			{
				qty = rs.getInt(1);
				Logger.output("Dao","qty : " + qty);
			}
			
		}
		catch (Exception e)
		{
			Logger.printException(e);	
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return qty;
	}
	//you may get the category of equipment based on id
	public synchronized String getInventoryCategory(int idInventoryCategory)
	{
		String category = "";
		PreparedStatement ps = null;

		ResultSet rs = null;
		try
		{
			// The int id is compared as a quoted literal. An unknown id gives an empty string, not
			// null.
			String query = "SELECT NM_CATEGORIE_PIECE FROM TREF_CATEGORIE_PIECE WHERE ID_CATEGORIE_PIECE ='"+ idInventoryCategory + "'";
			ps = getConnectionObj().prepareStatement(query);
			rs = ps.executeQuery();
			if (rs.next())
			{
				category = rs.getString(1);
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
					ps = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return category;
	}
	//you may get list of inventory stock
	public synchronized ArrayList<InventoryStocksBeans> getInventoryStockList(String idStockExists)
	{
		PreparedStatement ps = null;
		ArrayList<InventoryStocksBeans> stockList=new ArrayList<InventoryStocksBeans>();
		ResultSet rs = null;
		try
		{
			// Returns every stock except the given one. It relies on SELECT * putting the id in
			// column 1 and the name in column 2.
			String sql = "SELECT * FROM T_STOCKS WHERE ID_STOCK != ?";
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idStockExists);
			rs = ps.executeQuery();
			while (rs.next())
			{
				InventoryStocksBeans objBeans=new InventoryStocksBeans();
				objBeans.setIdStock(rs.getString(1));
				objBeans.setNameStock(rs.getString(2));
				stockList.add(objBeans);
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
					ps = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return stockList;
	}
	//you may get the stock name 
	public synchronized String getStockName(String idStock)
	{
		PreparedStatement ps = null;
		String nameStock=null;
		ResultSet rs = null;
		try
		{
			String sql = "SELECT * FROM T_STOCKS WHERE ID_STOCK = ?";
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idStock);
			rs = ps.executeQuery();
			// If several rows match, the name from the last one wins. The result is null when the
			// stock is not found or on error.
			while (rs.next())
			{
				nameStock=rs.getString(2);
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
					ps = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return nameStock;
	}
	//you may the get serial numbers list by Inventory stock
	public synchronized ArrayList<InventorySerialNumbersBeans> getDepotSerialNumbers(String idStock,int idPiece)
	{
		PreparedStatement ps = null;
		ArrayList<InventorySerialNumbersBeans> listSerialNumbers=new ArrayList<InventorySerialNumbersBeans>();
		ResultSet rs = null;
		try
		{
			// Only serials with STATUS 'ok' are returned, sorted by serial. Columns are read by
			// position: 1 id, 4 serial, 5 intervention, 6 date used. The log line reads column 8.
			String sql = "SELECT * FROM T_PIECE_SERIALS WHERE ID_STOCK = ? AND ID_PIECE="+idPiece+ " AND STATUS ='ok' ORDER BY SERIAL ASC";
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idStock);
			rs = ps.executeQuery();
			while (rs.next())
			{
				InventorySerialNumbersBeans objBeans=new InventorySerialNumbersBeans();
				objBeans.setIdSerialNumber(rs.getString(1));
				objBeans.setSerialNumber(String.valueOf(rs.getString(4)));
				objBeans.setIdInterv(rs.getString(5));
				objBeans.setDateUsed(rs.getString(6));
				listSerialNumbers.add(objBeans);
				Logger.log("Dao","SERIAL STATUS IS : " +rs.getString(4) + " is " +rs.getString(8));
				
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
					ps = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return listSerialNumbers;
	}
	//you may the get serial numbers proper to the equipment
	public synchronized ArrayList<InventorySerialNumbersBeans> getPartsSerialNumbers(String idEquipment,int idPiece)
	{
		PreparedStatement ps = null;
		ArrayList<InventorySerialNumbersBeans> listSerialNumbers=new ArrayList<InventorySerialNumbersBeans>();
		ResultSet rs = null;
		try
		{
			// The equipment id is matched against ID_STOCK. There is no status filter here, and
			// rows are ordered by DT_USED.
			String sql = "SELECT * FROM T_PIECE_SERIALS WHERE ID_STOCK = ? AND ID_PIECE="+idPiece+ " ORDER BY DT_USED ASC";
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idEquipment);
			rs = ps.executeQuery();
			while (rs.next())
			{
				InventorySerialNumbersBeans objBeans=new InventorySerialNumbersBeans();
				objBeans.setIdSerialNumber(rs.getString(1));
				objBeans.setSerialNumber(String.valueOf(rs.getString(4)));
				objBeans.setIdInterv(rs.getString(5));
				objBeans.setDateUsed(rs.getString(6));
				listSerialNumbers.add(objBeans);
				Logger.log("Dao","SERIAL STATUS IS : " +rs.getString(4) + " is " +rs.getString(7));
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
					ps = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				connDao.commit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return listSerialNumbers;
	}
	//you may get quantity of equipment not yet used in an intervention
	public int getQuantityOfPiece(String idStock, int idPiece)
	{
		try
		{
			// build the sql query to get quantity of selected equiptment from the stock
			String query = "SELECT COUNT(*) FROM T_PIECE_SERIALS WHERE ID_STOCK = ? AND ID_PIECE="+idPiece + " AND ID_INTERVENTION IS NULL";
			// initialize sql prepared statement
			PreparedStatement st = connDao.prepareStatement(query);
			st.set(1, idStock);
			// get the result
			ResultSet result = st.executeQuery();
			// move to first result
			result.next();
			//get number of items in stock of that particular equipment
			int qty=result.getInt(1);
			result.close();// close result set
			st.close();// close the statement
			connDao.commit();
			
			return qty;
		} catch (Exception e)
		{
			//print any exception occurred during the transaction
			Logger.printException(e);
			// Any failure reports a quantity of 0, the same as an empty stock.
			return 0;
		}
	}
	//you may add new Inventory transfer or local change
	public synchronized boolean addInventoryTransfer(String st_src,String st_destination,int id_piece,int id_user,int nb_piece,int flag_transfer,int urgent,String nowDate)
	{
		boolean success=false;	
		PreparedStatement ps = null;	
		// A new id is taken on every call, even when the insert later fails.
		String id_piece_demand=getUniqueId();
		try
		{	
			// Numeric values are concatenated into the SQL and only the strings are bound. The
			// bound indexes follow the placeholders, not the column list. Index 4 is the fourth
			// "?", which fills DT_CREATED.
			String  q = "INSERT INTO T_PIECE_DEMANDE(ID_PIECE_DEMANDE,ID_STOCK_SOURCE,"+
					"ID_STOCK_DESTINATION,ID_PIECE,ID_USER,QUANTITY,FL_TRANSFER,FL_URGENT,"+
					"DT_CREATED )" +
					"VALUES(?,?,?,"+id_piece+","+id_user+","+nb_piece+","+flag_transfer+","+urgent+
					",?)";	
			ps = getConnectionObj().prepareStatement(q);
			ps.set(1, id_piece_demand);
			ps.set(2, st_src);
			ps.set(3, st_destination);
			ps.set(4, nowDate);
			ps.execute();
			// This is reached only if execute did not throw. A later commit failure leaves it
			// true.
			success=true;
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(ps!=null)
			{
				try
				{
					ps.close();
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		
			try
			{
				connDao.commit();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}	
		return success;
	}

}
