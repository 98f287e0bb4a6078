package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.CurrentJobDataBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.Vector;

/**
 * Methods are synchronized, so reads on one Dao instance never interleave on its connection.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
    private String dedlineHeaderFormat = "yyyy-MM-dd";
    public Connection connDao = null;

		
	/**
	 * @param userId
	 * @return the jobs matching the status and date filter, with their count
	 * @description logs the type id and planned start of each job while reading it.
	 */
	public synchronized CurrentJobDataBean getAllInterventionByDateUpdated(int userId){
		
		CommonJobBean commonJobBeanObject = null;
		Vector<CommonJobBean> interventionList = new Vector<CommonJobBean>();
		String query = null;
		int nbEvents = 0;
		// Declared outside the loop, so a row whose date fails to parse reuses the prior row's
		// deadline. If the first row fails, it stays null.
		String dt_Deadline = null;
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		try{
			// Selects jobs with a planned start (DT_DEB_PREV) that meet one of three rules. The
			// first is status 4 whose latest time entry ends today or earlier. The second is
			// status 4 started before today by a user other than userId. The third is any status
			// other than 4. The row mapping below reads by position, so moving or adding a column
			// here means shifting every index.
			query = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, T_INTERVENTIONS.ID_CLIENT, T_INTERVENTIONS.ID_SITE, T_INTERVENTIONS.ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM TREF_TYPE_INTERVENTION,T_INTERVENTIONS LEFT JOIN T_SITES_CLIENTS ON T_INTERVENTIONS.ID_SITE=T_SITES_CLIENTS.ID_SITE_CLIENT LEFT JOIN T_CLIENTS ON T_INTERVENTIONS.ID_CLIENT=T_CLIENTS.ID_CLIENT LEFT JOIN T_EQUIPEMENTS_CLIENTS ON T_INTERVENTIONS.ID_EQUIPEMENT=T_EQUIPEMENTS_CLIENTS.ID_EQUIPEMENT_CLIENT WHERE ((T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) <= CURRENT DATE )AND T_INTERVENTIONS.CD_STATUT_INTERV=4) OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE date(DT_DEB_REAL) < CURRENT DATE AND T_INTERVENTIONS.CD_STATUT_INTERV=4 AND T_INTERVENTIONS.ID_USER!="
					+ userId
					+ " )) OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE T_INTERVENTIONS.CD_STATUT_INTERV<=3 OR T_INTERVENTIONS.CD_STATUT_INTERV>=5))) AND T_INTERVENTIONS.DT_DEB_PREV IS NOT NULL";
			pst = getConnectionObj().prepareStatement(query);
			resultSet = pst.executeQuery();
			while (resultSet.next()) { 
				Logger.output("Dao", "t_interv : "+resultSet.getInt(16));
				// on a parse failure the previous row's deadline is kept
				try {
					// Passes DT_DEB_PREV with the full timestamp pattern and the day-only pattern,
					// giving a deadline without the time part.
					dt_Deadline = getHeaderDateWithRequiredPattern(resultSet.getString(4),currentDateFormat,dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				Logger.output("Dao", resultSet.getString(4));
				// The constructor's order, not the column order, decides the sequence. Column 19
				// (Y) is passed ahead of 18 (X), DT_CREATE (36) comes after the deadline, and 34
				// and 35 are set afterwards through setters.
				commonJobBeanObject = new CommonJobBean(encodeString(resultSet.getBytes(1)),
						encodeString(resultSet.getBytes(2)),
						resultSet.getInt(3),
						resultSet.getString(4),
						resultSet.getString(5),
						encodeString(resultSet.getBytes(6)),
						encodeString(resultSet.getBytes(7)),
						encodeString(resultSet.getBytes(8)),
						encodeString(resultSet.getBytes(9)),
						resultSet.getInt(10),
						encodeString(resultSet.getBytes(11)),
						encodeString(resultSet.getBytes(12)),
						encodeString(resultSet.getBytes(13)),
						encodeString(resultSet.getBytes(14)),
						encodeString(resultSet.getBytes(15)),
						resultSet.getInt(16),
						resultSet.getInt(17),
						resultSet.getString(19),//19 GPS_POSY_INTERV
						resultSet.getString(18),//18 GPS_POSX_INTERV
						resultSet.getString(20),//20 ADR_INTERV_GLOBALE
						resultSet.getString(21),//21 ADR_INTERV_COMPLEMENT
						resultSet.getInt(22),//22 NO_INT_CUST
						resultSet.getString(23),//23 NM_CLIENT_SIGN
						resultSet.getString(24),//24 NM_TECH_SIGN
						resultSet.getString(25),//25 NM_FACTURE_SIGN
						encodeString(resultSet.getBytes(26)),
						resultSet.getInt(27),
						resultSet.getInt(28),
						resultSet.getInt(29),
						encodeString(resultSet.getBytes(30)),
						resultSet.getString(31),
						resultSet.getString(32),
						resultSet.getString(33),
						dt_Deadline,
						resultSet.getString(36));
				commonJobBeanObject.setDt_deb_real(resultSet.getString(34));
				commonJobBeanObject.setDt_fin_real(resultSet.getString(35));
				// Incremented only after a row is fully mapped, so it always equals the list size.
				nbEvents++;
				interventionList.add(commonJobBeanObject);
				commonJobBeanObject = null;
			}
		}catch(Exception exception) {
			// Any failure ends the loop, but rows mapped so far are still returned with their
			// count, so callers get a partial list instead of an exception.
			Logger.printException(exception);
		}finally {
			// Each close and the commit sits in its own catch, so one failing step never skips the
			// rest. The result set is closed before its statement.
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch(Exception e) {e.printStackTrace();}
			}
			if(pst != null) {
				try {
					pst.close();
				}catch(Exception e) {e.printStackTrace();}
			}
			try {
				// Runs even when the query failed. It commits on connDao, not on the object
				// returned by getConnectionObj().
				connDao.commit();
			}catch(Exception e) {e.printStackTrace();}
		}
		return new CurrentJobDataBean(interventionList, nbEvents);
	}
		
	/**
	 * @param userId
	 * @return the jobs matching the status and date filter, with their count
	 * @description logs the city of each job while reading it.
	 */
	public synchronized CurrentJobDataBean getAllInterventionUpdated(int userId){
		
		CommonJobBean commonJobBeanObject = null;
		Vector<CommonJobBean> interventionList = new Vector<CommonJobBean>();
		String query = null;
		int nbEvents = 0;
		ResultSet resultSet = null;
		PreparedStatement pst = null;
		// Declared outside the loop, so a failed parse reuses the prior row's deadline, or leaves
		// null on the first row.
		String dt_Deadline = null;
		try{
			// Same select list and filter as getAllInterventionByDateUpdated. Keep the two in
			// step, since both mappings read columns by position.
			query = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, T_INTERVENTIONS.ID_CLIENT, T_INTERVENTIONS.ID_SITE, T_INTERVENTIONS.ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM TREF_TYPE_INTERVENTION,T_INTERVENTIONS LEFT JOIN T_SITES_CLIENTS ON T_INTERVENTIONS.ID_SITE=T_SITES_CLIENTS.ID_SITE_CLIENT LEFT JOIN T_CLIENTS ON T_INTERVENTIONS.ID_CLIENT=T_CLIENTS.ID_CLIENT LEFT JOIN T_EQUIPEMENTS_CLIENTS ON T_INTERVENTIONS.ID_EQUIPEMENT=T_EQUIPEMENTS_CLIENTS.ID_EQUIPEMENT_CLIENT WHERE ((T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) <= CURRENT DATE )AND T_INTERVENTIONS.CD_STATUT_INTERV=4) OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE date(DT_DEB_REAL) < CURRENT DATE AND T_INTERVENTIONS.CD_STATUT_INTERV=4 AND T_INTERVENTIONS.ID_USER!="
					+ userId
					+ " )) OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE T_INTERVENTIONS.CD_STATUT_INTERV<=3 OR T_INTERVENTIONS.CD_STATUT_INTERV>=5))) AND T_INTERVENTIONS.DT_DEB_PREV IS NOT NULL";
			pst = getConnectionObj().prepareStatement(query);
			resultSet = pst.executeQuery();
			while (resultSet.next()) { 

				// on a parse failure the previous row's deadline is kept
				try {
					dt_Deadline = getHeaderDateWithRequiredPattern(resultSet.getString(4),currentDateFormat,dedlineHeaderFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
				// Argument order follows the constructor: 19 before 18, 36 after the deadline, and
				// 34 and 35 set afterwards.
				commonJobBeanObject = new CommonJobBean(encodeString(resultSet.getBytes(1)),
						encodeString(resultSet.getBytes(2)),
						resultSet.getInt(3),
						resultSet.getString(4),
						resultSet.getString(5),
						encodeString(resultSet.getBytes(6)),
						encodeString(resultSet.getBytes(7)),
						encodeString(resultSet.getBytes(8)),
						encodeString(resultSet.getBytes(9)),
						resultSet.getInt(10),
						encodeString(resultSet.getBytes(11)),
						encodeString(resultSet.getBytes(12)),
						encodeString(resultSet.getBytes(13)),
						encodeString(resultSet.getBytes(14)),
						encodeString(resultSet.getBytes(15)),
						resultSet.getInt(16),
						resultSet.getInt(17),
						resultSet.getString(19),//19 GPS_POSY_INTERV
						resultSet.getString(18),//18 GPS_POSX_INTERV
						resultSet.getString(20),//20 ADR_INTERV_GLOBALE
						resultSet.getString(21),//21 ADR_INTERV_COMPLEMENT
						resultSet.getInt(22),//22 NO_INT_CUST
						resultSet.getString(23),//23 NM_CLIENT_SIGN
						resultSet.getString(24),//24 NM_TECH_SIGN
						resultSet.getString(25),//25 NM_FACTURE_SIGN
						encodeString(resultSet.getBytes(26)),
						resultSet.getInt(27),
						resultSet.getInt(28),
						resultSet.getInt(29),
						encodeString(resultSet.getBytes(30)),
						resultSet.getString(31),
						resultSet.getString(32),
						resultSet.getString(33),
					    dt_Deadline,
					    resultSet.getString(36));
				commonJobBeanObject.setDt_deb_real(resultSet.getString(34));
				commonJobBeanObject.setDt_fin_real(resultSet.getString(35));
				nbEvents++;
				interventionList.add(commonJobBeanObject);
				// Logs after the row is added and re-reads column 8 from the same result row.
				Logger.output("Dao", "addr_interv_ville"+encodeString(resultSet.getBytes(8)));
				commonJobBeanObject = null;
			}
			
		}catch(Exception exception) {
			Logger.printException(exception);
		}finally {
			if(resultSet != null) {
				try {
					resultSet.close();
				}catch(Exception e) {e.printStackTrace();}
			}
			if(pst != null) {
				try {
					pst.close();
				}catch(Exception e) {e.printStackTrace();}
			}
			try {
				connDao.commit();
			}catch(Exception e) {e.printStackTrace();}
		}
		return new CurrentJobDataBean(interventionList, nbEvents);
	}
  
}
