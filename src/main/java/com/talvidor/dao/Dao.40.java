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
 * Applies to the whole class. The patterns used are numeric only.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	/**
	 * Every method here commits on this field after its query, so it must be set before any of
	 * them runs.
	 */
	public Connection connDao;
	/**
	 * Target pattern for the date-only header value.
	 */
	private String dedlineHeaderFormat = "yyyy-MM-dd";
	/**
	 * Pattern that planned-start values are parsed with.
	 */
	private String currentDateFormat   = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Counts interventions that have a planned start and meet one of three tests. Either the
	 * status is 4 and the latest time entry ends on or before today, or the status is 4 and the
	 * job was started before today by a user other than user_id, or the status is anything other
	 * than 4. The count is returned as a string, and any failure yields "0".
	 */
	public synchronized String getAllJobsCountNew(int user_id) {
		int count=0;
		ResultSet rs_select = null;
		PreparedStatement st_select = null;
		try {
			st_select = getConnectionObj()
					.prepareStatement("SELECT COUNT(ID_INTERVENTION)"							
							+ " FROM T_INTERVENTIONS LEFT JOIN T_SITES_CLIENTS ON T_INTERVENTIONS.ID_SITE=T_SITES_CLIENTS.ID_SITE_CLIENT "
							+ "LEFT JOIN " 

							+ "T_CLIENTS ON T_INTERVENTIONS.ID_CLIENT=T_CLIENTS.ID_CLIENT "

							+ "LEFT JOIN T_EQUIPEMENTS_CLIENTS ON T_INTERVENTIONS.ID_EQUIPEMENT=T_EQUIPEMENTS_CLIENTS.ID_EQUIPEMENT_CLIENT "

							+ "WHERE " 

							+"((T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) <= CURRENT DATE )AND T_INTERVENTIONS.CD_STATUT_INTERV=4)"				

							    + " OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE date(DT_DEB_REAL) < CURRENT DATE "
                                                            + "AND T_INTERVENTIONS.CD_STATUT_INTERV=4 AND T_INTERVENTIONS.ID_USER!="+user_id+" ))"

							    + " OR (T_INTERVENTIONS.ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE "
                                                            + "T_INTERVENTIONS.CD_STATUT_INTERV<=3 OR T_INTERVENTIONS.CD_STATUT_INTERV>=5))) "
							+ "AND T_INTERVENTIONS.DT_DEB_PREV IS NOT NULL");
			rs_select = st_select.executeQuery();
			// A COUNT query returns exactly one row, so the cursor moves straight to it instead of
			// looping.
			rs_select.first();
			count = rs_select.getInt(1);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.printException(e);
		}finally{
			if (rs_select != null) {
				try {
					rs_select.close();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
			if (st_select != null) {
				try {
					st_select.close();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
			// The commit sits in finally so it runs even when the query failed. A failing commit
			// is only printed.
			try{
				connDao.commit();
			}      catch(Exception e){ e.printStackTrace(); } 
		}
		return ""+count;
	}
	/**
	 * Loads every intervention that has a planned start, joined to its type, ordered by planned
	 * start. If an error stops the loop, the rows read so far are still returned, and the count
	 * always equals the list size.
	 */
	public synchronized CurrentJobDataBean getAllInterventionByDate() {


		ResultSet rs_select = null;
		PreparedStatement st_select = null;

		
		int count = 0;
		Vector<CommonJobBean> vect = new Vector<CommonJobBean>();
		CommonJobBean temp = null;
		try {

			// keeps the previous row's value when a date cannot be parsed
			String headerDate = null;
			
			st_select = getConnectionObj()

					.prepareStatement("SELECT "


							+ "ID_INTERVENTION,"
							+ "DESCR_INTERVENTION,"
							+ "PRIORITE_INTERVENTION,DT_DEB_PREV,"
							+ "DT_FIN_PREV,"
							+ "ADR_INTERV_RUE,"
							+ "ADR_INTERV_CP,"

							+ "ADR_INTERV_VILLE,"
							+ "ADR_INTERV_PAYS,"
							+ "CD_STATUT_INTERV,"
							+ "NOM_CLIENT_INTERV,"

							+ "NOM_CONTACT,"
							+ "TEL_CONTACT,"

							+ "NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
							+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
							+ "GPS_POSX_INTERV,GPS_POSY_INTERV,"


							+ "ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,"

							+ "NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, "

							+ "NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
							+ "MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, "

							+ "ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, "
							+ "DT_CREATE "

							+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE "+"T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND "
							+ "DT_DEB_PREV IS NOT NULL ORDER BY DT_DEB_PREV");

			rs_select = st_select.executeQuery();

			while (rs_select.next()) {

				Logger.output("Dao","t_interv : "+rs_select.getInt(16));
				try {
					// The patterns go in as source then target: the stored timestamp pattern in,
					// the date-only pattern out.
					headerDate = getHeaderDateWithRequiredPattern(rs_select.getString(4) ,  currentDateFormat , dedlineHeaderFormat);    

				} catch (ParseException e) {
					Logger.printException(e);
				}
				Logger.output("Dao",rs_select.getString(4));
				// Values are read by 1-based column position in the SELECT list. Any change to
				// that list's order must be made here and in getAllIntervention too. Column 19 is
				// passed before 18, and columns 34 and 35 go through setters, so the positions are
				// not in sequence.
				temp = new CommonJobBean(
						encodeString(rs_select.getBytes(1)),// id_interv
						encodeString(rs_select.getBytes(2)),// description
						rs_select.getInt(3),//int i_prioritity
						rs_select.getString(4),//dt_deb_prev
						rs_select.getString(5),//dt_end_prev 

						encodeString(rs_select.getBytes(6)), //rue
						encodeString(rs_select.getBytes(7)), //cp
						encodeString(rs_select.getBytes(8)), //ville
						encodeString(rs_select.getBytes(9)), //pays

						rs_select.getInt(10),//statut_interv
						encodeString(rs_select.getBytes(11)),//client name
						encodeString(rs_select.getBytes(12)),//contact name
						encodeString(rs_select.getBytes(13)),//contact tel
						encodeString(rs_select.getBytes(14)),//site
						encodeString(rs_select.getBytes(15)),//intervention type
						rs_select.getInt(16),
						rs_select.getInt(17),
						rs_select.getString(19),

						rs_select.getString(18),
						rs_select.getString(20),
						rs_select.getString(21),

						rs_select.getInt(22),
						rs_select.getString(23),
						rs_select.getString(24),
						rs_select.getString(25),
						encodeString(rs_select.getBytes(26)),
						rs_select.getInt(27),
						rs_select.getInt(28),
						rs_select.getInt(29),
						encodeString(rs_select.getBytes(30)),
						rs_select.getString(31),
						rs_select.getString(32),
						rs_select.getString(33),
						headerDate, //dt_deb_prev without time data in yyyy-MM-dd formate
						rs_select.getString(36)
						); 

				temp.setDt_deb_real(rs_select.getString(34));
				temp.setDt_fin_real(rs_select.getString(35));

				count++;

				vect.add(temp);
				temp = null;


			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rs_select != null) {
				try {
					rs_select.close();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
			if (st_select != null) {
				try {
					st_select.close();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
			try {

				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new CurrentJobDataBean(vect, count);
	}

	/**
	 * Same columns and mapping as getAllInterventionByDate but with no ORDER BY, so row order is
	 * whatever the database returns.
	 */
	public synchronized CurrentJobDataBean getAllIntervention() {


		ResultSet rs_select = null;
		PreparedStatement st_select = null;
		int count = 0;
		Vector<CommonJobBean> vect = new Vector<CommonJobBean>();
		CommonJobBean temp = null;
		try {

			// keeps the previous row's value when a date cannot be parsed
			String headerDate = null;;
			st_select = getConnectionObj()

					.prepareStatement("SELECT "


							+ "ID_INTERVENTION,"
							+ "DESCR_INTERVENTION,"
							+ "PRIORITE_INTERVENTION,DT_DEB_PREV,"
							+ "DT_FIN_PREV,"
							+ "ADR_INTERV_RUE,"
							+ "ADR_INTERV_CP,"

							+ "ADR_INTERV_VILLE,"
							+ "ADR_INTERV_PAYS,"
							+ "CD_STATUT_INTERV,"
							+ "NOM_CLIENT_INTERV,"

							+ "NOM_CONTACT,"
							+ "TEL_CONTACT,"

							+ "NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,"
							+ "T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,"
							+ "GPS_POSX_INTERV,GPS_POSY_INTERV,"

							+ "ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,"

							+ "NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, "

							+ "NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,"
							+ "MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, "

							+ "ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, "
							+ "DT_CREATE "

							+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
							+ "AND "
							+ "DT_DEB_PREV IS NOT NULL");

			rs_select = st_select.executeQuery();

			while (rs_select.next()) {

			
				try {
					headerDate = getHeaderDateWithRequiredPattern(rs_select.getString(4) ,  currentDateFormat , dedlineHeaderFormat);    

				} catch (ParseException e) {
					Logger.printException(e);
				}
				
				temp = new CommonJobBean(
						encodeString(rs_select.getBytes(1)),// id_interv
						encodeString(rs_select.getBytes(2)),// description
						rs_select.getInt(3),//int i_prioritity
						rs_select.getString(4),//dt_deb_prev
						rs_select.getString(5),//dt_end_prev 

						encodeString(rs_select.getBytes(6)), //rue
						encodeString(rs_select.getBytes(7)), //cp
						encodeString(rs_select.getBytes(8)), //ville
						encodeString(rs_select.getBytes(9)), //pays

						rs_select.getInt(10),//statut_interv
						encodeString(rs_select.getBytes(11)),//client name
						encodeString(rs_select.getBytes(12)),//contact name
						encodeString(rs_select.getBytes(13)),//contact tel
						encodeString(rs_select.getBytes(14)),//site
						encodeString(rs_select.getBytes(15)),//intervention type
						rs_select.getInt(16),
						rs_select.getInt(17),
						rs_select.getString(19),

						rs_select.getString(18),
						rs_select.getString(20),
						rs_select.getString(21),

						rs_select.getInt(22),
						rs_select.getString(23),
						rs_select.getString(24),
						rs_select.getString(25),
						encodeString(rs_select.getBytes(26)),
						rs_select.getInt(27),
						rs_select.getInt(28),
						rs_select.getInt(29),
						encodeString(rs_select.getBytes(30)),
						rs_select.getString(31),
						rs_select.getString(32),
						rs_select.getString(33),
						headerDate, //dt_deb_prev without time data in yyyy-MM-dd formate
						rs_select.getString(36)
						); 

				temp.setDt_deb_real(rs_select.getString(34));
				temp.setDt_fin_real(rs_select.getString(35));

				count++;
				vect.add(temp);
				temp = null; 
				
				Logger.output("Dao","addr_interv_ville" + encodeString(rs_select.getBytes(8)));
			}

		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (rs_select != null) {
				try {
					rs_select.close();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
			if (st_select != null) {
				try {
					st_select.close();
				} catch (Exception d) {
					d.printStackTrace();
				}
			}
			try {

				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new CurrentJobDataBean(vect, count);
	}
}
