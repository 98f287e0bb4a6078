package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao 
{
	
	public  Connection connDao;
	/**
	 * Pattern the DT_DEB_PREV text is parsed with to build the header date.
	 */
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Pattern of the header date; e.g. a start stored as "yyyy-MM-dd HH:mm:ss" keeps only its
	 * "yyyy-MM-dd" part.
	 */
	private String dedlineHeaderFormat = "yyyy-MM-dd";
	
	
	/**
	 * Returns the jobs to show for jobDate, which must be "yyyy-MM-dd" because it is compared as
	 * text with DATEFORMAT output and with today's formatted date. Queries append in turn: status
	 * 1 or 2 jobs planned across the day, status 3 jobs with an open time row (today only), and
	 * status 4 jobs whose time row ended that day. For users other than userId, they then add
	 * status 3 jobs (today only) and status 4 jobs started that day. Errors are logged, never
	 * thrown, and the result keeps whatever was read before a failure. Synchronized so two calls
	 * on the same Dao never interleave statements and commits.
	 */
	public synchronized Vector<CommonJobBean> getAllJobsOfParticularDateNew(String jobDate, int userId) 
	{
		Vector<CommonJobBean> vecJobs = new Vector<CommonJobBean>();
		// Locale.US keeps ASCII digits, so the text comparison with jobDate below holds under any
		// device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			String query="SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <= ?) AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >= ?) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2))";
			// If this prepare or execute throws, or the running-job one below does, the outer
			// catch is reached. Every query up to the today check is then skipped, while the later
			// queries still run.
			ps =getConnectionObj().prepareStatement(query);
			ps.set(1, jobDate);
			// Both bounds get jobDate: a job is kept when its planned start day is on or before it
			// and its planned end day on or after. A job planned over several days therefore
			// appears on each of them.
			ps.set(2, jobDate);
			rs = ps.executeQuery();
			// the header date keeps its last parsed value when a row fails to parse
			String date2 = null;
			try
			{
				while (rs.next()) {
					CommonJobBean mobBean = null;
					try {
						date2 = getHeaderDateWithRequiredPattern(rs.getString(4),
								currentDateFormat, dedlineHeaderFormat);
					} catch (ParseException e) {
						Logger.printException(e);
					}
					// Column 19 is passed before column 18. Keep that order matched to the
					// constructor's parameters when editing any of these five calls.
					mobBean = new CommonJobBean(encodeString(rs.getBytes(1)),
							encodeString(rs.getBytes(2)), rs.getInt(3),
							rs.getString(4), rs.getString(5),
							encodeString(rs.getBytes(6)),
							encodeString(rs.getBytes(7)),
							encodeString(rs.getBytes(8)),
							encodeString(rs.getBytes(9)), rs.getInt(10),
							encodeString(rs.getBytes(11)),
							encodeString(rs.getBytes(12)),
							encodeString(rs.getBytes(13)),
							encodeString(rs.getBytes(14)),
							encodeString(rs.getBytes(15)), rs.getInt(16),
							rs.getInt(17), rs.getString(19), rs.getString(18),
							rs.getString(20), rs.getString(21), rs.getInt(22),
							rs.getString(23),rs.getString(24),rs.getString(25),
							encodeString(rs.getBytes(26)),
							rs.getInt(27), rs.getInt(28),
							rs.getInt(29), encodeString(rs.getBytes(30)),
							rs.getString(31),rs.getString(32),rs.getString(33), date2,rs.getString(36));
					mobBean.setDt_deb_real(rs.getString(34));
					mobBean.setDt_fin_real(rs.getString(35));
					vecJobs.add(mobBean);
				}
			}
			catch(Exception e)
			{
				Logger.printException(e);
			}
			finally
			{
				try{
					if(rs != null)
					{
						try{
							rs.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(ps!=null)
					{
						try{
							ps.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					try{
						// A failed commit is only printed, and the next query still runs.
						connDao.commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}catch(Exception e){
				}
			}

			// get running job
			String query1 = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,"
					+ "DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,"
					+ "NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT," +
					"NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, " +
					"ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, " +
					"DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE " +
					"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE " +
					"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
					"AND ID_INTERVENTION IN (SELECT " +
					"ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) " +
					"AND date(?)=CURRENT DATE AND DT_FIN IS NULL)AND T_INTERVENTIONS.CD_STATUT_INTERV = 3 ORDER BY DT_DEB_PREV";

			ps =getConnectionObj().prepareStatement(query1);
			// The bound date only acts through date(?)=CURRENT DATE, so any day other than the
			// database's current date returns no rows. The T_TEMPS_INTERV row must still be open
			// (DT_FIN IS NULL) and have started on or before today.
			ps.set(1, jobDate);
			rs = ps.executeQuery();
			try
			{
				while (rs.next()) {
					CommonJobBean mobBean = null;
					try {
						// date2 is shared with the query above, so if the first row here fails to
						// parse it reuses the last header date from there.
						date2 = getHeaderDateWithRequiredPattern(rs.getString(4),
								currentDateFormat, dedlineHeaderFormat);
					} catch (ParseException e) {
						Logger.printException(e);
					}
					mobBean = new CommonJobBean(encodeString(rs.getBytes(1)),
							encodeString(rs.getBytes(2)), rs.getInt(3),
							rs.getString(4), rs.getString(5),
							encodeString(rs.getBytes(6)),
							encodeString(rs.getBytes(7)),
							encodeString(rs.getBytes(8)),
							encodeString(rs.getBytes(9)), rs.getInt(10),
							encodeString(rs.getBytes(11)),
							encodeString(rs.getBytes(12)),
							encodeString(rs.getBytes(13)),
							encodeString(rs.getBytes(14)),
							encodeString(rs.getBytes(15)), rs.getInt(16),
							rs.getInt(17), rs.getString(19), rs.getString(18),
							rs.getString(20), rs.getString(21), rs.getInt(22),
							rs.getString(23),rs.getString(24),rs.getString(25),
							encodeString(rs.getBytes(26)),
							rs.getInt(27), rs.getInt(28),
							rs.getInt(29), encodeString(rs.getBytes(30)),
							rs.getString(31),rs.getString(32),rs.getString(33), date2,rs.getString(36));
					mobBean.setDt_deb_real(rs.getString(34));
					mobBean.setDt_fin_real(rs.getString(35));
					vecJobs.add(mobBean);
				}
			}
			catch(Exception e)
			{
				Logger.printException(e);
			}
			finally
			{
				try{
					if(rs != null)
					{
						try{
							rs.close();
						}catch(Exception e){
	
							e.printStackTrace();
						}
					}
					if(ps!=null)
					{
						try{
							ps.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					try{
						connDao.commit();
					}catch(Exception e){
	
						e.printStackTrace();
					}
				}catch(Exception e){
				}
			}

			String query2 = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV," +
					"DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS," +
					"CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, " +
					"TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION," +
					"T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV," +
					"GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT," +
					"NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, " +
					"ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, " +
					"ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE " +
					"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION "
					+ "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND " +
					"CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV " +
					"WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') = ?)) ORDER BY DT_DEB_PREV";

			try
			{
				ps =getConnectionObj().prepareStatement(query2);
				ps.set(1, jobDate);
				rs = ps.executeQuery();
				while (rs.next()) {
					// Status 4 rows with a T_TEMPS_INTERV row ending on jobDate are added only
					// when checkJobSuspendedStatus accepts them.
					if (checkJobSuspendedStatus(jobDate, encodeString(rs.getBytes(1)))) {
						CommonJobBean mobBean = null;
						try {
							date2 = getHeaderDateWithRequiredPattern(rs.getString(4),
									currentDateFormat, dedlineHeaderFormat);
						} catch (ParseException e) {
							Logger.printException(e);
						}
						mobBean = new CommonJobBean(encodeString(rs.getBytes(1)),
								encodeString(rs.getBytes(2)), rs.getInt(3),
								rs.getString(4), rs.getString(5),
								encodeString(rs.getBytes(6)),
								encodeString(rs.getBytes(7)),
								encodeString(rs.getBytes(8)),
								encodeString(rs.getBytes(9)), rs.getInt(10),
								encodeString(rs.getBytes(11)),
								encodeString(rs.getBytes(12)),
								encodeString(rs.getBytes(13)),
								encodeString(rs.getBytes(14)),
								encodeString(rs.getBytes(15)), rs.getInt(16),
								rs.getInt(17), rs.getString(19), rs.getString(18),
								rs.getString(20), rs.getString(21), rs.getInt(22),
								rs.getString(23),rs.getString(24),rs.getString(25),
								encodeString(rs.getBytes(26)),
								rs.getInt(27), rs.getInt(28),
								rs.getInt(29), encodeString(rs.getBytes(30)),
								rs.getString(31),rs.getString(32),rs.getString(33), date2,rs.getString(36));
						mobBean.setDt_deb_real(rs.getString(34));
						mobBean.setDt_fin_real(rs.getString(35));
						vecJobs.add(mobBean);
					}
				}
			}
			catch(Exception e)
			{
				Logger.printException(e);
			}
			finally
			{
				try{
					if(rs != null)
					{
						try{
							rs.close();
						}catch(Exception e){

							e.printStackTrace();
						}
					}
					if(ps!=null)
					{
						try{
							ps.close();
						}catch(Exception e){

							e.printStackTrace();
						}
					}
					try{
						connDao.commit();
					}catch(Exception e){

						e.printStackTrace();
					}
				}catch(Exception e){
				}
			}
		}
		catch(Exception e)
		{
			Logger.printException(e);
		}
		finally
		{
			// Closes whatever the last query in the outer try left open, so statements already
			// closed in an inner finally can reach here again. Any close or commit exception is
			// printed and ignored.
			try{
				if(rs != null)
				{
					try{
						rs.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(ps!=null)
				{
					try{
						ps.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				try{
					connDao.commit();
				}catch(Exception e){
					e.printStackTrace();
				}
			}catch(Exception e){
			}
		}
		// This check uses the device clock and default time zone, while the running-job query
		// above uses the database's CURRENT DATE.
		if(sdf.format(new Date()).equals(jobDate))
		{

			try
			{
				// userId is an int and is written into the SQL text rather than bound. Other
				// users' status 3 jobs have no date filter and are reached only when jobDate is
				// today.
				String query3 = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,"
						+ "DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,"
						+ "TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
						+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV," +
						"GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT," +
						"NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, " +
						"ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, " +
						"ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE " +
						"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE " +
						"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND" +
						" T_INTERVENTIONS.ID_USER!="+userId +
						" AND CD_STATUT_INTERV=3";

				ps =getConnectionObj().prepareStatement(query3);
				rs = ps.executeQuery();
				// Starts null, so a failed parse gives the first row a null header date and later
				// rows the previous row's value.
				String date = null;
				while(rs.next())
				{
					CommonJobBean mobBean = null;
					try {
						date = getHeaderDateWithRequiredPattern(rs.getString(4),
								currentDateFormat, dedlineHeaderFormat);
					} catch (ParseException e) {
						Logger.printException(e);
					}
					mobBean = new CommonJobBean(encodeString(rs.getBytes(1)),
							encodeString(rs.getBytes(2)), rs.getInt(3),
							rs.getString(4), rs.getString(5),
							encodeString(rs.getBytes(6)),
							encodeString(rs.getBytes(7)),
							encodeString(rs.getBytes(8)),
							encodeString(rs.getBytes(9)), rs.getInt(10),
							encodeString(rs.getBytes(11)),
							encodeString(rs.getBytes(12)),
							encodeString(rs.getBytes(13)),
							encodeString(rs.getBytes(14)),
							encodeString(rs.getBytes(15)), rs.getInt(16),
							rs.getInt(17), rs.getString(19), rs.getString(18),
							rs.getString(20), rs.getString(21), rs.getInt(22),
							rs.getString(23),rs.getString(24),rs.getString(25),
							encodeString(rs.getBytes(26)),
							rs.getInt(27), rs.getInt(28),
							rs.getInt(29), encodeString(rs.getBytes(30)),
							rs.getString(31),rs.getString(32),rs.getString(33), date,rs.getString(36));
					mobBean.setDt_deb_real(rs.getString(34));
					mobBean.setDt_fin_real(rs.getString(35));
					vecJobs.add(mobBean);
				}
			}
			catch(Exception e)
			{
				Logger.printException(e);
			}
			finally
			{
				try{
					if(rs != null)
					{
						try{
							rs.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(ps!=null)
					{
						try{
							ps.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					try{
						connDao.commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}catch(Exception e){
				}
			}
		}
		try
		{
			// Other users' status 4 jobs match on the day of their real start, DT_DEB_REAL, not on
			// a T_TEMPS_INTERV row.
			String query5 = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,"
					+ "DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,"
					+ "NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
					+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT," +
					"NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, " +
					"ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, " +
					"ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE " +
					"FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE " +
					"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
					"AND T_INTERVENTIONS.ID_USER!="+userId +
					" AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')" +
					"= ?";

			ps =getConnectionObj().prepareStatement(query5);
			ps.set(1, jobDate);
			rs = ps.executeQuery();
			// A fresh date2, so header dates from the earlier queries don't carry into this one.
			String date2 = null;
			while (rs.next()) {
				CommonJobBean mobBean = null;
				try {
					date2 = getHeaderDateWithRequiredPattern(rs.getString(4),
							currentDateFormat, dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				mobBean = new CommonJobBean(encodeString(rs.getBytes(1)),
						encodeString(rs.getBytes(2)), rs.getInt(3),
						rs.getString(4), rs.getString(5),
						encodeString(rs.getBytes(6)),
						encodeString(rs.getBytes(7)),
						encodeString(rs.getBytes(8)),
						encodeString(rs.getBytes(9)), rs.getInt(10),
						encodeString(rs.getBytes(11)),
						encodeString(rs.getBytes(12)),
						encodeString(rs.getBytes(13)),
						encodeString(rs.getBytes(14)),
						encodeString(rs.getBytes(15)), rs.getInt(16),
						rs.getInt(17), rs.getString(19), rs.getString(18),
						rs.getString(20), rs.getString(21), rs.getInt(22),
						rs.getString(23),rs.getString(24),rs.getString(25),
						encodeString(rs.getBytes(26)),
						rs.getInt(27), rs.getInt(28),
						rs.getInt(29), encodeString(rs.getBytes(30)),
						rs.getString(31),rs.getString(32),rs.getString(33), date2,rs.getString(36));
				mobBean.setDt_deb_real(rs.getString(34));
				mobBean.setDt_fin_real(rs.getString(35));
				vecJobs.add(mobBean);
			}
		}
		catch(Exception e)
		{
			Logger.printException(e);
		}
		finally
		{
			try{
				if(rs != null)
				{
					try{
						rs.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(ps!=null)
				{
					try{
						ps.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				try{
					connDao.commit();
				}catch(Exception e){

					e.printStackTrace();
				}
			}catch(Exception e){
			}
		}
		// Collections.sort is stable, so jobs with equal header dates keep the order the queries
		// added them.
		Collections.sort(vecJobs, new Comparator<CommonJobBean>() {
				@Override public int compare(CommonJobBean job1, CommonJobBean job2) {
			return job1.getHeaderDate().compareTo(job2.getHeaderDate());
		}
		});
		return vecJobs;
	}
}
