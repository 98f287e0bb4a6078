package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.JobDetailsModel;
import com.talvidor.utils.Logger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every formatter here passes Locale.US, so the formatted dates have ASCII digits and match the
 * text that DATEFORMAT produces in the SQL.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao;
	/**
	 * This uses a 24-hour clock (HH), so the full timestamp sent to the SQL date() call is not
	 * ambiguous about AM or PM.
	 */
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	
	/**Method to Get Job Details Of Current Active job
	 * @return the first job of the current user with status 3, or null
	 */
	public synchronized JobDetailsModel getCurrentActiveJobs(){
		PreparedStatement ps=null;ResultSet rs=null;
		JobDetailsModel jobDetails=null;
		try {
			String sql="SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"+
					"T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,NO_INT_CUST, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
					+" WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (CD_STATUT_INTERV=3 " +
							 " ) AND T_INTERVENTIONS.ID_USER="+getUser().getId();
			
			ps=getConnectionObj().prepareStatement(sql);rs=ps.executeQuery();
			// Only the first row is read. The query has no ORDER BY, so when the user has several
			// status 3 jobs, the one returned depends on the database's row order.
			if(rs.next()){
				jobDetails=new JobDetailsModel();
				// The column indexes are positional and must follow the SELECT list. For example,
				// 4 is CD_STATUT_INTERV and 8 is T_INTERVENTIONS.ID_USER. Reordering the SELECT
				// silently shifts every field.
				jobDetails.setIdJob(rs.getString(1));
				jobDetails.setJobStatus(rs.getInt(4));
				jobDetails.setSiteName(rs.getString(5));
				jobDetails.setJobType(rs.getString(6));
				// ID_MODELE_RAPPORT is read as an int and stored as its decimal text, so a value
				// of 12 becomes "12".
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
		} catch (Exception e) {
			// Any failure is logged and swallowed. The caller then gets null, exactly as when no
			// job matches.
			Logger.printException(e);
		}finally{
			// Each close and the commit has its own try, so a failure in one step does not skip
			// the next. The commit runs even when the query failed.
			if(rs!=null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				this.connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jobDetails;
	}

    /**
     * Method to retrieve the first job available on the given date, ordered by planned start.
     * A job is selected when one of these holds:
     *      1) Job status is 1 or 2 and the planned dates include the given date.
     *      2) Job has an open time entry (no end) started on or before today.
     *      3) Job status is 4 and a time entry ended on the given date.
     *      4) Job of another user with status 3.
     *      5) Job of another user with status 4 and real start on the given date.
     * In all cases the job must also belong to the current user.
     *
     * @param date the day to look up
     * @return JobDetailsModel the first matching job, or null
     */
	public synchronized JobDetailsModel getAllAvailableJobsToday(Date date){
		// Dates are compared as 'yyyy-mm-dd' text. This works because zero-padded year-month-day
		// strings sort in the same order as the days they name.
		String currentDate=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(date);
        // The full timestamp feeds the date(...)=CURRENT DATE test. That makes the open-time-entry
        // branch match only when the given date is the database's current day. For any other day,
        // that branch is false.
        String currentDateFull = new SimpleDateFormat(currentDateFormat, Locale.US).format(date);

		ResultSet rs = null;
		JobDetailsModel jobDetails=null;
		PreparedStatement ps=null;
		try{
			// Each branch is OR-ed inside the outer parentheses, and the trailing ID_USER
			// condition applies to all of them. Rows come back ordered by DT_DEB_PREV, so the job
			// with the earliest planned start wins.
			String sql="SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, "+
            "TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT," +
            "T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,NO_INT_CUST, NOM_EQUIPEMENT_INTERV, "+
            "ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM " +
            "T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE " +
            "T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND" +
            "(("+
            " ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"+currentDate+"') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= '"+currentDate+"'))" +
            " AND ((CD_STATUT_INTERV=1) OR "+
            "(CD_STATUT_INTERV=2))" +
            ")OR "+
            "(ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE " +
            "(date(DT_DEBUT) <= CURRENT DATE) AND date('"+currentDateFull+"')=CURRENT DATE AND " +
            "DT_FIN IS NULL) AND T_INTERVENTIONS.ID_USER="+getUser().getId()+")"+
            "OR " +
            "(CD_STATUT_INTERV=4 AND " +
            "ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE " +
            "(DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"+currentDate+"')))"+
            "OR " +
            "(T_INTERVENTIONS.ID_USER!="+getUser().getId()+" AND CD_STATUT_INTERV=3)"+
            "OR " +
            "(T_INTERVENTIONS.ID_USER!="+getUser().getId()+" AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"+currentDate+"')"+
            ") AND T_INTERVENTIONS.ID_USER="+getUser().getId()+" ORDER BY DT_DEB_PREV";

            ps=getConnectionObj().prepareStatement(sql);
            rs=ps.executeQuery();
            // Only the first row is used. Later matches on the same day are never seen by the
            // caller.
            if(rs.next()){
                jobDetails=new JobDetailsModel();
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
		}catch(Exception e){
			Logger.printException(e);
		}finally{
			if(rs!=null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				this.connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jobDetails;
	}
	
	/**function to get the first deadline exceeded job
	 * @return the first job whose planned end is before today and status is at most 2, or null
	 */
	public synchronized JobDetailsModel getDeadlineExceededJobDetails(){

		PreparedStatement ps=null;ResultSet rs=null;
		JobDetailsModel jobDetails=null;
		try{
			// CURRENT DATE is the database's day, not the Java clock. A job whose planned end is
			// today is not yet counted as exceeded. Only statuses up to 2 qualify.
			String sql="SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"+
							 "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,NO_INT_CUST, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE,"
							+" ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "+
							 "AND (date(DT_FIN_PREV )< CURRENT DATE) AND CD_STATUT_INTERV<=2 AND T_INTERVENTIONS.ID_USER="+getUser().getId()+" ORDER BY DT_DEB_PREV";
					
			   ps=getConnectionObj().prepareStatement(sql);rs=ps.executeQuery();
			    // Because of the ORDER BY, this is the overdue job with the earliest planned
			    // start.
			    if(rs.next()){
			    	jobDetails=new JobDetailsModel();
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
		}catch(Exception e){
			Logger.printException(e);
		}finally{
			if(rs!=null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				this.connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jobDetails;
		
	}

    /**
     * method to get the closest coming jobs.
     * @return The JobDetails of the closest coming job
     */
	public synchronized JobDetailsModel getToComeJobDetails(){
		PreparedStatement ps=null;ResultSet rs=null;
		
		JobDetailsModel jobDetails=null;
		try{
			// The planned start must fall strictly after today, so jobs planned for today are left
			// out. Statuses 3 and above are excluded.
			String sql="SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV,"+ 
	                   " TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,NO_INT_CUST, NOM_EQUIPEMENT_INTERV,"+
					   " ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"+

						" WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND T_INTERVENTIONS.ID_USER="+getUser().getId()+
						" AND date(dt_deb_prev) > CURRENT DATE AND CD_STATUT_INTERV <3 ORDER BY DT_DEB_PREV";
			  ps=getConnectionObj().prepareStatement(sql);rs=ps.executeQuery();
			    if(rs.next()){
			    	jobDetails=new JobDetailsModel();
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
		}catch(Exception e){
			Logger.printException(e);
		}finally{
			if(rs!=null){
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try {
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				this.connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jobDetails;
		
	}
	
	/*
	 * Returning Currently active jobs details
	 */	
	public synchronized JobDetailsModel getDetailOfActiveJob(){
		PreparedStatement ps=null;ResultSet rs=null;
		JobDetailsModel jobDetails=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		SimpleDateFormat sdfHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
		Date date=new Date();
		String currentDate=sdf.format(date);
		String currentDateHHmm=sdfHHmm.format(date);
		String lowerLimit=currentDate+" 00:00";
		String upperLimit=currentDate+" 23:59";
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -1);
		String hoursDate=sdf.format(cal.getTime());
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		cal1.add(Calendar.DATE, 1);
		String nextDate=sdf.format(cal1.getTime());
		try{
			// This uses the same selection as getCurrentActiveJobs: the first status 3 job of the
			// current user.
			String sql= "SELECT ID_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,CD_STATUT_INTERV,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"+
					"T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,NO_INT_CUST, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,REF_CUSTOMER, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION"
					+" WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (CD_STATUT_INTERV=3 " +
							 " ) AND T_INTERVENTIONS.ID_USER="+getUser().getId();
			
			ps=getConnectionObj().prepareStatement(sql);rs=ps.executeQuery();
			if(rs.next()){
				jobDetails=new JobDetailsModel();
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
			// The closes and the commit run only after a successful read. If the query throws,
			// control goes straight to the catch, and null is returned.
			rs.close();
			ps.close();
			this.connDao.commit();
		} catch (Exception e) {
			Logger.printException(e);
		}
		return jobDetails;
	}

}
