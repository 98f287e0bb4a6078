package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.InventorySerialNumbersBeans;
import com.talvidor.beans.PartCategoryNameBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Every method is synchronized, so calls that share connDao run one at a time. Each one ends with
 * a commit, even after a read-only query.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
	
	/**
	 * Every method commits through this connection, even when it prepared its statement through
	 * getConnectionObj().
	 */
	public Connection connDao;	
	/**
	 * Returns -1 when no intervention matches or the query fails. If several rows match, the last
	 * one read wins.
	 */
	public synchronized int hasClientID(String idInterv){
		// quotes are doubled so the value stays inside the SQL literal
		String qry = "SELECT ID_CLIENT FROM T_INTERVENTIONS WHERE ID_INTERVENTION = '"
				+(idInterv == null ? null : idInterv.replace("'", "''"))+"' ";
		PreparedStatement st = null;
		ResultSet rs = null;
		int clientID = -1;
		try {
			st = connDao.prepareStatement(qry);
			rs = st.executeQuery();
			while(rs.next()) {
				clientID =  rs.getInt(1); 
			}
		}catch(Exception ce){
			ce.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try{
					st.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		    // Commits after the statement and result set are closed, and also after a failed
		    // query.
		    try {
		    	connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		return clientID;		
	}
	
	
	/**
	 * Returns {quantity as a decimal string, serial}, for example {"3", "SN1"}. Returns null when
	 * no row matches or the query fails. The last matching row wins.
	 */
	public synchronized String[] getQtySerialRepPieceByIdPieAndIdInter(String idPiece,String idInter) {
		// quotes are doubled so the values stay inside the SQL literals
		String qry = "SELECT QUANTITE_REPRISE,SERIAL_REPRISE FROM T_REPRISE_PIECE WHERE ID_INTERVENTION='"
				+(idInter == null ? null : idInter.replace("'", "''"))+"' AND ID_PIECE='"
				+(idPiece == null ? null : idPiece.replace("'", "''"))+"'" ;
		PreparedStatement st = null;
		ResultSet rs = null;
		String[] qtyAndSerialRepArray = null;
		try {
			st = getConnectionObj().prepareStatement(qry);
			rs = st.executeQuery();
			while(rs.next()) {
				qtyAndSerialRepArray = new String[] {Integer.toString(rs.getInt(1)),encodeString(rs.getBytes(2)) };
			}
		}catch(Exception ce){
			Logger.printException(ce);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try{
					st.close();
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
		return qtyAndSerialRepArray;
    }

	
	/**
	 * Returns null when the serial is not found for this piece or the query fails. The last
	 * matching row wins.
	 */
	public synchronized String getStatusForSerial(String serial,int pieceID) {
		// quotes are doubled so the serial stays inside the SQL literal
		String qry = "SELECT STATUS FROM T_PIECE_SERIALS WHERE ID_PIECE = "+pieceID+" AND SERIAL = '"
				+(serial == null ? null : serial.replace("'", "''"))+"'";
		PreparedStatement st = null;
		ResultSet rs = null;
		String statusName = null;
		try {
			st = getConnectionObj().prepareStatement(qry);
			rs = st.executeQuery();
			while(rs.next()) {
				statusName = encodeString(rs.getBytes(1));
				Logger.log("Dao", "selected statusName is:" + statusName);
			}
		}catch(Exception ce){
			ce.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try{
					st.close();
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
		return statusName;
    }
	
	/**
	 * Only checks whether the serial exists for the piece. Any status, even an empty one, gives
	 * true.
	 */
	public synchronized boolean isEditForSerial(String serial,int pieceID) {
		// quotes are doubled so the serial stays inside the SQL literal
		String qry = "SELECT STATUS FROM T_PIECE_SERIALS WHERE ID_PIECE = "+pieceID+" AND SERIAL = '"
				+(serial == null ? null : serial.replace("'", "''"))+"'";
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean isEdit = false;
		String statusName = null;
		try {
			st = getConnectionObj().prepareStatement(qry);
			rs = st.executeQuery();
			
			if(rs.next()) {
				statusName = encodeString(rs.getBytes(1));
				isEdit = true;
			} else {
				Logger.log("Dao", "selected statusName is:" + statusName);
			}
		}catch(Exception ce){
			ce.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try{
					st.close();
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
		return isEdit;
    }
	
	
	/**
	 * Returns null on failure, but an empty list when no row has DT_USED set. Callers must handle
	 * both.
	 */
	public synchronized ArrayList<InventorySerialNumbersBeans> getAllDepotSNDemoNEw(){
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList<InventorySerialNumbersBeans> serialNo=new ArrayList<InventorySerialNumbersBeans>();
		String query = "SELECT * FROM T_PIECE_SERIALS WHERE "+ " DT_USED IS NOT NULL";
		try {
			st = getConnectionObj().prepareStatement(query);
			rs = st.executeQuery();
			while (rs.next()) {
				InventorySerialNumbersBeans invSN = new InventorySerialNumbersBeans();
				// Positions 1 and 3 to 6 follow the column order of T_PIECE_SERIALS because the
				// query uses SELECT *. Reordering that table shifts these fields.
				invSN.setIdSerialNumber(rs.getString(1));
				// String.valueOf on a null serial stores the text "null" instead of null.
				invSN.setSerialNumber(String.valueOf(rs.getString(4)));
				invSN.setIdInterv(rs.getString(5));
				invSN.setDateUsed(rs.getString(6));
				invSN.setIdPiece(rs.getInt(3));
				serialNo.add(invSN);
				Logger.log("Dao", "DT_USED IS NOT NULL "+"SERIAL NO IN OUR DEPOT------>"+rs.getString(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
			serialNo = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try {
					st.close();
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
		if(serialNo != null && serialNo.size()>0){
			Logger.log("Dao", "size is "+ serialNo.size());
		}else{
			Logger.log("Dao", "size is 0  ");
		}
		return serialNo;
	}

	/**
	 * Returns {part name, category name, price}, which differs from the SELECT column order. A
	 * price of 12.5 becomes "12.5". Returns null when the part has no matching category row or the
	 * query fails.
	 */
	public synchronized String[] getPartCatNameForSerial(int idpart) {
		String qry = " SELECT  TREF_PIECES.ID_PIECE, NM_PIECE, PRIX_PIECE, NM_CATEGORIE_PIECE  FROM  TREF_PIECES"
				+ " ,TREF_CATEGORIE_PIECE  WHERE TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE  "
				+ "AND TREF_PIECES.ID_PIECE = "+idpart+" ";
		PreparedStatement st = null;
		ResultSet rs = null;
		String[] qtyAndSerialRepArray = null;
		try {
			st = getConnectionObj().prepareStatement(qry);
			rs = st.executeQuery();
			while(rs.next()) {
				qtyAndSerialRepArray = new String[] {encodeString(rs.getBytes(2)),encodeString(rs.getBytes(4))
						,String.valueOf(rs.getDouble(3)) }; 
			}
		}catch(Exception ce){
			Logger.printException(ce);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try{
					st.close();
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
		return qtyAndSerialRepArray;
    }
	
	/**
	 * Lists only serializable parts whose DT_SUPPR is null. Returns an empty list, never null,
	 * when nothing matches or the query fails.
	 */
	public synchronized ArrayList<PartCategoryNameBeans> getPartNameList(int catID){
		ArrayList<PartCategoryNameBeans> partList = new ArrayList<PartCategoryNameBeans>();
		String qry = ""; 
		// A catID of zero or below drops the category filter and returns parts from every
		// category.
		if(catID > 0)
		{
			qry = "SELECT TREF_PIECES.NM_PIECE,TREF_PIECES.CD_PRODUIT,ID_PIECE,TREF_PIECES.ID_CATEGORIE_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE FROM TREF_PIECES," +
					 "TREF_CATEGORIE_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_SERIALIZABLE = 1 "+
					 "AND TREF_PIECES.ID_CATEGORIE_PIECE = "+catID+" ";
		}
		else
		{
			qry = "SELECT TREF_PIECES.NM_PIECE,TREF_PIECES.CD_PRODUIT,ID_PIECE,TREF_PIECES.ID_CATEGORIE_PIECE,TREF_CATEGORIE_PIECE.NM_CATEGORIE_PIECE FROM TREF_PIECES," +
					 "TREF_CATEGORIE_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_SERIALIZABLE = 1";
		}		
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			st = getConnectionObj().prepareStatement(qry);
			rs = st.executeQuery();
			while(rs.next()) {
				partList.add(new PartCategoryNameBeans(rs.getInt(3),rs.getInt(4),encodeString(rs.getBytes(1)),
						encodeString(rs.getBytes(2)),
						encodeString(rs.getBytes(5))));
				Logger.output("CLients>>>>>>>>>>>>>", "NM_PIECE name is :"+encodeString(rs.getBytes(1)));

			}
		}catch(Exception ce){
			ce.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (st != null) {
				try{
					st.close();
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
			
		Logger.output("CLients>>>>>>>>>>>>>", ""+partList.size());
		return partList;
	}
	
}//end of master class
