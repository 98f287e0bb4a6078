package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao  
{

	public Connection connDao;

	private String currentDateFormat 	= "yyyy-MM-dd HH:mm:ss";
	private String dedlineHeaderFormat	= "yyyy-MM-dd";


	/**
	 * Returns every job that has coordinates and a planned start, nearest first, as strings bound
	 * into a distance formula with a 6366 km radius. Any failure is logged, and the rows read so
	 * far are still returned, so a bad coordinate can give a short or empty list rather than an
	 * exception.
	 */
	public synchronized CurrentJobDataBean getAllInterventionNearBy(String latitude, String longitude)
	{
		Vector<CommonJobBean> nearByJobLists	= new Vector<CommonJobBean>();
		int intTotalJobs						= 0;
		CommonJobBean leadBean 				= null;
		PreparedStatement statement			= null;
		ResultSet resultset					= null;
		try
		{
			// Rows are ordered by great-circle distance (km) from the given point
			String sqlQuery="SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,"
					+ "ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,"
					+ "CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, "
					+ "TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
					+ "GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,"
					+ "NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, "
					+ "NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
					+ "MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE "
					+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION "
					+ "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
					+ "GPS_POSX_INTERV IS NOT NULL AND "
					+ "GPS_POSY_INTERV IS NOT NULL AND "
					+ "LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND "
					+ "LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null' AND "
					+ "DT_DEB_PREV IS NOT NULL "
					+ "ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST(? AS decimal))) / 2)), 2) + COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * COS(RADIANS(CAST(? AS decimal))) * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST(? AS decimal))) / 2)), 2))))";
			statement	= getConnectionObj().prepareStatement(sqlQuery);
			// The first two placeholders both take the latitude because the formula uses it in the
			// sine term and again in the cosine term. Only the third takes the longitude.
			// GPS_POSY_INTERV is compared against latitude and GPS_POSX_INTERV against longitude.
			statement.set(1, latitude);
			statement.set(2, latitude);
			statement.set(3, longitude);
			resultset	= statement.executeQuery();
			// Kept across rows: a row whose date cannot be parsed reuses the last parsed header date
			String headerDate = null;
			while(resultset.next())
			{
				try {
					// Only the date part of DT_DEB_PREV is kept, reformatted from the full
					// timestamp pattern to the day pattern used as the group header.
					headerDate = getHeaderDateWithRequiredPattern(resultset.getString(4),currentDateFormat, dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}

				leadBean =	new CommonJobBean(encodeString(resultset.getBytes(1)),
						encodeString(resultset.getBytes(2)), 
						resultset.getInt(3),
						resultset.getString(4),
						resultset.getString(5),
						encodeString(resultset.getBytes(6)),
						encodeString(resultset.getBytes(7)),
						encodeString(resultset.getBytes(8)),
						encodeString(resultset.getBytes(9)),
						resultset.getInt(10),
						encodeString(resultset.getBytes(11)),
						encodeString(resultset.getBytes(12)),
						encodeString(resultset.getBytes(13)), 
						encodeString(resultset.getBytes(14)), 
						encodeString(resultset.getBytes(15)), 
						resultset.getInt(16), 
						resultset.getInt(17),  
						resultset.getString(19),  
						resultset.getString(18), 
						resultset.getString(20),
						resultset.getString(21),
						resultset.getInt(22),
						resultset.getString(23),
						resultset.getString(24),
						resultset.getString(25),
						encodeString(resultset.getBytes(26)),
						resultset.getInt(27),
						resultset.getInt(28),
						resultset.getInt(29),
						encodeString(resultset.getBytes(30)),
						resultset.getString(31),
						resultset.getString(32),
						resultset.getString(33),
						headerDate,
						resultset.getString(36));
				// The constructor takes no real start or end time, so these are set afterwards
				// from columns 34 and 35.
				leadBean.setDt_deb_real(resultset.getString(34));
				leadBean.setDt_fin_real(resultset.getString(35));

				// This always equals nearByJobLists.size(). It is counted separately because
				// CurrentJobDataBean takes the total as its own argument.
				intTotalJobs++;
				nearByJobLists.add(leadBean);
			}

		}catch(Exception e)
		{
			Logger.printException(e);
		}finally 
		{
			if(resultset!=null)
				try {resultset.close();} catch (Exception e) {e.printStackTrace();}
			if(statement!=null)
				try {statement.close();} catch (Exception e) {e.printStackTrace();}
			// Commit runs in every case, even after a failed query, which ends the read on the
			// shared connection.
			try {connDao.commit();} catch (Exception e) {e.printStackTrace();}			
		}
		CurrentJobDataBean 	currentDataBean = new CurrentJobDataBean(nearByJobLists,intTotalJobs);
		return currentDataBean;

	}	



	/**
	 * Looks up a job by customer reference or job number, with no status or date filter. Only the
	 * first matching row is used. The map holds LON from GPS_POSX_INTERV and LAT from
	 * GPS_POSY_INTERV, and stays empty if nothing matches or the query fails.
	 */
	public synchronized HashMap<String,String> getLatLongAllJobs(String customerCode)
	{
		HashMap<String,String> map	= new HashMap<String, String>();
		PreparedStatement statement	= null;
		String sqlQuery				= null;
		ResultSet resultset			= null;
		try
		{

			sqlQuery = "SELECT GPS_POSX_INTERV,GPS_POSY_INTERV " +
					"FROM T_INTERVENTIONS " +
					"WHERE ((REF_CUSTOMER=?) OR (NO_INT_CUST=?))";
			statement	= getConnectionObj().prepareStatement(sqlQuery);
			statement.set(1, customerCode);
			statement.set(2, customerCode);
			resultset	= statement.executeQuery();
			// With several matches, only the first row in database order is used. No ORDER BY is
			// given, so which one that is may vary.
			if(resultset.next())
			{
				map.put(KEYS.CurrentJobs.LON, resultset.getString(1));
				map.put(KEYS.CurrentJobs.LAT, resultset.getString(2));
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}finally 
		{
			if(resultset!=null)
				try {resultset.close();} catch (Exception e) {e.printStackTrace();}
			if(statement!=null)
				try {statement.close();} catch (Exception e) {e.printStackTrace();}
			try {connDao.commit();} catch (Exception e) {e.printStackTrace();}			
		}
		return map;
	}


	/**
	 * Same lookup, limited to jobs planned to start after today with a status code below 3.
	 */
	public synchronized HashMap<String,String> getLatLongUpcomingJobs(String customerCode)
	{
		HashMap<String,String> map	= new HashMap<String, String>();
		PreparedStatement statement	= null;
		String sqlQuery				= null;
		ResultSet resultset			= null;
		try
		{

			sqlQuery = "SELECT GPS_POSX_INTERV,GPS_POSY_INTERV " +
					"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE ((REF_CUSTOMER=?) OR (NO_INT_CUST=?)) AND "+
					"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "+
					"date(dt_deb_prev) > CURRENT DATE AND CD_STATUT_INTERV <3";
			statement	= getConnectionObj().prepareStatement(sqlQuery);
			statement.set(1, customerCode);
			statement.set(2, customerCode);
			resultset	= statement.executeQuery();
			if(resultset.next())
			{
				map.put(KEYS.CurrentJobs.LON, resultset.getString(1));
				map.put(KEYS.CurrentJobs.LAT, resultset.getString(2));
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}finally 
		{
			if(resultset!=null)
				try {resultset.close();} catch (Exception e) {e.printStackTrace();}
			if(statement!=null)
				try {statement.close();} catch (Exception e) {e.printStackTrace();}
			try {connDao.commit();} catch (Exception e) {e.printStackTrace();}			
		}
		return map;
	}


	/**
	 * Same lookup for jobs with status 5 or 6 whose real end day is on or after logindate.
	 */
	public synchronized HashMap<String,String> getLatLongCompletedJobs(String customerCode, String logindate)
	{
		HashMap<String,String> map	= new HashMap<String, String>();
		PreparedStatement statement	= null;
		String sqlQuery				= null;
		ResultSet resultset			= null;
		try
		{

			sqlQuery = "SELECT GPS_POSX_INTERV,GPS_POSY_INTERV " +
					"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE ((REF_CUSTOMER=?) OR (NO_INT_CUST=?)) AND "+
					"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "+
					"(CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6') AND dateformat(DT_FIN_REAL,'yyyy-mm-dd') >=?";
			statement	= getConnectionObj().prepareStatement(sqlQuery);
			statement.set(1, customerCode);
			statement.set(2, customerCode);
			statement.set(3, logindate);
			resultset	= statement.executeQuery();
			if(resultset.next())
			{
				map.put(KEYS.CurrentJobs.LON, resultset.getString(1));
				map.put(KEYS.CurrentJobs.LAT, resultset.getString(2));
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}finally 
		{
			if(resultset!=null)
				try {resultset.close();} catch (Exception e) {e.printStackTrace();}
			if(statement!=null)
				try {statement.close();} catch (Exception e) {e.printStackTrace();}
			try {connDao.commit();} catch (Exception e) {e.printStackTrace();}			
		}
		return map;
	}


	/**
	 * Same lookup for status 5 only, ending exactly on logindate in the same day format.
	 */
	public synchronized HashMap<String,String> getLatLongCompletedJobsByDate(String customerCode, String logindate)
	{
		HashMap<String,String> map	= new HashMap<String, String>();
		PreparedStatement statement	= null;
		String sqlQuery				= null;
		ResultSet resultset			= null;
		try
		{

			sqlQuery = "SELECT GPS_POSX_INTERV,GPS_POSY_INTERV " +
					"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE ((REF_CUSTOMER=?) OR (NO_INT_CUST=?)) AND "+
					"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "+
					"CD_STATUT_INTERV ='5' AND dateformat(DT_FIN_REAL,'yyyy-mm-dd')=?";
			statement	= getConnectionObj().prepareStatement(sqlQuery);
			statement.set(1, customerCode);
			statement.set(2, customerCode);
			statement.set(3, logindate);
			resultset	= statement.executeQuery();
			if(resultset.next())
			{
				map.put(KEYS.CurrentJobs.LON, resultset.getString(1));
				map.put(KEYS.CurrentJobs.LAT, resultset.getString(2));
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}finally 
		{
			if(resultset!=null)
				try {resultset.close();} catch (Exception e) {e.printStackTrace();}
			if(statement!=null)
				try {statement.close();} catch (Exception e) {e.printStackTrace();}
			try {connDao.commit();} catch (Exception e) {e.printStackTrace();}			
		}
		return map;
	}

}
