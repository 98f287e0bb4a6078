package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.ReportsJobBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * SimpleDateFormat without a locale triggers a lint warning; the suppression covers the whole
 * class, including the two pattern fields below.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {	
	public Connection connDao;
	// DATETIME FORMAT
	private String currentDateFormat="yyyy-MM-dd HH:mm:ss";
	// DEADLINE DATE FORMAT IN HEADER
	private String dedlineHeaderFormat="yyyy-MM-dd";

	

	/**
	 * Counts completed rows (status 5 or 6) whose DT_FIN_REAL day falls in the last 30 days, and
	 * only logs the count. On any query failure the count is reset to 0.
	 */
	private synchronized void checkReportAll() throws Exception {
        // Locale.US keeps the digits ASCII. The fixed-width, zero-padded yyyy-MM-dd text then
        // compares as strings in the same order as the dates themselves.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar rolls month and year boundaries. Both bounds are inclusive, so the window spans
        // 31 calendar days counting today.
        c.add(Calendar.DATE, -30);
        String prevDate = sdf.format(c.getTime());

        Logger.log("Dao","REPORT_TEST  prevDate----->"+prevDate);
        c = Calendar.getInstance();
        c.setTime(new Date());

        String date = sdf.format(c.getTime());
        Logger.log("Dao","REPORT_TEST  date----->"+date);

        int reportCount = 0;
        ResultSet reportResultSet = null;
        PreparedStatement reportTestPreparedStatement=null;
        try {
            // The two date strings come only from sdf.format above and are concatenated into the
            // SQL text, not bound as parameters.
            reportTestPreparedStatement=getConnectionObj().prepareStatement("SELECT * FROM T_INTERVENTIONS WHERE " +
                    "(CD_STATUT_INTERV = 5 OR CD_STATUT_INTERV = 6) AND (" +
                    "(DATEFORMAT(DT_FIN_REAL,'yyyy-MM-dd') >='"+prevDate+"') AND " +
                    "(DATEFORMAT(DT_FIN_REAL,'yyyy-MM-dd') <='"+date+"'))");
            reportResultSet=reportTestPreparedStatement.executeQuery();
            while (reportResultSet.next()){
                reportCount+=1;
                Logger.log("Dao","REPORT_TEST  reportCount----->"+reportCount);
            }
        }catch (Exception e){
            Logger.printException(e);
            // A failure part way through discards rows already counted rather than logging a
            // partial total.
            reportCount = 0;
        }finally {
            if (reportResultSet!=null){
                try {
                    reportResultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportResultSet=null;
            }

            if (reportTestPreparedStatement!=null){
                try {
                    reportTestPreparedStatement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportTestPreparedStatement=null;
            }

            // The commit runs on every path, including after a failed query, and only after both
            // cursors are closed.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Logger.log("Dao","REPORT_TEST  reportCount----->"+reportCount);
    }


    /**
     * Returns jobs in status 5 or 6 whose DT_FIN_REAL day is on or after todaysDate, nearest
     * first. Any exception ends the loop and returns the rows read so far, possibly none.
     * Synchronized so calls on one Dao never interleave on the shared connection.
     */
    public synchronized Vector<ReportsJobBean> getCompletedJobsNearBy(String todaysDate, String sourceLatitude, String sourceLongitude) {
		Vector<ReportsJobBean> vectorClass=new Vector<ReportsJobBean>();
		PreparedStatement pst=null;
		ResultSet rs=null;
		String temp="";
		ReportsJobBean tempObject=null;
		// The coordinate filters drop NULL, blank and literal 'null' text, which the CAST AS
		// decimal in ORDER BY could not convert. The 6366 factor scales every row equally, so it
		// does not change the order.
		try {			
			// ordered by great-circle distance from the given position
			temp="SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV," +
					" TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN " +
					",NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT," +
					"MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL" +
					" FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6') AND dateformat(DT_FIN_REAL,'yyyy-mm-dd') >=?" +
					" AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL AND " +
					"LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND " +
					"LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null' " +
					"ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - " +
					"RADIANS(CAST(? AS decimal))) / 2)), 2) + COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * " +
					"COS(RADIANS(CAST(? AS decimal))) * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - " +
					"RADIANS(CAST(? AS decimal))) / 2)), 2))))";
			pst=getConnectionObj().prepareStatement(temp);
			pst.set(1, todaysDate);
			// Latitude is bound twice: parameter 2 feeds the sine of the latitude difference and
			// parameter 3 the cosine term. Parameter 4 is the longitude. Both latitude slots must
			// receive the same value or the ordering is skewed.
			pst.set(2, sourceLatitude);
			pst.set(3, sourceLatitude);
			pst.set(4, sourceLongitude);
			rs=pst.executeQuery();
			
			// on a parse failure the previous row's header date is kept
			String headerColorDate=null;
			while(rs.next())
			{
				String id_intervention=encodeString(rs.getBytes(1));
				String description_interb=encodeString(rs.getBytes(2));
				int priority=rs.getInt(3);
				String date_deb=rs.getString(4);
				String date_fin=rs.getString(5);
				String address=encodeString(rs.getBytes(6));
				String zipcode=encodeString(rs.getBytes(7));
				String city=encodeString(rs.getBytes(8));
				String country=encodeString(rs.getBytes(9));
				int cd_status=rs.getInt(10);
				String nom_client=encodeString(rs.getBytes(11));
				String nom_contact=encodeString(rs.getBytes(12));
				String tel_contact=encodeString(rs.getBytes(13));
				String nom_site=encodeString(rs.getBytes(14));
				String nm_type_intervention=encodeString(rs.getBytes(15));
				int id_modele_rapport=rs.getInt(16);
				int id_user=rs.getInt(17);
				
				String nm_tech_sign = rs.getString(19);
				String nm_client_sign = rs.getString(18);
				String nm_facture_sign = rs.getString(20);
				
				String address_gl=rs.getString(21);
				int id_client=rs.getInt(22);
				String gps_posx=rs.getString(23);
				String gps_posy=rs.getString(24);
				String mobileContact=rs.getString(25);
				String equipment_Name=encodeString(rs.getBytes(26));
				int id_site=rs.getInt(27);
				int id_site_ad=rs.getInt(28);
				int id_equipment=rs.getInt(29);
				String address_complement=encodeString(rs.getBytes(30));
				String metting_date=rs.getString(31);
				String customer_ref_number=rs.getString(32);
				String parent_id=rs.getString(33);
				
				try {
					// date_deb is parsed with currentDateFormat and reformatted with
					// dedlineHeaderFormat. If the very first row fails to parse, the header date
					// stays null.
					headerColorDate=getHeaderDateWithRequiredPattern(date_deb, currentDateFormat, dedlineHeaderFormat);
				}catch (ParseException e) {
					Logger.printException(e);
				}
				
				tempObject = new ReportsJobBean(id_intervention, description_interb, priority,
						date_deb, date_fin, address, zipcode, city, country,
						cd_status, nom_client, nom_contact, tel_contact,
						nom_site, nm_type_intervention, id_modele_rapport,
						id_user, nm_tech_sign, nm_client_sign,
						nm_facture_sign, address_gl, id_client, gps_posx,
						gps_posy, mobileContact, equipment_Name, id_site,
						id_site_ad, id_equipment, address_complement,
						metting_date, customer_ref_number, parent_id, headerColorDate);
				// Columns 34 and 35 are the real start and end times, set after construction.
				tempObject.setDt_deb_real(rs.getString(34));
				tempObject.setDt_fin_real(rs.getString(35));
				vectorClass.add(tempObject);
			}			
		} 
		catch (Exception ex) 
		{			
			Logger.printException(ex);
		}
		finally
		{
			// The result set is closed before its statement, and each close failure is swallowed
			// so the remaining cleanup and the commit still run.
			if(rs!=null)
			{
				try 
				{
					rs.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				rs=null;
			}
			if(pst!=null)
			{
				try 
				{
					pst.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}				
				pst=null;
			}	
			try 
			{
				connDao.commit();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return vectorClass;
	}
	
	/**
	 * Same query and row mapping as getCompletedJobsNearBy, but only status 5 and only rows whose
	 * DT_FIN_REAL day equals todaysDate exactly. Parameter binding must follow the same four-slot
	 * order.
	 */
	public synchronized  Vector<ReportsJobBean> getCompletedJobsByDateNearBy(String todaysDate, String sourceLatitude, String sourceLongitude) {
		Vector<ReportsJobBean> vectorClass=new Vector<ReportsJobBean>();
		PreparedStatement pst=null;
		ResultSet rs=null;
		String temp="";
		ReportsJobBean tempObject=null;
		try 
		{			
			// ordered by great-circle distance from the given position
			temp="SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV," +
					" TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN " +
					",NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT," +
					"MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL" +
					" FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND CD_STATUT_INTERV ='5' AND dateformat(DT_FIN_REAL,'yyyy-mm-dd')=?" +
					" AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL AND " +
					"LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND " +
					"LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null' " +
					"ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - " +
					"RADIANS(CAST(? AS decimal))) / 2)), 2) + COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * " +
					"COS(RADIANS(CAST(? AS decimal))) * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - " +
					"RADIANS(CAST(? AS decimal))) / 2)), 2))))";
			pst=getConnectionObj().prepareStatement(temp);
			pst.set(1, todaysDate);
			// Latitude fills both slots 2 and 3, as in the method above.
			pst.set(2, sourceLatitude);
			pst.set(3, sourceLatitude);
			pst.set(4, sourceLongitude);
			rs=pst.executeQuery();
			
			// on a parse failure the previous row's header date is kept
			String headerColorDate=null;
			while(rs.next())
			{
				String id_intervention=encodeString(rs.getBytes(1));
				String description_interb=encodeString(rs.getBytes(2));
				int priority=rs.getInt(3);
				String date_deb=rs.getString(4);
				String date_fin=rs.getString(5);
				String address=encodeString(rs.getBytes(6));
				String zipcode=encodeString(rs.getBytes(7));
				String city=encodeString(rs.getBytes(8));
				String country=encodeString(rs.getBytes(9));
				int cd_status=rs.getInt(10);
				String nom_client=encodeString(rs.getBytes(11));
				String nom_contact=encodeString(rs.getBytes(12));
				String tel_contact=encodeString(rs.getBytes(13));
				String nom_site=encodeString(rs.getBytes(14));
				String nm_type_intervention=encodeString(rs.getBytes(15));
				int id_modele_rapport=rs.getInt(16);
				int id_user=rs.getInt(17);
				
				String nm_tech_sign = rs.getString(19);
				String nm_client_sign = rs.getString(18);
				String nm_facture_sign = rs.getString(20);
				
				String address_gl=rs.getString(21);
				int id_client=rs.getInt(22);
				String gps_posx=rs.getString(23);
				String gps_posy=rs.getString(24);
				String mobileContact=rs.getString(25);
				String equipment_Name=encodeString(rs.getBytes(26));
				int id_site=rs.getInt(27);
				int id_site_ad=rs.getInt(28);
				int id_equipment=rs.getInt(29);
				String address_complement=encodeString(rs.getBytes(30));
				String metting_date=rs.getString(31);
				String customer_ref_number=rs.getString(32);
				String parent_id=rs.getString(33);
				
				try {
					headerColorDate=getHeaderDateWithRequiredPattern(date_deb, currentDateFormat, dedlineHeaderFormat);
				}catch (ParseException e) {
					Logger.printException(e);
				}
				
				tempObject = new ReportsJobBean(id_intervention, description_interb, priority,
						date_deb, date_fin, address, zipcode, city, country,
						cd_status, nom_client, nom_contact, tel_contact,
						nom_site, nm_type_intervention, id_modele_rapport,
						id_user, nm_tech_sign, nm_client_sign,
						nm_facture_sign, address_gl, id_client, gps_posx,
						gps_posy, mobileContact, equipment_Name, id_site,
						id_site_ad, id_equipment, address_complement,
						metting_date, customer_ref_number, parent_id, headerColorDate);
				tempObject.setDt_deb_real(rs.getString(34));
				tempObject.setDt_fin_real(rs.getString(35));
				vectorClass.add(tempObject);
			}			
		} 
		catch (Exception ex) 
		{			
			// As above, an exception returns only the rows added before the failure.
			Logger.printException(ex);
		}
		finally
		{
			if(rs!=null)
			{
				try 
				{
					rs.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				rs=null;
			}
			if(pst!=null)
			{
				try 
				{
					pst.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}				
				pst=null;
			}	
			try 
			{
				connDao.commit();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return vectorClass;
	}

}
