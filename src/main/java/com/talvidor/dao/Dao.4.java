package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CommonListBean;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	private String dedlineHeaderFormat = "yyyy-MM-dd";

	public Connection connDao;

	/**
	 * Synchronized on this Dao, so two calls on the same instance never share the connection at
	 * once.
	 */
	public synchronized CurrentJobDataBean getCurrentJobsForSorting(Date date,
			int userId) {
		CurrentJobDataBean currentJobDatabean = null;
		Vector<CommonListBean> myTransactJobsList = new Vector<CommonListBean>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int resultCount = 0;
		String sqlstmt = "";

		// Formatting date to be used with query
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Zero-padded year-month-day text, so the <= and >= string comparisons against
		// DATEFORMAT(...,'yyyy-mm-dd') follow calendar order.
		String dateOnly = df.format(date);
		SimpleDateFormat sdf = new SimpleDateFormat(currentDateFormat,
				Locale.US);
		String date0 = sdf.format(date);
      // Only when the requested day equals the device's current day does the query also include
      // other users' jobs with status 3; the else branch leaves that clause out and is otherwise
      // identical, so change both strings together.
      if(df.format(new Date()).equals(df.format(date))){
		 // The open-timer clause (DT_FIN IS NULL) applies only to this userId, and only when date0
		 // falls on the database's CURRENT DATE, so it adds rows only for the current day.
		 sqlstmt = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND(( ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
					+ dateOnly
					+ "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='"
					+ dateOnly
					+ "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))OR (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('"
					+ date0
					+ "')=CURRENT DATE AND DT_FIN IS NULL) AND T_INTERVENTIONS.ID_USER="
					+ userId
					+ ")OR (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
					+ dateOnly
					+ "')))OR (T_INTERVENTIONS.ID_USER!="
					+ userId
					+ " AND CD_STATUT_INTERV=3)OR (T_INTERVENTIONS.ID_USER!="
					+ userId
					+ " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"
					+ dateOnly
					+ "')) ORDER BY DT_DEB_PREV";

	  }
      else{
		// For other days, jobs of other users with status 3 are not included
		sqlstmt = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND(( ((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='"
				+ dateOnly
				+ "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='"
				+ dateOnly
				+ "')) AND ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))OR (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (date(DT_DEBUT) <= CURRENT DATE) AND date('"
				+ date0
				+ "')=CURRENT DATE AND DT_FIN IS NULL) AND T_INTERVENTIONS.ID_USER="
				+ userId
				+ ")OR (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='"
				+ dateOnly
				+ "')))OR (T_INTERVENTIONS.ID_USER!="
				+ userId
				+ " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"
				+ dateOnly
				+ "')) ORDER BY DT_DEB_PREV";
      }
		try {

			// Calling the query
			pstmt = getConnectionObj().prepareStatement(sqlstmt);
			rs = pstmt.executeQuery();

			// Putting fetched values inside the bean
			byte mybyte[];
			// Keeps the previous row's header date if parsing fails
			String dtdeb_prev = null;
			while (rs.next()) {
				try {
					dtdeb_prev = getHeaderDateWithRequiredPattern(
							rs.getString(4), currentDateFormat,
							dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				// Each column is read by position, so the indexes must stay in step with the
				// SELECT list in both query strings.
				mybyte = rs.getBytes(1);
				String id_interv = encodeString(mybyte);

				mybyte = rs.getBytes(2);
				String descr_interv = encodeString(mybyte);
				int priorite_interv = rs.getInt(3);
				String DT_DEB_PREV = rs.getString(4);
				String DT_FIN_PREV = rs.getString(5);
				mybyte = rs.getBytes(6);
				String ADR_INTERV_rue = encodeString(mybyte);

				mybyte = rs.getBytes(7);
				String ADR_INTERV_cp = encodeString(mybyte);

				mybyte = rs.getBytes(8);
				String ADR_INTERV_ville = encodeString(mybyte);

				mybyte = rs.getBytes(9);
				String ADR_INTERV_pays = encodeString(mybyte);

				int CD_STATUT_INTERV = rs.getInt(10);

				mybyte = rs.getBytes(11);
				String NOM_CLIENT_INTERV = encodeString(mybyte);

				mybyte = rs.getBytes(12);
				String NOM_CONTACT = encodeString(mybyte);

				mybyte = rs.getBytes(13);
				String TEL_CONTACT = encodeString(mybyte);

				mybyte = rs.getBytes(14);
				String NOM_SITE_INTERV = encodeString(mybyte);

				mybyte = rs.getBytes(15);
				String NM_TYPE_INTERVENTION = encodeString(mybyte);
				int ID_MODELE_RAPPORT = rs.getInt(16);
				int userID = rs.getInt(17);
				// Column 19 is read before column 18 because the constructor takes gps_posy before
				// gps_posx.
				String gps_posy = rs.getString(19);
				String gps_posx = rs.getString(18);
				String ADR_INTERV_GLOBALE = rs.getString(20);
				String ADR_INTERV_COMPLEMENT = rs.getString(21);
				int NO_INT_CUST = rs.getInt(22);
				String NM_CLIENT_SIGN = rs.getString(23);
				String NM_TECH_SIGN = rs.getString(24);
				String NM_FACTURE_SIGN = rs.getString(25);
				mybyte = rs.getBytes(26);
				String NOM_EQUIPEMENT_INTERV = encodeString(mybyte);

				int ID_CLIENT = rs.getInt(27);
				int ID_SITE = rs.getInt(28);
				int ID_EQUIPEMENT = rs.getInt(29);
				mybyte = rs.getBytes(30);
				String MOBILE_CONTACT = encodeString(mybyte);

				String DT_MEETING = rs.getString(31);
				String REF_CUST = rs.getString(32);
				String ID_INTER_MERE = rs.getString(33);

				// Creating bean objects and putting them inside the vector

				String DT_CREATE = rs.getString(36);

				CommonJobBean currentJobBean = new CommonJobBean(id_interv,
						descr_interv, priorite_interv, DT_DEB_PREV, DT_FIN_PREV,
						ADR_INTERV_rue, ADR_INTERV_cp, ADR_INTERV_ville,
						ADR_INTERV_pays, CD_STATUT_INTERV, NOM_CLIENT_INTERV,
						NOM_CONTACT, TEL_CONTACT, NOM_SITE_INTERV,
						NM_TYPE_INTERVENTION, ID_MODELE_RAPPORT, userID,
						gps_posy, gps_posx, ADR_INTERV_GLOBALE,
						ADR_INTERV_COMPLEMENT, NO_INT_CUST, NM_CLIENT_SIGN,
						NM_TECH_SIGN, NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV,
						ID_CLIENT, ID_SITE, ID_EQUIPEMENT, MOBILE_CONTACT,
						DT_MEETING, REF_CUST, ID_INTER_MERE, dtdeb_prev,DT_CREATE);
				// Columns 34 and 35 are not constructor arguments and are set after construction;
				// DT_CREATE (column 36) is passed in.
				String deb_r = rs.getString(34);
				currentJobBean.setDt_deb_real(deb_r);
				String fin_r = rs.getString(35);
				currentJobBean.setDt_fin_real(fin_r);
				// resultCount always equals the number of beans added to the list.
				resultCount++;
				myTransactJobsList.add(currentJobBean);

			}
		}

		catch (Exception ex) {
			// Any failure stops reading, but the rows read so far are still returned, so the
			// caller gets a partial list rather than null.
			Logger.printException(ex);

		}

		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs on connDao whether or not the query succeeded; a commit failure is only
			// printed.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Always returns a bean; with no matching rows, it holds an empty vector and a count of 0.
		currentJobDatabean = new CurrentJobDataBean(myTransactJobsList,
				resultCount);
		return currentJobDatabean;
	}

}
