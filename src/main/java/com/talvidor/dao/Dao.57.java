package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.JobDetailsModel;
import com.talvidor.beans.PartCategoryNameBeans;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Every public method is synchronized because they all share connDao, and each one commits in its
 * finally block, which ends the transaction even after a plain read.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao;

	public synchronized ArrayList<PartCategoryNameBeans> getCategoryList(int grantedId) {
		ArrayList<PartCategoryNameBeans> list = new ArrayList<PartCategoryNameBeans>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String query="";
		try {
				// The join yields one row per part, so DISTINCT is needed to list each category
				// once. Only categories with at least one non-deleted serializable part appear.
				query = "SELECT DISTINCT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE,NM_CATEGORIE_PIECE FROM TREF_PIECES,TREF_CATEGORIE_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_SERIALIZABLE = 1";
			pStmt = getConnectionObj().prepareStatement(query);
			rs = pStmt.executeQuery();
			// Rows are added as they are read, so a failure partway returns the categories read so
			// far rather than an empty list.
			while (rs.next()) {
				PartCategoryNameBeans catgallparts=new PartCategoryNameBeans(rs.getInt(1), encodeString(rs.getBytes(2)));
				list.add(catgallparts);
				Logger.output("CLients>>>>>>>>>>>>>", "NM_CATEGORIE_PIECE name is :" + encodeString(rs.getBytes(2))+" id :"+rs.getInt(1));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// The commit runs even when the query failed, so the connection is never left
				// inside an open transaction.
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		Logger.output("CLients>>>>>>>>>>>>>", "" + list.size());
		return list;
	}
	public synchronized int getPartsCount(int cat_id) {
		int count = 0;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		// A cat_id of zero or below drops the category filter and counts serializable parts in
		// every category.
		String query = cat_id > 0 ? "SELECT count(TREF_PIECES.NM_PIECE) FROM TREF_PIECES,TREF_CATEGORIE_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_SERIALIZABLE = 1 AND TREF_PIECES.ID_CATEGORIE_PIECE = "+cat_id+" " : "SELECT count(TREF_PIECES.NM_PIECE) FROM TREF_PIECES,TREF_CATEGORIE_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_PIECES.ID_CATEGORIE_PIECE = TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_SERIALIZABLE = 1";
		try {
			pStmt = getConnectionObj().prepareStatement(query);
			rs = pStmt.executeQuery();
			// the count is kept only when the whole read succeeds
			int result = 0;
			while (rs.next()) {
				result = rs.getInt(1);
			}
			count = result;
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return count;
	}
	public synchronized int getCateCount() {
		int count = 0;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String query="";
		// Uses the same filter as getCategoryList, so this count matches the size of that list.
		query = "SELECT count(DISTINCT TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE) FROM TREF_PIECES,TREF_CATEGORIE_PIECE WHERE TREF_PIECES.DT_SUPPR IS NULL AND TREF_CATEGORIE_PIECE.ID_CATEGORIE_PIECE=TREF_PIECES.ID_CATEGORIE_PIECE AND TREF_PIECES.FL_SERIALIZABLE = 1";
		try {
			pStmt = getConnectionObj().prepareStatement(query);
			rs = pStmt.executeQuery();
			// the count is kept only when the whole read succeeds
			int result = 0;
			while (rs.next()) {
				result = rs.getInt(1);
			}
			count = result;
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return count;
	}
	
	public synchronized String insertNewSerialPart(String idStock,int idClient,String sbPartNBEntry,String jobNo,String serialText,int idPiece,String partStatus,int status)
	{	
		String idSP = getUniqueId();
		String query="INSERT INTO T_PIECE_SERIALS(ID_INTERVENTION,ID_PIECE_SERIAL,SERIAL,ID_CLIENT,ID_STOCK,ID_PIECE,DT_USED,STATUS) VALUES "
				+ "( "
				+ "NULL"
				+ ",?"
				+ ",?"
				+ ",?"
				+ ",?"
				+ ",?"
				+ ",NULL"
				+ ",?"
				+ " )";
		// Arguments follow the placeholder order: ID_PIECE_SERIAL, SERIAL, ID_CLIENT, ID_STOCK,
		// ID_PIECE, STATUS. Callers get the new id on success and an empty string on failure, so
		// they must test for "" rather than null.
		return executeWithParameters(query, idSP, serialText, Integer.valueOf(idClient), idStock, Integer.valueOf(idPiece), partStatus)?idSP:"";		
	}

	/**
	 * Integers are bound as int and every other value as text through String.valueOf, so a null
	 * argument is stored as the text "null" rather than SQL NULL. Placeholders are filled in
	 * argument order, starting at 1. The commit happens only after a successful execute; any
	 * failure is logged and reported as false.
	 */
	private boolean executeWithParameters(String query, Object... values) {
		PreparedStatement pStmt = null;
		try {
			pStmt = getConnectionObj().prepareStatement(query);
			for (int i = 0; i < values.length; i++) {
				if (values[i] instanceof Integer) {
					pStmt.set(i + 1, ((Integer) values[i]).intValue());
				} else {
					pStmt.set(i + 1, String.valueOf(values[i]));
				}
			}
			pStmt.execute();
			connDao.commit();
			return true;
		} catch (Exception ex) {
			Logger.printException(ex);
			return false;
		} finally {
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null both when no row matches and when the read fails.
	 */
	public synchronized String checkTPieceTB(String idSerialPart)
	{
		PreparedStatement pStmt;
		ResultSet rs ;
		String TEquipmentId = null;
		String Query = "SELECT ID_EQUIPEMENT_CLIENT FROM T_PIECE_SERIALS WHERE ID_PIECE_SERIAL = ?";
		try {
			pStmt = getConnectionObj().prepareStatement(Query);
			pStmt.set(1, String.valueOf(idSerialPart));
			rs = pStmt.executeQuery();
			while (rs.next()) {
				// Prefixing with "" turns a NULL column into the text "null", so callers see that
				// string, not null, when the row has no equipment. With several rows, the last one
				// wins.
				TEquipmentId = "" + rs.getString(1);
			}
			rs.close();
			pStmt.close();
			connDao.commit();
		} catch (Exception ex) {
			Logger.printException(ex);
			return null;
		}
		return TEquipmentId;
		
	}
	public synchronized void removeInterventionFK() {
		String query="ALTER TABLE T_INTERVENTIONS DROP CONSTRAINT FK_T_INTERV_REF_T_USERS";
		executeDDL(query);
	}


	public synchronized void updateDtModifIntervention(String jobIdGlobal, String userIdGlobal) {
		// Only scheduled, non-deleted time rows for this job and user are touched. The result of
		// the update is not checked.
		String query="UPDATE T_TEMPS_INTERV SET DT_MODIF = CURRENT TIMESTAMP WHERE "
							+"ID_INTERVENTION =? AND ID_USER=? AND " +
							"FL_SCHEDULED = 1 AND DT_SUPPR IS NULL";
		executeWithParameters(query, jobIdGlobal, userIdGlobal);
	}

	public synchronized boolean checkInterventionInT_TEMPS_INTERV(String jobIdGlobal) {
		boolean jobExist=false;
		ResultSet rs=null;
		PreparedStatement pStmt=null;
		try {
			String query="SELECT ID_TEMPS_INTERV "+
					" FROM T_TEMPS_INTERV "+
					" WHERE ID_INTERVENTION=?";
			pStmt = getConnectionObj().prepareStatement(query);
			pStmt.set(1, String.valueOf(jobIdGlobal));
			rs = pStmt.executeQuery();
			boolean found=false;
			while (rs.next()) {
				try {
					if(!TextUtils.isEmpty(rs.getString(1))) {
						Logger.log("Dao", "PRIMARY KEY T_TEMPS_INTERV--->"+rs.getString(1));
						found=true;
					}
				} catch (Exception e) {
					Logger.printException(e);
					// a row that cannot be read clears what was found so far
					found=false;
				}
			}
			jobExist=found;
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jobExist;
	}



	public synchronized String getDateMeetingForIntervention(String jobIdGlobal) {
		PreparedStatement pStmt = null;
		String dateMeeting=null;
		ResultSet rs = null;
		try {
			String Query = "SELECT DT_MEETING FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?";
			pStmt = getConnectionObj().prepareStatement(Query);
			pStmt.set(1, String.valueOf(jobIdGlobal));
			rs = pStmt.executeQuery();
			// the date is kept only when the whole read succeeds
			String result=null;
			while (rs.next()) {
				result=rs.getString(1);
			}
			dateMeeting=result;
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Null when the job has no row or the read fails.
		return dateMeeting;
	}

	public synchronized JobDetailsModel getCurrentJob(String interventionId) {
		PreparedStatement pStmt = null;
		JobDetailsModel jobDetails = null;
		ResultSet rs = null;
		try {
			// Only jobs assigned to the current user are matched. An unknown id, or a job held by
			// another user, yields null.
			String Query = "SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION," + "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER" + ",GPS_POSX_INTERV,GPS_POSY_INTERV,NO_INT_CUST, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE" + " FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " + "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND ID_INTERVENTION=? AND T_INTERVENTIONS.ID_USER="+getUser().getId()+"";
			pStmt = getConnectionObj().prepareStatement(Query);
			pStmt.set(1, String.valueOf(interventionId));
			rs = pStmt.executeQuery();
			// Only the first row is read. Some selected columns are never copied into the model.
			if (rs.next()) {
				jobDetails = new JobDetailsModel();
				jobDetails.setIdJob(rs.getString(1));
				jobDetails.setJobStatus(rs.getInt(4));
				jobDetails.setSiteName(rs.getString(5));
				jobDetails.setJobType(rs.getString(6));
				jobDetails.setIdModel(String.valueOf(rs.getInt(7)));
				jobDetails.setLat(rs.getString(9));
				jobDetails.setLon(rs.getString(10));
				jobDetails.setJobNumber(rs.getInt(11));
				jobDetails.setEquipmentName(rs.getString(12));
				jobDetails.setIdClient(rs.getInt(13));
				jobDetails.setIdSite(rs.getInt(14));
				jobDetails.setIdEquipment(rs.getInt(15));
				jobDetails.setRefCustomer(rs.getString(16));
				jobDetails.setJobUserId(rs.getInt(8));
			}
		} catch (Exception ex) {
			Logger.printException(ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (pStmt != null)
					pStmt.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				connDao.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jobDetails;
	}

}
