package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.Logger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every query method is synchronized, so calls on one instance run one at a time. Each read ends
 * with a commit on connDao, which runs even when the query failed.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	public Connection	connDao;

	/**
	 * Returns the coordinates of the first matching job for the customer that is current on the
	 * given date. The map is empty when nothing matches or the query fails.
	 */
	public synchronized HashMap<String, String> checkLatLongCurrentJobs( Date today , int userId, String refcustomer) {

		// Locale.US keeps the digits ASCII, and yyyy-MM-dd strings sort in date order, so the
		// string comparisons against DATEFORMAT below work as date comparisons.
		String currentDate2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(today);
		// This value is used only in date(...) = CURRENT DATE, so the open-timer branch applies
		// only when the passed date is the database's current date.
		String currentDateParsed2 = new SimpleDateFormat(currentDateFormat,Locale.US).format(today);

		HashMap<String, String> KeyVal = new HashMap<>();

		PreparedStatement st = null;
		ResultSet rs = null;

		StringBuilder qry = new StringBuilder();
		qry.append("SELECT GPS_POSX_INTERV,GPS_POSY_INTERV FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION");
		qry.append(" WHERE ((REF_CUSTOMER=?) OR (NO_INT_CUST=?)) AND ");
		qry.append("T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND(( ");
		qry.append("((DATEFORMAT(DT_DEB_PREV,'yyyy-mm-dd') <='" + currentDate2 + "') AND (DATEFORMAT(DT_FIN_PREV,'yyyy-mm-dd') >='" + currentDate2 + "')) AND");
		qry.append(" ((CD_STATUT_INTERV=1) OR (CD_STATUT_INTERV=2)))OR");
		qry.append(" (ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV");
		qry.append(" WHERE (date(DT_DEBUT) <= CURRENT DATE) ");
		qry.append("AND date('"+currentDateParsed2+"')=CURRENT DATE AND DT_FIN IS NULL) AND T_INTERVENTIONS.ID_USER=" + userId+")");
		qry.append("OR (CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV ");
		qry.append("WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='" + currentDate2 + "')))");
		qry.append("OR (T_INTERVENTIONS.ID_USER!=" + userId + " AND CD_STATUT_INTERV=3)");
		qry.append("OR (T_INTERVENTIONS.ID_USER!=" + userId + " AND CD_STATUT_INTERV=4 AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='" + currentDate2 + "'))");

		try {
			st = getConnectionObj().prepareStatement(qry.toString());
			// The same value is bound to both placeholders, so a match on either REF_CUSTOMER or
			// NO_INT_CUST counts.
			st.set(1, refcustomer);
			st.set(2, refcustomer);
			rs = st.executeQuery();
			// only the first matching job's coordinates are kept
			if(rs.next()){
				// Column 1 (GPS_POSX_INTERV) is stored under LON and column 2 (GPS_POSY_INTERV)
				// under LAT, so changing the SELECT order swaps the two values.
				KeyVal.put(KEYS.CurrentJobs.LON, rs.getString(1));
				KeyVal.put(KEYS.CurrentJobs.LAT, rs.getString(2));
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if( rs != null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e) {e.printStackTrace();}
			}

			try { if(st!=null) st.close(); } catch(Exception exc){ exc.printStackTrace();}

			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return KeyVal;
	}

	/**
	 * Returns the same map shape as checkLatLongCurrentJobs, but for jobs whose planned end or
	 * last timer stop is before the current date.
	 */
	public synchronized HashMap<String, String> getLatLongLateJobs( String refcustomer , int userId) {
		HashMap<String, String> KeyVal = new HashMap<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		StringBuilder qry = new StringBuilder();
		qry.append("SELECT GPS_POSX_INTERV,GPS_POSY_INTERV FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION");
		qry.append(" WHERE ((REF_CUSTOMER=?) OR (NO_INT_CUST=?)) AND ");
		qry.append("T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND (( ");
		qry.append("(date(DT_FIN_PREV )< CURRENT DATE) AND CD_STATUT_INTERV<=2) OR ");
		qry.append("(ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV ");
		qry.append("GROUP BY ID_INTERVENTION HAVING date(MAX(DT_FIN)) < CURRENT DATE)");
		qry.append(" AND CD_STATUT_INTERV=4) OR (T_INTERVENTIONS.ID_USER!=" + userId + " AND CD_STATUT_INTERV=4 AND date(DT_DEB_REAL) < CURRENT DATE))");

		try {
			st = getConnectionObj().prepareStatement(qry.toString());
			st.set(1, refcustomer);
			st.set(2, refcustomer);
			rs = st.executeQuery();
			// only the first matching job's coordinates are kept
			if(rs.next()){
				KeyVal.put(KEYS.CurrentJobs.LON, rs.getString(1));
				KeyVal.put(KEYS.CurrentJobs.LAT, rs.getString(2));
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if( rs != null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e) {e.printStackTrace();}
			}
			try { if(st!=null) st.close(); } catch(Exception exc){ exc.printStackTrace();}
			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return KeyVal;
	}

	/**
	 * The argument is matched against ID_INTERVENTION. Returns null when no custom field has a
	 * non-empty value or the query fails.
	 */
	public synchronized String getAllCFInterv(String refcustomer) {


		PreparedStatement st = null;
		ResultSet rs = null;

		String cfJsonString = null, allCFString = null;

		StringBuilder qry = new StringBuilder();
		qry.append("SELECT JSON_CF FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?");

		try {
			st = getConnectionObj().prepareStatement(qry.toString());
			st.set(1, refcustomer);
			rs = st.executeQuery();
			while(rs.next()){
				cfJsonString = rs.getString(1);

				try {
					if(!TextUtils.isEmpty(cfJsonString)) {
						JSONArray cf = new JSONArray(cfJsonString);

						String label, value;
						for (int i = 0; i < cf.length(); i++) {
							JSONObject obj = new JSONObject();
							obj = cf.getJSONObject(i);

							label = obj.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							value = obj.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);
							if(!TextUtils.isEmpty(value)){
								// Each kept entry adds " label value", so the result starts with a
								// space. For example, [{label A, value 1}, {label B, value ""}]
								// gives " A 1".
								allCFString = (allCFString == null ? "" : allCFString) + " "+label+" " + value;
							}
						}
					}
				} catch (JSONException e) {
					// A malformed array, or an entry missing either key, drops the rest of that
					// row's fields, but later rows are still read.
					e.printStackTrace();
				}
			}
		}  catch (Exception e) {
			Logger.printException(e);
		} finally {
			if( rs != null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e) {e.printStackTrace();}
			}

			try { if(st!=null) st.close(); } catch(Exception exc){ exc.printStackTrace();}

			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allCFString;
	}

	/**
	 * Produces the same output as getAllCFInterv, read from T_CLIENTS by ID_CLIENT.
	 */
	public synchronized String getAllCFClient(int refcustomer) {


		PreparedStatement st = null;
		ResultSet rs = null;

		String cfJsonString = null, allCFString = null;

		StringBuilder qry = new StringBuilder();
		qry.append("SELECT JSON_CF FROM T_CLIENTS WHERE ID_CLIENT = '"+refcustomer+"'");

		try {
			st = getConnectionObj().prepareStatement(qry.toString());
			rs = st.executeQuery();
			while(rs.next()){
				cfJsonString = rs.getString(1);

				try {
					if(!TextUtils.isEmpty(cfJsonString)) {
						JSONArray cf = new JSONArray(cfJsonString);
						String label, value;
						for (int i = 0; i < cf.length(); i++) {
							JSONObject obj = new JSONObject();
							obj = cf.getJSONObject(i);

							label = obj.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							value = obj.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);
							if(!TextUtils.isEmpty(value)){
								allCFString = (allCFString == null ? "" : allCFString) + " "+label+" " + value;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}  catch (Exception e) {
			Logger.printException(e);
		} finally {
			if( rs != null)
			{
				try {
					rs.close();
				} catch(Exception e) {e.printStackTrace();}
			}
			try { if(st!=null) st.close(); } catch(Exception exc){ exc.printStackTrace();}

			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allCFString;
	}

	/**
	 * Produces the same output as getAllCFInterv, read from T_SITES_CLIENTS by ID_SITE_CLIENT.
	 */
	public synchronized String getAllCFSite(int refcustomer) {


		PreparedStatement st = null;
		ResultSet rs = null;

		String cfJsonString = null, allCFString = null;

		StringBuilder qry = new StringBuilder();
		qry.append("SELECT JSON_CF FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT = '"+refcustomer+"'");

		try {
			st = getConnectionObj().prepareStatement(qry.toString());
			rs = st.executeQuery();
			while(rs.next()){
				cfJsonString = rs.getString(1);

				try {
					if(!TextUtils.isEmpty(cfJsonString)) {
						JSONArray cf = new JSONArray(cfJsonString);
						String label, value;
						for (int i = 0; i < cf.length(); i++) {
							JSONObject obj = new JSONObject();
							obj = cf.getJSONObject(i);
							label = obj.getString(KEYS.CustomField.LABEL_CUSTOM_FIELD);
							value = obj.getString(KEYS.CustomField.VALUE_CUSTOM_FIELD);
							if(!TextUtils.isEmpty(value)){
								allCFString = (allCFString == null ? "" : allCFString) + " "+label+" " + value;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}  catch (Exception e) {
			Logger.printException(e);
		} finally {
			if( rs != null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e) {e.printStackTrace();}
			}

			try { if(st!=null) st.close(); } catch(Exception exc){ exc.printStackTrace();}

			try{
				connDao.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allCFString;
	}

}
