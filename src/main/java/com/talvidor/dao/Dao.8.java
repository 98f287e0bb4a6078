package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * This pattern keeps only the date part of a value written in currentDateFormat.
	 */
	private String dedlineHeaderFormat = "yyyy-MM-dd";

    /**
	 * function to get late jobs data
	 * @param ID_USER - user id
	 * @return vector
	 */
	public synchronized Vector<CommonJobBean> getLateJobs(int ID_USER){
		// Calls on one Dao run one at a time because the method is synchronized. Statement and
		// result set are closed in finally whether or not the query succeeded.
		PreparedStatement prSt = null;
		ResultSet rs = null;
		Vector<CommonJobBean> vecJob = new Vector<CommonJobBean>();
		try {
			// A job is late in any of three cases. Its planned end day is before today and its
			// status is at most 2. Or its status is 4 and its latest T_TEMPS_INTERV end day is
			// before today. Or its status is 4, it belongs to another user, and its real start day
			// is before today. Only the day is compared, so a job ending earlier today is not
			// late.
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV," +
					"NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER," +
					"GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, " +
					"ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (" +
					"( (date(DT_FIN_PREV )< CURRENT DATE) AND CD_STATUT_INTERV<=2) " +
					"OR (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) < CURRENT DATE) AND CD_STATUT_INTERV=4) " +
					"OR (T_INTERVENTIONS.ID_USER!=" + ID_USER + " AND " +
					"CD_STATUT_INTERV=4 AND date(DT_DEB_REAL) < CURRENT DATE)" +
					") " +
					"ORDER BY DT_DEB_PREV";
					prSt = getConnectionObj().prepareStatement(sql);
			rs = prSt.executeQuery();
			String dedlineDate = "";
			while (rs.next()) {
				try {
					// Column 4 is DT_DEB_PREV, reduced to its yyyy-MM-dd part for grouping. A
					// parse failure is only logged, and the row is still added.
					dedlineDate = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat,dedlineHeaderFormat);
				} catch(ParseException pe){
					Logger.printException(pe);
				}
				// Column 19 (GPS_POSY_INTERV) is passed before column 18 (GPS_POSX_INTERV).
				// Columns 34 and 35 are left out here and set just below, and the header date and
				// column 36 close the argument list.
				CommonJobBean mJobTemp = new CommonJobBean(encodeString(rs.getBytes(1)),encodeString(rs.getBytes(2)), rs.getInt(3), rs.getString(4), rs.getString(5), encodeString(rs.getBytes(6)) ,encodeString(rs.getBytes(7)), encodeString(rs.getBytes(8)) ,encodeString(rs.getBytes(9)),rs.getInt(10),encodeString(rs.getBytes(11)),encodeString(rs.getBytes(12)), encodeString(rs.getBytes(13)),encodeString(rs.getBytes(14)),encodeString(rs.getBytes(15)), rs.getInt(16), rs.getInt(17), rs.getString(19),rs.getString(18) ,rs.getString(20) ,rs.getString(21),rs.getInt(22) ,rs.getString(23),rs.getString(24), rs.getString(25), encodeString(rs.getBytes(26)), rs.getInt(27) ,rs.getInt(28) ,rs.getInt(29),encodeString(rs.getBytes(30)),rs.getString(31),rs.getString(32),rs.getString(33),dedlineDate,rs.getString(36)) ;
					mJobTemp.setDt_deb_real(rs.getString(34));
					mJobTemp.setDt_fin_real(rs.getString(35));
				vecJob.add(mJobTemp);
			}

		} catch (Exception e) {
			// Any failure stops the loop, but rows already read are still returned. Callers get a
			// partial or empty list, never this exception.
			Logger.printException(e);
		}
		
		finally {
			try {
				if(rs!=null){
				rs.close();}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(prSt!=null){
				prSt.close();}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			try{
				// The commit runs on every path, even after a failed query or close. Its own
				// failure is only printed, and the method still returns.
				connDao.commit();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return vecJob;
	}
	
	
	/**
	 * getLateJobsUpdated
	 * @param ID_USER - user id
	 * @return Vector<CommonJobBean>
	 */
	public synchronized Vector<CommonJobBean> getLateJobsUpdated(int ID_USER){
		PreparedStatement prSt = null;
		ResultSet rs = null;
		Vector<CommonJobBean> vecJob = new Vector<CommonJobBean>();
		try {
			// This query compares full timestamps rather than days and skips rows with DT_SUPPR
			// set. It has no ORDER BY; order comes from the sort below.
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV," +
					"NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER," +
					"GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, " +
					"ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE T_INTERVENTIONS.DT_SUPPR IS NULL AND ((T_INTERVENTIONS.CD_STATUT_INTERV in (4) AND T_INTERVENTIONS.DT_DEB_REAL < CURRENT TIMESTAMP) "
					+ "OR (T_INTERVENTIONS.CD_STATUT_INTERV in(1,2) AND T_INTERVENTIONS.DT_FIN_PREV < CURRENT TIMESTAMP)) "
					+ "AND T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION";

					prSt = getConnectionObj().prepareStatement(sql);
			rs = prSt.executeQuery();
			String dedlineDate = "";
			while (rs.next()) {
				try {
					dedlineDate = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat,dedlineHeaderFormat);
				} catch(ParseException pe){
					Logger.printException(pe);
				}
				CommonJobBean mJobTemp = new CommonJobBean(encodeString(rs.getBytes(1)),encodeString(rs.getBytes(2)), rs.getInt(3), rs.getString(4), rs.getString(5), encodeString(rs.getBytes(6)) ,encodeString(rs.getBytes(7)), encodeString(rs.getBytes(8)) ,encodeString(rs.getBytes(9)),rs.getInt(10),encodeString(rs.getBytes(11)),encodeString(rs.getBytes(12)), encodeString(rs.getBytes(13)),encodeString(rs.getBytes(14)),encodeString(rs.getBytes(15)), rs.getInt(16), rs.getInt(17), rs.getString(19),rs.getString(18) ,rs.getString(20) ,rs.getString(21),rs.getInt(22) ,rs.getString(23),rs.getString(24), rs.getString(25), encodeString(rs.getBytes(26)), rs.getInt(27) ,rs.getInt(28) ,rs.getInt(29),encodeString(rs.getBytes(30)),rs.getString(31),rs.getString(32),rs.getString(33),dedlineDate,rs.getString(36)) ;
				mJobTemp.setDt_deb_real(rs.getString(34));
				mJobTemp.setDt_fin_real(rs.getString(35));
				vecJob.add(mJobTemp);
			}

		} catch (Exception e) {
			Logger.printException(e);
		}
		
		finally {
			try {
				if(rs!=null){
				rs.close();}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(prSt!=null){
				prSt.close();}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			try{
				connDao.commit();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}


        /* Sort the jobs by their header date on the client side. */
		Collections.sort(vecJob, new Comparator<CommonJobBean>() {
			@Override
			public int compare(CommonJobBean jobBean1, CommonJobBean jobBean2) {
				// The sort runs outside the try block, so an exception thrown while comparing
				// reaches the caller.
				return jobBean1.getHeaderDate().compareTo(jobBean2.getHeaderDate());
			}
		});


		return vecJob;
	}
	
	/**
	 * get Late jobs near by current location
	 * @param ID_USER - user id
	 * @param curr_latitude -  get Latitude
	 * @param curr_longitude - get longitude
	 * @return Vector<CommonJobBean>
	 */
	public synchronized Vector<CommonJobBean> getLateJobsNearByUpdated(int ID_USER,String curr_latitude, String curr_longitude){
		PreparedStatement prSt = null;
		ResultSet rs = null;
		Vector<CommonJobBean> vecJob = new Vector<CommonJobBean>();
		try {
			// Haversine distance with an earth radius of 6366 km: one degree of latitude
			// difference scores about 6366 × π / 180 ≈ 111 km. Rows with a null, blank or literal
			// 'null' coordinate are filtered out first, so they never reach the CAST to decimal.
			String sql = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV," +
					"NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER," +
					"GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, " +
					"ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
					"WHERE T_INTERVENTIONS.DT_SUPPR IS NULL AND ((T_INTERVENTIONS.CD_STATUT_INTERV in (4) AND T_INTERVENTIONS.DT_DEB_REAL < CURRENT TIMESTAMP) "
					+ "OR (T_INTERVENTIONS.CD_STATUT_INTERV in(1,2) AND T_INTERVENTIONS.DT_FIN_PREV < CURRENT TIMESTAMP)) "
					+ "AND T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION  AND GPS_POSX_INTERV IS NOT NULL "
					+ "AND GPS_POSY_INTERV IS NOT NULL AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND LOWER(GPS_POSX_INTERV) != 'null' "
					+ "AND LOWER(GPS_POSY_INTERV) != 'null' ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST(? AS decimal))) / 2)), 2) "
					+ "+ COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * COS(RADIANS(CAST("
					+ "? AS decimal))) * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST(? AS decimal))) / 2)), 2))))";


			prSt = getConnectionObj().prepareStatement(sql);
			// bind the current position instead of concatenating it into the query
			prSt.set(1, curr_latitude);
			// Placeholder 2 is the latitude again, used inside COS(RADIANS(...)); placeholder 3 is
			// the longitude. So GPS_POSY_INTERV is read as latitude and GPS_POSX_INTERV as
			// longitude.
			prSt.set(2, curr_latitude);
			prSt.set(3, curr_longitude);
			rs = prSt.executeQuery();
			String dedlineDate = "";
			while (rs.next()) {
				try {
					dedlineDate = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat,dedlineHeaderFormat);
				} catch(ParseException pe){
					Logger.printException(pe);
				}
				CommonJobBean mJobTemp = new CommonJobBean(encodeString(rs.getBytes(1)),encodeString(rs.getBytes(2)), rs.getInt(3), rs.getString(4), rs.getString(5), encodeString(rs.getBytes(6)) ,encodeString(rs.getBytes(7)), encodeString(rs.getBytes(8)) ,encodeString(rs.getBytes(9)),rs.getInt(10),encodeString(rs.getBytes(11)),encodeString(rs.getBytes(12)), encodeString(rs.getBytes(13)),encodeString(rs.getBytes(14)),encodeString(rs.getBytes(15)), rs.getInt(16), rs.getInt(17), rs.getString(19),rs.getString(18) ,rs.getString(20) ,rs.getString(21),rs.getInt(22) ,rs.getString(23),rs.getString(24), rs.getString(25), encodeString(rs.getBytes(26)), rs.getInt(27) ,rs.getInt(28) ,rs.getInt(29),encodeString(rs.getBytes(30)),rs.getString(31),rs.getString(32),rs.getString(33),dedlineDate,rs.getString(36)) ;
				mJobTemp.setDt_deb_real(rs.getString(34));
				mJobTemp.setDt_fin_real(rs.getString(35));
				vecJob.add(mJobTemp);
			}

		} catch (Exception e) {
			Logger.printException(e);
		}

		finally {
			try {
				if(rs!=null){
					rs.close();}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(prSt!=null){
					prSt.close();}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try{
				connDao.commit();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/* Sort the jobs by their header date on the client side. */
		Collections.sort(vecJob, new Comparator<CommonJobBean>() {
			@Override
			public int compare(CommonJobBean jobBean1, CommonJobBean jobBean2) {
				// Collections.sort is stable, so jobs with the same header date keep the
				// nearest-first order from the query's ORDER BY.
				return jobBean1.getHeaderDate().compareTo(jobBean2.getHeaderDate());
			}
		});

		return vecJob;
	}


}
