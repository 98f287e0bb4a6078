package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.SortiePiece;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {
	
	public Connection connDao;

	/**
	 * Updates every row for this intervention and piece. Returns true whenever no exception is
	 * thrown, even if no row matched.
	 */
	public synchronized boolean updateReprisePieceTakeBack(String idInter , String idPiece , int qte , String serialTacke){
		
		PreparedStatement ps=null;
		boolean result=true;
		
		try {

			String req = "UPDATE T_REPRISE_PIECE SET SERIAL_REPRISE = ?,QUANTITE_REPRISE = ? WHERE ID_INTERVENTION=? AND ID_PIECE = ?";
			
			ps = getConnectionObj().prepareStatement(req);
			
			ps.set(1, serialTacke);
			ps.set(2, qte);
			ps.set(3, idInter);
			ps.set(4, idPiece);
			
			ps.execute();
				 
		} catch (Exception e) {
			e.printStackTrace();
			result=false;
		}finally{
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}							
			// Runs even when the update failed.
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}
		return result;		
	}
		
	/**
	 * Like updateReprisePieceTakeBack, but the stored quantity is left as it is.
	 */
	public synchronized boolean updateReprisePieceTakeBackSerial(String idInter , String idPiece , String serialTacke){
		
		PreparedStatement ps=null;
		boolean result=true;
		
		try {

			String req = "UPDATE T_REPRISE_PIECE SET SERIAL_REPRISE = ? WHERE ID_INTERVENTION=? AND ID_PIECE = ?";
			
			ps = getConnectionObj().prepareStatement(req);
			
			ps.set(1, serialTacke);
			ps.set(2, idInter);
			ps.set(3, idPiece);
			
			ps.execute();
						 
		} catch (Exception e) {
			e.printStackTrace();
			result=false;
		}finally{
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}							
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}
		return result;		
	}
	
	/**
	 * True if at least one take-back row exists for the pair. The values are only logged. Errors
	 * give false.
	 */
	public boolean checkReprisePieceTakeBackPart(int idPiece , String idInter){		
				
		ResultSet rs = null;
		boolean result=false;
		PreparedStatement dao=null;						
						
		try{
				
			String sql="SELECT SERIAL_REPRISE, QUANTITE_REPRISE FROM T_REPRISE_PIECE WHERE ID_PIECE = ? AND ID_INTERVENTION = ?";
		 		
			dao=connDao.prepareStatement(sql);
			dao.set(1, idPiece);
			dao.set(2, idInter);
					
			rs=dao.executeQuery();
					
			while(rs.next()){
				
				result=true;
				
				Logger.log("Dao", "Check in T_REPRISE_PIECE  SERIAL_REPRISE is"+encodeString(rs.getBytes(1)));
				Logger.log("Dao", "Check in T_REPRISE_PIECE  QUANTITE_REPRISE is"+rs.getInt(2));
				
			}
					
		}catch(Exception e){
			e.printStackTrace();
		}finally{			
			try{if(rs!=null) rs.close();}catch (Exception e) {e.printStackTrace();}
			try{if(dao!=null) dao.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}
				
		return result;
	}

	/**
	 * True if the fixed sa_split_list query returns any row. Errors give false.
	 */
	public boolean checkTest(){		
				
		ResultSet rs = null;
		boolean result=false;
		PreparedStatement dao=null;						
						
		try{
				
			String sql="select * from sa_split_list ('1234,5678')";
		 		
			dao=connDao.prepareStatement(sql);
					
			rs=dao.executeQuery();
					
			while(rs.next()){
				
				result=true;
				
				Logger.log("Dao", "Check in T_REPRISE_PIECE  SERIAL_REPRISE is"+rs.getString(1));
				Logger.log("Dao", "Check in T_REPRISE_PIECE  QUANTITE_REPRISE is"+rs.getString(2));
				
			}
			
			rs.close();
			dao.close();
			connDao.commit();
					
		}catch(Exception e){
			e.printStackTrace();
		}
				
		return result;
	}
			
	public synchronized Vector<SortiePiece> getReprisePieceTakeBackSP(String idInter){
		
		Vector<SortiePiece> vectRS = new Vector<SortiePiece>();

		ResultSet rs = null;
		PreparedStatement dao=null ;
		
		try {		

			// The inner joins leave out take-back rows whose piece or category is missing. Only
			// rows with a quantity above zero are returned.
			String sql = " SELECT "
					+ " TREF_PIECES.ID_PIECE, NM_PIECE, PRIX_PIECE, FL_SERIALIZABLE, NM_CATEGORIE_PIECE,  SERIAL_REPRISE, QUANTITE_REPRISE " +
					" FROM " +
					" T_REPRISE_PIECE ,TREF_PIECES ,TREF_CATEGORIE_PIECE " +
					" WHERE TREF_PIECES.ID_PIECE = T_REPRISE_PIECE.ID_PIECE " +
					" AND TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE " +
					" AND T_REPRISE_PIECE.QUANTITE_REPRISE > 0" +
					" AND ID_INTERVENTION = ?";

			dao = getConnectionObj().prepareStatement(sql);
			dao.set(1, idInter);
			rs = dao.executeQuery();

			// Query columns 1 to 7 feed the constructor in order. The 0.0, 0 and "" arguments are
			// fixed values, not read from the query. After an exception, the rows added so far are
			// still returned.
			while (rs.next())
			vectRS.add(new SortiePiece(rs.getInt(1),encodeString(rs.getBytes(2)),rs.getDouble(3),rs.getInt(4),0.0,encodeString(rs.getBytes(5)),0,encodeString(rs.getBytes(6)),rs.getInt(7),""));
			
		} catch (Exception e) {
			Logger.printException(e);
		} finally{
			try{if(rs!=null) rs.close();}catch (Exception e) {e.printStackTrace();}
			try{if(dao!=null) dao.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}

		return vectRS;
	}

	/**
	 * Removes every take-back row for the pair. Failures are only printed, and the caller is not
	 * told.
	 */
	public synchronized void deleteReprisePiece(String idPiece , String idInter){
		
		PreparedStatement ps = null;
		
		try {
			
			ps = getConnectionObj().prepareStatement("DELETE FROM T_REPRISE_PIECE WHERE ID_PIECE = ? AND ID_INTERVENTION = ?");
			ps.set(1, idPiece);
			ps.set(2, idInter);
			ps.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}
				
	}

	/**
	 * Failures are only printed, and the caller is not told.
	 */
	public synchronized void deleteTPieceSerial(String idPiece , String idPiecSrial){			
		PreparedStatement ps = null;
		
		try {
			
			ps = getConnectionObj().prepareStatement("DELETE FROM T_PIECE_SERIALS WHERE ID_PIECE = ? AND ID_PIECE_SERIAL = ?");
			ps.set(1, idPiece);
			ps.set(2, idPiecSrial);
			ps.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}
	}
	
	public synchronized boolean removeReprisePieceSerialTB(String idInterv , String dtUsed, String statut , String idStock ,String serial){
		
		PreparedStatement ps = null;
		boolean result=true;
		
		try {
			
			// Parameters are bound in SQL order, not signature order: statut is bound before
			// dtUsed. The row is chosen by serial alone.
			String req = "UPDATE T_PIECE_SERIALS SET ID_INTERVENTION = ?,STATUS = ?,DT_USED = ?,ID_STOCK = ? WHERE ID_PIECE_SERIAL = ?";
			
			ps = getConnectionObj().prepareStatement(req);
			
			ps.set(1, idInterv);
			ps.set(2, statut);
			ps.set(3, dtUsed);
			ps.set(4, idStock);
			ps.set(5, serial);
			
			ps.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
			result=false;
		}finally{
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}
		}
		return result;
	}

	
	public synchronized boolean isIntervComplete(String idIntervention) {

		ResultSet rs = null;
		PreparedStatement dao = null;
		// Stays -1 when no row is found or the query throws, so both of those cases also report
		// the intervention as complete. With several rows, the last status read wins.
		int statut = -1;

		try {

			String sql = "SELECT CD_STATUT_INTERV FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ? ";

			dao = connDao.prepareStatement(sql);
			dao.set(1, idIntervention);

			rs = dao.executeQuery();

			while (rs.next()) {

				statut = rs.getInt(1);

				Logger.log("Dao", "INTERVENTION STATUS IS " + rs.getInt(1));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (dao != null)
					dao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// No status found, or status 5, counts as complete
		if (statut == -1)
			return true;
		else if (statut == 5)
			return true;
		else
			return false;

	}
	
	/**
	 * The match is on the whole SERIAL_REPRISE value, so "A1" is not found in a row holding
	 * "A1,B2". A query error also returns false, the same as "not found".
	 */
	public synchronized boolean checkTakeBackPiece(String idPiece , String idInterv , String serial) {
		
		String sql = "SELECT SERIAL_REPRISE FROM T_REPRISE_PIECE WHERE ID_PIECE = ? AND ID_INTERVENTION = ? AND SERIAL_REPRISE = ?";
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idPiece);
			ps.set(2, idInterv);
			ps.set(3, serial);
			rs = ps.executeQuery();
			
			if(rs.next()){
				
				rs.close();
				ps.close();
				connDao.commit();
				
				return true;
			}
			

			rs.close();
			ps.close();
			connDao.commit();

			return false;			
			
		} catch (Exception e) {
			Logger.printException(e);
			return false;
		}		
	}
	
	public synchronized ArrayList<String> getTakeBackPieceSerialList(String idPiece , String idInterv){
		
		String sql = "SELECT SERIAL_REPRISE FROM T_REPRISE_PIECE WHERE ID_PIECE = ? AND ID_INTERVENTION = ?";
		
		PreparedStatement ps =null;
		ResultSet rs = null ;
		
		ArrayList<String> listSerials = null;
		
		try {
			
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idPiece);
			ps.set(2, idInterv);
			rs = ps.executeQuery();
			
			// The list is created only after the query runs. Any exception returns null rather
			// than an empty list, so callers must tell "error" (null) from "no rows" (empty).
			listSerials = new ArrayList<String>(); 
						
			while(rs.next()){
				
				// SERIAL_REPRISE may hold several comma-separated serials
				String currentLine = encodeString(rs.getBytes(1));
								
				// A single value is only trimmed. A list is split and each part trimmed, e.g. "A1,
				// B2,C3" gives [A1, B2, C3]. A leading comma, as in ",A1", yields an empty first
				// entry.
				if(!currentLine.contains(",")){
					listSerials.add(currentLine.trim());
				}else{
					
					String[] tempArray = currentLine.split(",");
					
					for (int i = 0; i < tempArray.length; i++) {
						listSerials.add(tempArray[i].trim());
					}
					
				}
							
			}
			
		} catch (Exception e) {
			Logger.printException(e);
			listSerials = null;
		}finally{
			
			try{if(rs!=null) rs.close();}catch (Exception e) {e.printStackTrace();}
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}

		}
			
		return listSerials;
	}
	
	/**
	 * Same as getTakeBackPieceSerialList, but over all pieces of the intervention.
	 */
	public synchronized ArrayList<String> getAllTakeBackPieceSerialList(String idInterv){
		
		String sql = "SELECT SERIAL_REPRISE FROM T_REPRISE_PIECE WHERE  ID_INTERVENTION = ?";
		
		PreparedStatement ps =null;
		ResultSet rs = null ;
		
		ArrayList<String> listSerials = null;
		
		try {
			
			ps = getConnectionObj().prepareStatement(sql);
			ps.set(1, idInterv);
			rs = ps.executeQuery();
			
			listSerials = new ArrayList<String>(); 
						
			while(rs.next()){
				
				// SERIAL_REPRISE may hold several comma-separated serials
				String currentLine = encodeString(rs.getBytes(1));
								
				if(!currentLine.contains(",")){
					listSerials.add(currentLine.trim());
				}else{
					
					String[] tempArray = currentLine.split(",");
					
					for (int i = 0; i < tempArray.length; i++) {
						listSerials.add(tempArray[i].trim());
					}
					
				}
				
			}
			
		} catch (Exception e) {
			Logger.printException(e);
			listSerials = null;
		}finally{
			
			try{if(rs!=null) rs.close();}catch (Exception e) {e.printStackTrace();}
			try{if(ps!=null) ps.close();}catch (Exception e) {e.printStackTrace();}
			try{connDao.commit();}catch (Exception e) {e.printStackTrace();}

		}
			
		return listSerials;
	}

}
