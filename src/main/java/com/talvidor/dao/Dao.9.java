package com.talvidor.dao;

import android.annotation.SuppressLint;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CommonJobBean;
import com.talvidor.beans.ReportsJobBean;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.util.Vector;

/**
 * The date formats are instance fields, so each Dao keeps its own pattern strings.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	public Connection connDao;
	/**
	 * Layout expected in DT_DEB_PREV; rows are grouped under the day-only form below, so a full
	 * date-time is reduced to its year-month-day part.
	 */
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	private String dedlineHeaderFormat = "yyyy-MM-dd";

	/**
	 * Late jobs with GPS coordinates, ordered by distance from the given position.
	 */
	public synchronized Vector<CommonJobBean> getLateJobsNearBy(int userid,
			String lat, String lon) {
		Vector<CommonJobBean> tab_inter = new Vector<CommonJobBean>();
		PreparedStatement prepareStatement = null;
		ResultSet rs = null;
		String HeaderDate = "";
		try {

			StringBuilder query_select = new StringBuilder();
			// The user id is appended as an int literal, and only the position values are bound.
			query_select.append("SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (( (date(DT_FIN_PREV )< CURRENT DATE) AND CD_STATUT_INTERV<=2) OR (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) < CURRENT DATE) AND CD_STATUT_INTERV=4) OR (T_INTERVENTIONS.ID_USER!=")
					.append(userid)
					.append(" AND CD_STATUT_INTERV=4 AND date(DT_DEB_REAL) < CURRENT DATE)")
					.append(") AND GPS_POSX_INTERV IS NOT NULL AND GPS_POSY_INTERV IS NOT NULL AND LTRIM(GPS_POSX_INTERV) != '' AND LTRIM(GPS_POSY_INTERV) != '' AND LOWER(GPS_POSX_INTERV) != 'null' AND LOWER(GPS_POSY_INTERV) != 'null' ")
					.append("ORDER BY 6366 * 2 * ASIN(SQRT(POWER((SIN((RADIANS(CAST(GPS_POSY_INTERV AS decimal)) - RADIANS(CAST(")
					.append("?")
					.append(" AS decimal))) / 2)), 2) + COS(RADIANS(CAST(GPS_POSY_INTERV AS decimal))) * ")
					.append("COS(RADIANS(CAST(")
					.append("?")
					.append(" AS decimal))) * (POWER(SIN(((RADIANS(CAST(GPS_POSX_INTERV AS decimal)) - RADIANS(CAST(")
					.append("?")
					.append(" AS decimal))) / 2)), 2))))");
			prepareStatement = getConnectionObj().prepareStatement(
					query_select.toString());
			// Placeholders 1 and 2 both take the latitude (delta and cosine terms) and 3 the
			// longitude, so this order must follow the order of the ? marks in the query.
			prepareStatement.set(1, lat);
			prepareStatement.set(2, lat);
			prepareStatement.set(3, lon);
			rs = prepareStatement.executeQuery();
			while (rs.next()) {
				// on a parse failure the previous row's header date is kept
				try {
					HeaderDate = getHeaderDateWithRequiredPattern(
							rs.getString(4), currentDateFormat,
							dedlineHeaderFormat);

				} catch (ParseException e) {
					Logger.printException(e);
				}
				// Column 19 goes before 18 because GPS_POSY is latitude. DT_CREATE (36) is passed
				// last, and the real start and end dates (34, 35) are set after construction.
				CommonJobBean inter = new CommonJobBean(
						encodeString(rs.getBytes(1)),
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
						rs.getString(23), rs.getString(24), rs.getString(25),
						encodeString(rs.getBytes(26)), rs.getInt(27),
						rs.getInt(28), rs.getInt(29),
						encodeString(rs.getBytes(30)), rs.getString(31),
						rs.getString(32), rs.getString(33), HeaderDate,
						rs.getString(36));
				inter.setDt_deb_real(rs.getString(34));
				inter.setDt_fin_real(rs.getString(35));
				tab_inter.add(inter);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		finally{
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The commit runs even when the query failed; if it fails itself, the error is only
			// printed.
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return tab_inter;
	}

	@SuppressWarnings("resource")
	public synchronized Vector<ReportsJobBean> getAllInterventionCompletedNew(
			String currentDate) {
		Vector<ReportsJobBean> tab_inter = new Vector<ReportsJobBean>();
		PreparedStatement prepareStatement = null;
		ResultSet rs = null;
		String HeaderDate = null;

		try {
			// dateformat produces text, so currentDate must use the same zero-padded
			// year-month-day layout for >= to order by date.
			String query_select = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6') AND dateformat(DT_FIN_REAL,'yyyy-mm-dd') >= ?";

			prepareStatement = getConnectionObj().prepareStatement(query_select);
			prepareStatement.set(1, currentDate);
			rs = prepareStatement.executeQuery();
			// HeaderDate starts as null, so a parse failure on the first row gives null. A parse
			// failure on a later row reuses the previous row's value.
			while (rs.next()) {
				try {
					HeaderDate = getHeaderDateWithRequiredPattern(
							rs.getString(4), currentDateFormat,
							dedlineHeaderFormat);

				} catch (ParseException e) {
					Logger.printException(e);
				}
				ReportsJobBean inter = new ReportsJobBean(
						encodeString(rs.getBytes(1)),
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
						rs.getString(23), rs.getString(24), rs.getString(25),
						encodeString(rs.getBytes(26)), rs.getInt(27),
						rs.getInt(28), rs.getInt(29),
						encodeString(rs.getBytes(30)), rs.getString(31),
						rs.getString(32), rs.getString(33), HeaderDate);
				inter.setDt_deb_real(rs.getString(34));
				inter.setDt_fin_real(rs.getString(35));
				tab_inter.add(inter);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		finally{
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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

		return tab_inter;
	}

	/**
	 * This method uses the same query and filter as getAllInterventionCompletedNew, but fills a
	 * CommonJobBean through setters.
	 */
	public synchronized Vector<CommonJobBean> getAllInterventionCompletedNewNew(
			String currentDate) {
		Vector<CommonJobBean> tab_inter = new Vector<CommonJobBean>();
		PreparedStatement prepareStatement = null;
		ResultSet rs = null;
		String HeaderDate = null;
		try {
			String query_select = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT, DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (CD_STATUT_INTERV ='5' OR CD_STATUT_INTERV ='6') AND dateformat(DT_FIN_REAL,'yyyy-mm-dd') >= ?";

			prepareStatement = getConnectionObj().prepareStatement(query_select);
			prepareStatement.set(1, currentDate);
			rs = prepareStatement.executeQuery();
			while (rs.next()) {
				try {
					HeaderDate = getHeaderDateWithRequiredPattern(
							rs.getString(4), currentDateFormat,
							dedlineHeaderFormat);

				} catch (ParseException e) {
					Logger.printException(e);
				}
				CommonJobBean inter = new CommonJobBean();
				inter.setId(encodeString(rs.getBytes(1)));
				inter.setDesc(encodeString(rs.getBytes(2)));
				inter.setPriorite(rs.getInt(3));
				inter.setDt_deb_prev(rs.getString(4));
				inter.setDt_fin_prev(rs.getString(5));
				inter.setAdr_interv_rue(encodeString(rs.getBytes(6)));
				inter.setAdr_interv_cp(encodeString(rs.getBytes(7)));
				inter.setAdr_interv_ville(encodeString(rs.getBytes(8)));
				inter.setAdr_interv_pays(encodeString(rs.getBytes(9)));
				inter.setCd_status_interv(rs.getInt(10));
				inter.setNom_client_interv(encodeString(rs.getBytes(11)));
				inter.setNom_contact(encodeString(rs.getBytes(12)));
				inter.setTel_contact(encodeString(rs.getBytes(13)));
				inter.setNom_site_interv(encodeString(rs.getBytes(14)));
				inter.setType_Interv(encodeString(rs.getBytes(15)));
				inter.setId_model_rapport(rs.getInt(16));
				inter.setIdUser(rs.getInt(17));
				// The latitude comes from GPS_POSY (19) and the longitude from GPS_POSX (18), as
				// in the distance ordering.
				inter.setLat(rs.getString(19));
				inter.setLon(rs.getString(18));
				inter.setAdr_interv_globale(rs.getString(20));
				inter.setAdr_interv_complement(rs.getString(21));
				inter.setNo_interv(rs.getInt(22));
				inter.setNom_client_sign(rs.getString(23));
				inter.setNom_tech_sign(rs.getString(24));
				inter.setNom_facture_sign(rs.getString(25));
				inter.setNom_equipement(encodeString(rs.getBytes(26)));
				inter.setIdClient(rs.getInt(27));
				inter.setIdSite(rs.getInt(28));
				inter.setIdEquipement(rs.getInt(29));
				inter.setMobileContact(encodeString(rs.getBytes(30)));
				inter.setDt_meeting(rs.getString(31));
				inter.setRef_customer(rs.getString(32));
				inter.setId_interv_mere(rs.getString(33));
				inter.setHeaderDate(HeaderDate);
				// The query selects no DT_CREATE column, so the creation date is always empty
				// here.
				inter.setDtCreated("");
				inter.setDt_deb_real(rs.getString(34));
				inter.setDt_fin_real(rs.getString(35));
				tab_inter.add(inter);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
		finally{
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (prepareStatement != null) {
				try {
					prepareStatement.close();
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
		return tab_inter;
	}
}
