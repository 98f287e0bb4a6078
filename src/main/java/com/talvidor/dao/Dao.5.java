package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CurrentJobDataBeanNew;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao
{
	private String  currentDateFormat     = "yyyy-MM-dd HH:mm:ss",
			        dedlineHeaderFormat   = "yyyy-MM-dd";

	public    Connection  connDao;

	/**
	 * Synchronized because every call shares the same connection.
	 */
	public synchronized CurrentJobDataBeanNew getCurrentJobsForSortingNew(final Date date, final int userID)
	{
		ResultSet       rs      = null;
		Vector<CommonJobBean>
						vJobs   = new Vector<CommonJobBean>();
		String          dt      = "";

		/**
		 * Day format used in the query
		 */
		SimpleDateFormat        sdf     =   new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		dt  =   sdf.format(date);

		/**
		 * Date and time of the requested day
		 */
		String sCurrentDate =   new SimpleDateFormat(currentDateFormat, Locale.US).format(date);

		int intFindCount = 0;
		String strCurrentDateHeader = null;
		PreparedStatement statemnt = null;

		try
		{
			StringBuilder strBuilder = new StringBuilder();

			strBuilder.append("SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV,");
			strBuilder.append(" TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,");
			strBuilder.append("T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN,");
			strBuilder.append(" NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,");
			strBuilder.append("MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,");
			strBuilder.append("DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE");
			strBuilder.append(" T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION");
			strBuilder.append(" AND");
			// Rows match on the day string: planned jobs spanning the day in status 1 or 2, this
			// user's open time entries when the requested date is the database's current date, and
			// status 4 jobs whose time entry ended that day.
			strBuilder.append("(( ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='" + dt + "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='" + dt + "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))"
					+ "OR (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('" + sCurrentDate + "')=CURRENT DATE AND DT_FIN IS NULL) AND T_INTERVENTIONS.ID_USER=" + userID + ")"
					+ "OR (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='" + dt + "')))");

			// Jobs of other users in status 3 are only listed for today
			if (sdf.format(new Date()).equals(dt))
			{
				// The check uses the device clock, while the time-entry branch uses the database's
				// CURRENT DATE.
				strBuilder.append("OR (T_INTERVENTIONS.ID_USER!=" + userID + " AND CD_STATUT_INTERV=3)");
			}

			// This clause also closes the OR group opened in the WHERE part, so every optional
			// clause must be appended before it.
			strBuilder.append("OR (T_INTERVENTIONS.ID_USER!=" + userID + " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='" + dt + "')) ORDER BY DT_DEB_PREV");

			statemnt = getConnectionObj().prepareStatement(strBuilder.toString());

			rs = statemnt.executeQuery();

			while (rs.next())
			{
				 int intJobPriority = 0;

				 // Header date keeps the previous value when parsing fails
				 try
				 {
					 // On the first row a failed parse leaves the header null, and later failures
					 // reuse the header of the row before.
					 strCurrentDateHeader = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat, dedlineHeaderFormat);
				 }
				 catch(ParseException exParseException)
				 {
					Logger.printException(exParseException);
				 }

				CommonJobBean jobBean = new CommonJobBean();
				jobBean.setId(encodeString(rs.getBytes( 1)));
				jobBean.setDesc(encodeString(rs.getBytes( 2)));

				intJobPriority = rs.getInt( 3);

				jobBean.setPriorite(intJobPriority);

				jobBean.setDt_deb_prev( rs.getString( 4));
				jobBean.setDt_fin_prev( rs.getString( 5));

				jobBean.setAdr_interv_rue(encodeString(rs.getBytes( 6)));
				jobBean.setAdr_interv_cp(encodeString(rs.getBytes( 7)));
				jobBean.setAdr_interv_ville(encodeString(rs.getBytes( 8)));
				jobBean.setAdr_interv_pays(encodeString(rs.getBytes( 9)));
				jobBean.setCd_status_interv( rs.getInt( 10));

				jobBean.setNom_client_interv(encodeString(rs.getBytes( 11)));
				jobBean.setNom_contact(encodeString(rs.getBytes( 12)));
				jobBean.setTel_contact(encodeString(rs.getBytes( 13)));
				jobBean.setNom_site_interv(encodeString(rs.getBytes( 14)));
				jobBean.setType_Interv(encodeString(rs.getBytes( 15)));
				jobBean.setId_model_rapport( rs.getInt( 16));

				jobBean.setIdUser(rs.getInt( 17));
				// Column 19 is GPS_POSY_INTERV and becomes the latitude; column 18 is
				// GPS_POSX_INTERV and becomes the longitude.
				jobBean.setLat( rs.getString( 19));
				jobBean.setLon( rs.getString( 18));

				jobBean.setAdr_interv_globale( rs.getString( 20));
				jobBean.setAdr_interv_complement( rs.getString( 21));
				jobBean.setNo_interv( rs.getInt( 22));

				jobBean.setNom_client_sign( rs.getString( 23));
				jobBean.setNom_tech_sign( rs.getString( 24));
				jobBean.setNom_facture_sign( rs.getString( 25));
				jobBean.setNom_equipement( encodeString(rs.getBytes( 26)));

				jobBean.setIdClient( rs.getInt( 27));
				jobBean.setIdSite( rs.getInt( 28));
				jobBean.setIdEquipement( rs.getInt( 29));

				jobBean.setMobileContact(encodeString(rs.getBytes( 30)));
				jobBean.setDt_meeting( rs.getString( 31));

				jobBean.setRef_customer( rs.getString( 32));
				jobBean.setId_interv_mere( rs.getString( 33));
				jobBean.setHeaderDate( strCurrentDateHeader);
				// Column indexes follow the SELECT list, so 34 to 36 are DT_DEB_REAL, DT_FIN_REAL
				// and DT_CREATE; adding a column to the query shifts every index after it.
				jobBean.setDtCreated( rs.getString( 36));
				jobBean.setDt_deb_real( rs.getString( 34));
				jobBean.setDt_fin_real( rs.getString( 35));
				intFindCount++;
				vJobs.add(jobBean);
			}
		}
		catch(Exception ex)
		{
			Logger.printException(ex);
		}
		finally
		{
			if(rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if(statemnt != null)
			{
				try
				{
					statemnt.close();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}

			try
			{
				// Commit runs even when the query failed or returned nothing.
				connDao.commit();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// After an error the jobs read so far are still returned, and the count always equals the
		// vector size.
		return new CurrentJobDataBeanNew(vJobs, intFindCount);
	}
}
