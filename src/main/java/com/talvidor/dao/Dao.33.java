package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.AttachmentsBeans;
import com.talvidor.beans.Client;
import com.talvidor.utils.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao{
	
	/**
	 * Each read commits on this field when it finishes, whichever connection it prepared its
	 * statement on.
	 */
	public Connection connDao;
	
	
	/**
	 * Get All Attachment list not linked to a job, client, site or equipment
	 * 
	 * @return
	 */
	public synchronized List<AttachmentsBeans> getAttachmentList() {
		PreparedStatement stmt = null;
		ResultSet resultset = null;
		Vector<AttachmentsBeans> attachments =  new Vector<AttachmentsBeans>();
		
		try {
			String query = "SELECT * FROM T_ATTACHMENTS WHERE ID_INTERVENTION IS NULL AND ID_CLIENT IS NULL AND ID_SITE_CLIENT IS NULL AND ID_EQUIPEMENT_CLIENT IS NULL";  
			stmt =  getConnectionObj().prepareStatement(query);
			resultset = stmt.executeQuery();
			while (resultset.next()) {
				// Columns are read by position from SELECT *, so this depends on the column order
				// of T_ATTACHMENTS.
				attachments.add(new AttachmentsBeans(resultset.getInt(1), resultset.getInt(2), resultset.getString(3), resultset.getString(4), 
					resultset.getInt(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getInt(10),
					resultset.getInt(11),resultset.getInt(12)));
			}
		} catch (Exception e) {
			Logger.printException(e);
			// Any failure yields an empty list rather than the rows read before it.
			attachments =  new Vector<AttachmentsBeans>();
		}finally{
			if (resultset  != null) {
				// Each close has its own try so a failing close does not skip the next one or the
				// commit.
				try {
					resultset.close();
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
			// The commit runs even after a failure, so each read ends its transaction.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return attachments;
	}
	/**
	 * Get all attachment list based on interventionId
	 * @param entityId :
	 * @return
	 */
	public synchronized List<AttachmentsBeans> getJobAttachmentList(String entityId) {
		PreparedStatement stmt = null;
		ResultSet resultset = null;
		Vector<AttachmentsBeans> attachments =  new Vector<AttachmentsBeans>();
		
		try {
			// quotes are doubled so the value stays inside the SQL literal
			String query = "SELECT * FROM T_ATTACHMENTS WHERE ID_INTERVENTION='"+String.valueOf(entityId).replace("'", "''")+"'";  
			stmt =  getConnectionObj().prepareStatement(query);
			resultset = stmt.executeQuery();
			while (resultset.next()) {
				attachments.add(new AttachmentsBeans(resultset.getInt(1), resultset.getInt(2), resultset.getString(3), resultset.getString(4), 
					resultset.getInt(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getInt(10),
					resultset.getInt(11),resultset.getInt(12)));
			}
		} catch (Exception e) {
			Logger.printException(e);
			attachments =  new Vector<AttachmentsBeans>();
		}finally{
			if (resultset  != null) {
				try {
					resultset.close();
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
		return attachments;
	}
	
	/**
	 * Get the 10 sites nearest to the current location, with their client
	 * 
	 * @param currLat
	 * @param currLong
	 * @return
	 */
	public synchronized ArrayList<HashMap<String, String>>  getAllSites(String currLat,String currLong) {
		ArrayList<HashMap<String, String>> sitesList=new ArrayList<HashMap<String,String>>() ;
		PreparedStatement stmt = null;
		ResultSet resultset = null;
		// Great-circle (haversine) distance with an earth radius of 6366 km; two points one degree
		// of latitude apart on the same longitude give 2 * 6366 * asin(sin(0.00873)) ≈ 111.1 km.
		// TOP 10 with ORDER BY distanceKm keeps the ten nearest. Sites whose coordinates are
		// empty, blank or the text 'null' are excluded; GPS_POSY is read as latitude and GPS_POSX
		// as longitude.
		String query = "Select TOP 10 ID,NOM, radians(Latitude) as lat1, radians(LatIssy) as lat2, radians(Longitude) as long1, radians(LongIssy) as long2, 6366 * 2 * asin(sqrt(power((sin((lat1 - lat2) / 2)),2)+cos(lat1) * cos(lat2) *(power(sin(((long1-long2)/2)), 2))))AS distanceKm, Latitude, Longitude, AdrGlobale, AdrComplement from ( Select abs(LatIssy - Latitude) + abs(LongIssy - Longitude) AS EloignementApprox  from ( SELECT ID_SITE_CLIENT as ID,  NM_SITE as NOM, CAST(GPS_POSY_SITE AS DECIMAL) AS Latitude, CAST(GPS_POSX_SITE AS DECIMAL) as Longitude,  CAST('"+String.valueOf(currLat).replace("'", "''")+"' AS DECIMAL) AS LatIssy, CAST('"+String.valueOf(currLong).replace("'", "''")+"' AS DECIMAL) AS LongIssy, ADR_SITE_GLOBALE as AdrGlobale, ADR_SITE_COMPLEMENT as AdrComplement FROM T_SITES_CLIENTS WHERE DT_SUPPR IS NULL AND GPS_POSX_SITE IS NOT NULL AND GPS_POSY_SITE IS NOT NULL AND LTRIM(GPS_POSX_SITE) !='' AND LTRIM(GPS_POSY_SITE) != '' AND LOWER(GPS_POSX_SITE) != 'null' AND LOWER(GPS_POSY_SITE) !='null')as gpsreference (ID,NOM,Latitude,Longitude,LatIssy,LongIssy,AdrGlobale,AdrComplement) )as top20 (EloignementApprox)  Order by distanceKm";
		try {
			stmt =  getConnectionObj().prepareStatement(query);
			resultset = stmt.executeQuery();									
			while (resultset.next()) {
				HashMap<String, String> hm=new HashMap<String, String>();
				hm.put("id", resultset.getString(1));
				hm.put("nom", encodeString(resultset.getBytes(2)));
				hm.put("distanceKm", resultset.getString(7));
				hm.put("Latitude", resultset.getString(8));
				hm.put("Longitude", resultset.getString(9));
				hm.put("AdrGlobale", resultset.getString(10));
				hm.put("AdrComplement", resultset.getString(11));
				//fetch Client details based on site
				int siteId = resultset.getInt(1);
				Client client = getClientsBySite(siteId);
				hm.put("nmClient", String.valueOf(client.getNmClient()));
				hm.put("IdClient", String.valueOf(client.getIdClient()));
				// Sites whose client id is 0 are dropped, so fewer than ten entries can come back.
				if(client.getIdClient() !=0) {
					sitesList.add(hm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (resultset  !=null) {
				try {
					resultset.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stmt  !=null) {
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
		return sitesList;
	}
	
	/**Get clientId by site
	 * @return
	 * @throws Exception 
	 */
	public int getSiteByClientId(int siteId) throws Exception {
		int nmClient = 0;
		PreparedStatement prStm = null;
		ResultSet resSet = null;
		String siteData = "SELECT  ID_CLIENT FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT=" + siteId ;
		// Prepared on connDao directly, while the other methods prepare through
		// getConnectionObj().
		prStm = connDao.prepareStatement(siteData);
		resSet = prStm.executeQuery();
		while (resSet.next()) {
			nmClient = resSet.getInt(1);
		}
		resSet.close();
		prStm.close();
		connDao.commit();
		return nmClient;
	}
	/**
	 * Method to retrieve job address country and city
	 * @param id
	 * @return
	 */
	public synchronized String getCPPAYS(String id){
		PreparedStatement stmt = null;
		ResultSet resultset = null;
		String ans="";
		String query="SELECT ADR_INTERV_PAYS,ADR_INTERV_VILLE FROM T_INTERVENTIONS WHERE ID_INTERVENTION = '"+String.valueOf(id).replace("'", "''")+"'";
		try {
			stmt =  getConnectionObj().prepareStatement(query);
			resultset = stmt.executeQuery();				
			while (resultset.next()) 
			{
				// The result is "country=====city"; a null column appears as the text "null", and
				// no matching row leaves "".
				ans=resultset.getString(1)+"====="+resultset.getString(2);
			}		
		} catch (Exception e) {
			Logger.printException(e);
		}finally{
			if (resultset  !=null) {
				try {
					resultset.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt!=null){
				try { 
					stmt.close(); 
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}				
		return ans;
	}
	/**
	 * Method to get the status of Intervention
	 * @param id :Intervention Id
	 * @return status
	 */
	public synchronized int getStatus(String id){
		PreparedStatement stmt = null;
		ResultSet resultset = null;
		// -1 is returned when no job matches or the query fails.
		int ans=-1;
		String query="SELECT CD_STATUT_INTERV FROM T_INTERVENTIONS WHERE ID_INTERVENTION = '"+String.valueOf(id).replace("'", "''")+"'";
		try {
			stmt =  getConnectionObj().prepareStatement(query);
			resultset = stmt.executeQuery();					
			while (resultset.next()) 
			{
				ans=resultset.getInt(1);
			}	
		} catch (Exception e) {
			Logger.printException(e);
		}finally{
			if (resultset  !=null) 
			{
				try {
					resultset.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(stmt!=null){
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
		return ans;
	}
	
	public synchronized String getJobNumber(String idIntervention) {
		PreparedStatement stmt = null;
		ResultSet resultset = null;
		// To get Id of Job
		String query = "SELECT NO_INT_CUST,REF_CUSTOMER FROM T_INTERVENTIONS WHERE ID_INTERVENTION = '"+ String.valueOf(idIntervention).replace("'", "''") + "'";
		String reference = "";
		String idJob = null;
		int id=0;
		try {
			stmt = getConnectionObj().prepareStatement(query);
			resultset = stmt.executeQuery();
			// If several rows match, the last one wins.
			while (resultset.next()) {
				id = resultset.getInt(1);
				reference = resultset.getString(2);
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (resultset != null) {
				try {
					resultset.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ( stmt != null) {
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
		// Get idJob from ref or id
		if (reference!=null && !TextUtils.isEmpty(reference)) {
			// The customer reference takes precedence over the job number, e.g. "A12" gives
			// "#A12"; with no reference and number 57 the result is "#57". When neither is set, or
			// the query fails, null is returned.
			idJob = "#" + reference;
		} else if(id!=0){
			idJob = "#" +id;
		}
		return idJob;
	}
	/**
	 * Get Client Details based on ClientId
	 * @param clientId
	 * @return
	 */
	
	public synchronized Client getCLientDetails(int clientId){
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays null when no client has this id or the query fails.
		Client client = null;
		
		try {
			String data="SELECT ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_GLOBALE,ADR_CLIENT_COMPLEMENT,"
					+ "GPS_POSX_CLIENT,GPS_POSY_CLIENT FROM T_CLIENTS " 
					+ " WHERE ID_CLIENT = "+clientId;
			stmt = getConnectionObj().prepareStatement(data);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Every text column goes through encodeString on its raw bytes, not getString.
				client = new Client(rs.getInt(1), encodeString(rs.getBytes(2)), 
						encodeString(rs.getBytes(3)),encodeString(rs.getBytes(4)), 
						encodeString(rs.getBytes(5)),encodeString(rs.getBytes(6)), 
											encodeString(rs.getBytes(7)),encodeString(rs.getBytes(8)));
			}
		}catch (Exception e) {
			// errors are ignored; the client read so far (or null) is returned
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
		return client;
	}
}
