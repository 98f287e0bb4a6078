package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Client;
import com.talvidor.utils.Logger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {
	/**
	 * Input values are parsed with Locale.US so the numeric pattern reads the same whatever the
	 * device locale.
	 */
	private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
	private Context context;
	public Connection connDao;

	public synchronized ArrayList<HashMap<String, String>> getAllSt(
			String latitude, String longitude) {
		ArrayList<HashMap<String, String>> stList = new ArrayList<HashMap<String, String>>();
		ResultSet rs = null;
		PreparedStatement statement = null;
		// quotes are doubled so the values stay inside their SQL literals
		String safeLatitude = String.valueOf(latitude).replace("'", "''");
		String safeLongitude = String.valueOf(longitude).replace("'", "''");
		// Great-circle distance by the haversine formula with an earth radius of 6366 km,
		// converted from degrees via radians(). TOP 10 with the closing Order by distanceKm keeps
		// the ten nearest clients and sites. If either input does not cast to DECIMAL, the query
		// throws and the method returns an empty list.
		String query = "Select "
				+ "TOP 10 " + "ID, " + "NOM, " + "ObjectType," + "radians(Latitude) as lat1, "
				+ "radians(LatIssy) as lat2, " + "radians(Longitude) as long1, "
				+ "radians(LongIssy) as long2, " + "6366 * 2 * "
				+ "asin("
				+ "sqrt("
				+ "power("
				+ "(sin((lat1 - lat2) / 2))"
				+ ",2)"
				+ "+"
				+ "cos(lat1) * cos(lat2) *"
				+ "(power(sin(((long1-long2)/2)), 2))"
				+ ")"
				+ ")AS distanceKm, "
				+ "Latitude, "
				+ "Longitude, "
				+ "AdrGlobale, "
				+ "AdrComplement "
				+ "from "
				+ "( "
				+ "Select "
				+ "abs(LatIssy - Latitude) + abs(LongIssy - Longitude) AS EloignementApprox  "
				+ "from "
				+ "( "

				// GET ALL THE CLIENTS AND SITES

				+ "SELECT "
				+ "ID_CLIENT as ID, "
				+ "NM_CLIENT as NOM, "
				+ "'Client' AS ObjectType, "
				+ "CAST(GPS_POSY_CLIENT AS DECIMAL) AS Latitude, "
				+ "CAST(GPS_POSX_CLIENT AS DECIMAL) as Longitude, "
				+

				// INPUT PARAMETERS

				" CAST('"
				+ safeLatitude
				+ "' AS DECIMAL) AS LatIssy, "
				+ "CAST('"
				+ safeLongitude
				+ "' AS DECIMAL) AS LongIssy, "
				+ "ADR_CLIENT_GLOBALE as AdrGlobale, "
				+ "ADR_CLIENT_COMPLEMENT as AdrComplement "
				+ "FROM T_CLIENTS "
				+ "WHERE DT_SUPPR IS NULL "
				+ " AND GPS_POSX_CLIENT IS NOT NULL AND GPS_POSY_CLIENT IS NOT NULL AND LTRIM(GPS_POSX_CLIENT) !='' AND LTRIM(GPS_POSY_CLIENT) != '' AND LOWER(GPS_POSX_CLIENT) != 'null' AND LOWER(GPS_POSY_CLIENT) !='null' "
				+ "UNION "
				+ "SELECT "
				+ "ID_SITE_CLIENT as ID, "
				+ "NM_SITE as NOM, "
				+ "'Site' AS ObjectType, "
				+ "CAST(GPS_POSY_SITE AS DECIMAL) AS Latitude, "
				+ "CAST(GPS_POSX_SITE AS DECIMAL) as Longitude, "
				+ " CAST('"
				+ safeLatitude
				+ "' AS DECIMAL) AS LatIssy, "
				+ "CAST('"
				+ safeLongitude
				+ "' AS DECIMAL) AS LongIssy, "
				+ "ADR_SITE_GLOBALE as AdrGlobale, "
				+ "ADR_SITE_COMPLEMENT as AdrComplement "
				+ "FROM T_SITES_CLIENTS "
				+ "WHERE DT_SUPPR IS NULL  AND GPS_POSX_SITE IS NOT NULL AND GPS_POSY_SITE IS NOT NULL AND LTRIM(GPS_POSX_SITE) !='' AND LTRIM(GPS_POSY_SITE) != '' AND LOWER(GPS_POSX_SITE) !='null' AND LOWER(GPS_POSY_SITE) != 'null' "
				+ ""
				+ "" + ") as gpsreference (ID,NOM,ObjectType,Latitude,Longitude,LatIssy,LongIssy,AdrGlobale,AdrComplement) "
				+ ") as top20 (EloignementApprox) " +

				// GET ONES WITH MINIMUM DISTANCE

				"Order by distanceKm";
		Logger.output("Dao", query);
		try {
			statement = getConnectionObj().prepareStatement(query);
			rs = statement.executeQuery();
			while (rs.next()) {

				HashMap<String, String> st = new HashMap<String, String>();

				st.put("id", rs.getString(1));

				st.put("nom", encodeString(rs.getBytes(2)));

				st.put("ObjectType", encodeString(rs.getBytes(3)));
				// Column positions follow the outer select list. Columns 4 to 7 are the radian
				// helper values and are skipped, so distanceKm is column 8 and AdrComplement is
				// column 12.
				st.put("distanceKm", rs.getString(8));
				st.put("Latitude", rs.getString(9));
				st.put("Longitude", rs.getString(10));
				st.put("AdrGlobale", rs.getString(11));
				st.put("AdrComplement", rs.getString(12));

				// get all site (associate client names) along with clients
				if (st.get("ObjectType").equals("Site")) {
					// This nested query runs while rs is still open. Both methods synchronize on
					// this object, and the monitor is reentrant, so the call does not block.
					Client client = getClientsBySite(rs.getInt(1));

					st.put("nmClient", String.valueOf(client.getNmClient()));
					st.put("IdClient", String.valueOf(client.getIdClient()));
					// A site is kept only when its owning client resolves to a nonzero id. If the
					// site has no client row, or the lookup fails, getClientsBySite returns the
					// no-argument Client and the site is left out.
					if (client.getIdClient() != 0) {
						stList.add(st);
					}

				} else {

					// For a client row, the row's own ID and name serve as its client id and
					// client name.
					int idClient = (rs.getInt(1));
					st.put("nmClient", encodeString(rs.getBytes(2)));
					st.put("IdClient", String.valueOf(idClient));
					stList.add(st);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			try {
				// Commit runs even after a failure. All errors are only printed, so callers get
				// whatever rows were collected before the error, possibly none.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stList;
	}

	// get client name by site id
	public synchronized Client getClientsBySite(int idSite) {
		PreparedStatement statement = null;

		ResultSet result = null;
		Client client = new Client();

		// idSite is an int, so it is concatenated without quoting.
		String getClientsBySite = "SELECT ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_GLOBALE,ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT FROM T_CLIENTS WHERE T_CLIENTS.ID_CLIENT IN( SELECT ID_CLIENT FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT ="
				+ idSite + ")";
		try {
			statement = getConnectionObj().prepareStatement(getClientsBySite);
			result = statement.executeQuery();
			// If several client rows match, the last one wins. If none match, the default Client
			// is returned.
			while (result.next()) {

				client = new Client(
						result.getInt(1),
						encodeString(result.getBytes(2)),
						encodeString(result.getBytes(3)),
						encodeString(result.getBytes(4)),
						encodeString(result.getBytes(5)),
						encodeString(result.getBytes(6)),
						encodeString(result.getBytes(7)),
						encodeString(result.getBytes(8))
					);
			}
		} catch (Exception e) {
			Logger.printException(e);
			client = new Client();
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statement != null) {
				try {
					statement.close();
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

		return client;
	}

	// get intervention start time
	public synchronized String getJobStartTime(String idIntervention) {

		PreparedStatement statement = null;

		ResultSet result = null;
		String startTime = null;
		String getJobStartTime = "SELECT DT_DEBUT FROM T_TEMPS_INTERV WHERE ID_INTERVENTION='"
				+ String.valueOf(idIntervention).replace("'", "''") + "'";
		try {
			statement = getConnectionObj().prepareStatement(getJobStartTime);
			result = statement.executeQuery();
			// With several time rows, the last formatted value is returned. With no rows, the
			// result is null. A row whose date fails to parse leaves the previous value unchanged.
			while (result.next()) {

				try {
					startTime = getDateWithRequiredPresettedPattern(
							result.getString(1), currentDateFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statement != null) {
				try {
					statement.close();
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

		return startTime;

	}

	// get intervention pause time
	public synchronized String getJobSuspendedTime(String idIntervention) {

		PreparedStatement statement = null;

		ResultSet result = null;
		String startTime = null;
		// MAX gives one row. If every DT_FIN is null, the formatter receives an empty value and ""
		// is returned.
		String getJobStartTime = "SELECT MAX(DT_FIN) FROM T_TEMPS_INTERV WHERE ID_INTERVENTION='"
				+ String.valueOf(idIntervention).replace("'", "''") + "'";
		try {
			statement = getConnectionObj().prepareStatement(getJobStartTime);
			result = statement.executeQuery();
			while (result.next()) {

				try {
					startTime = getDateWithRequiredPresettedPattern(
							result.getString(1), currentDateFormat);
				} catch (ParseException e) {
					Logger.printException(e);
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statement != null) {
				try {
					statement.close();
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

		return startTime;

	}

	// get intervention start time as stored, without formatting
	public synchronized String getJobResumedTimeInJobDetails(String idIntervention) {
		ResultSet result = null;
		String startTime = null;
		String getJobStartTime = "SELECT DT_DEBUT FROM T_TEMPS_INTERV WHERE ID_INTERVENTION='"
				+ String.valueOf(idIntervention).replace("'", "''") + "'";

		PreparedStatement statement = null;
		try {
			statement = getConnectionObj().prepareStatement(getJobStartTime);
			result = statement.executeQuery();

			while (result.next()) {

				try {
					// The stored text is returned unparsed, unlike getJobStartTime.
					startTime = result.getString(1);
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (statement != null) {
				try {
					statement.close();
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
		return startTime;

	}



	private synchronized String getDateWithRequiredpatternForCalander(
			String dateToConvert, String currentDateFormat,
			String requiredDateFormat) throws ParseException {
		// A new formatter is created on every call because SimpleDateFormat holds mutable parse
		// state and is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat(currentDateFormat,
				Locale.US);
		Date date = df.parse(dateToConvert);
		SimpleDateFormat requiredDateFormate = new SimpleDateFormat(
				requiredDateFormat, Locale.US);
		return requiredDateFormate.format(date);
	}

	public String getDateWithRequiredPresettedPattern(String dateToConvert,
												 String currentDateFormat) throws ParseException {
		String requiredDateFormat;
		// Null or empty input yields "" instead of a ParseException.
		if (!TextUtils.isEmpty(dateToConvert)) {
			SimpleDateFormat df = new SimpleDateFormat(currentDateFormat,
					Locale.US);
			Date date = df.parse(dateToConvert);
				// The result is a US long-style date, then "/", then the time in the device's 12-
				// or 24-hour setting. It depends on context for that setting.
				requiredDateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US).format(date) + "/" + android.text.format.DateFormat.getTimeFormat(context).format(date);
		} else {
			requiredDateFormat = "";
		}
		return requiredDateFormat;
	}

	public String getDateWithRequiredPresettedPattern(Date date)
			throws ParseException {
		String requiredDateFormat;
			// Same output shape as the String overload, but it starts from a Date, so there is no
			// parsing step.
			requiredDateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US).format(date) + "/" + android.text.format.DateFormat.getTimeFormat(context).format(date);
		return requiredDateFormat;
	}

	private String getHeaderDateWithRequiredPattern(String dateToConvert,
													String currentDateFormat, String requiredDateFormat)
			throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(currentDateFormat,
				Locale.US);
		Date date = df.parse(dateToConvert);
		SimpleDateFormat requiredDateFormate = new SimpleDateFormat(
				requiredDateFormat, Locale.US);
		return requiredDateFormate.format(date);

	}

	private String getReportDateWithDevicePreset(String dateToConvert,
												 String currentDateFormat) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(currentDateFormat,
				Locale.US);
		Date date = df.parse(dateToConvert);
		// The date is rendered in the device's short date format. The time part of the parsed
		// value is dropped.
		String requiredDateFormat = android.text.format.DateFormat.getDateFormat(
				context).format(date);
		System.out.println("requiredDate" + requiredDateFormat);

		return requiredDateFormat;

	}

	private String getReportTimeWithDevicePreset(String dateToConvert,
												 String currentDateFormat) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(currentDateFormat,
				Locale.US);
		Date date = df.parse(dateToConvert);
		// Only the time is rendered, in the device's 12- or 24-hour format.
		String requiredDateFormat = android.text.format.DateFormat.getTimeFormat(
				context).format(date);
		return requiredDateFormat;

	}

}
