package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CalendarAllJobBeans;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.Interval;

@SuppressLint("SimpleDateFormat")
public class Dao {
	public Connection connDao;
	private Context		context;

	/**
	 * Builds the list of days shown on the ribbon. The input strings are "yyyy-MM-dd". The range
	 * is stretched to cover today and padded by ten days on each side.
	 */
	private synchronized ArrayList<Date> getDates(String StartDate,
			String EndDate) {

		ArrayList<Date> dates = new ArrayList<Date>();
		// Locale.US keeps digit parsing independent of the device locale.
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US); 
		Date date1 = null;
		Date date2 = null;
		Interval p = null;
		try {
			date1 = (Date)df.parse(StartDate); 
			date2 = (Date)df.parse(EndDate);
			p = new Interval(date1.getTime(), date2.getTime());
			Logger.log("standard days>>>>>>", "" + p.toDuration().getStandardDays());
		} catch (final ParseException ex) { 
			Logger.printException(ex);
		}

		final Calendar cal1 = Calendar.getInstance();
		final Calendar cal2 = Calendar.getInstance();
		Date now = new Date(System.currentTimeMillis());
		
		// SET BOTH DATES TO CURRENT DATE IF DAYS BETWEEN THEM EXCEED THE NUMBER OF DAYS VISIBLE ON RIBBON
		if (p != null && p.toDuration().getStandardDays() > context.getResources().getInteger(R.integer.maxDaysWeekRibbon)) {
			date1 = now;
			date2 = now;
		}
				
		// SET END DATE TO CURRENT DATE IF INCOMING END DATE IS LESS THAN CURRENT DATE
		try {
			// Formatting and parsing back drops the time of day, so this compares against today's
			// midnight in local time.
			if (date2.compareTo(df.parse(df.format(now))) < 0) {
				date2 = df.parse(df.format(now));
			}
		} catch (final ParseException ex) {
			Logger.printException(ex);
		}
		// SET START DATE TO CURRENT DATE IF INCOMING START DATE IS GREATER THAN CURRENT DATE
		try {
			if (date1.compareTo(df.parse(df.format(now))) > 0) {
				date1 = df.parse(df.format(now));
			}
		} catch (final ParseException ex) {
			Logger.printException(ex);
		}

		cal1.setTime(date1);
		cal2.setTime(date2);
		// Inclusive of the end day. The clamps above make the range always include today, so the
		// loop adds at least one date. Example: a range from today-2 to today+3 gives 6 dates, and
		// with the padding below the result has 26.
		while (!cal1.after(cal2)) {
			dates.add(cal1.getTime());
			cal1.add(Calendar.DATE, 1);
		}

		// Ten extra days are added before the first date. Each pass reads the new head, so each
		// insert is one day earlier than the last.
		for (int i = 0; i < 10; i++) {
			final Calendar cal = Calendar.getInstance();
			cal.setTime(dates.get(0));
			cal.add(Calendar.DATE, -1);
			dates.add(0, cal.getTime());
		}

		// Ten extra days are added after the last date, the same way at the tail.
		for (int i = 0; i < 10; i++) {
			final Calendar cal = Calendar.getInstance();
			cal.setTime(dates.get(dates.size() - 1));
			cal.add(Calendar.DATE, 1);
			dates.add(cal.getTime());
		}
		return dates;
	}
	
	/**
	 * Cuts "yyyy-MM-dd HH:mm:ss" down to "yyyy-MM-dd". Returns null for empty or unparsable input.
	 */
	public synchronized String dateConversions(String strDateVal) {
		String finalStringDate = null;

		if (TextUtils.isEmpty(strDateVal))
			return finalStringDate;

		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date date = dateformat.parse(strDateVal);
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			finalStringDate = dateformat1.format(date);
		} catch (ParseException e) {
			Logger.printException(e);
		} catch (NullPointerException e) {
			Logger.printException(e);
		} catch (IllegalArgumentException e) {
			Logger.printException(e);
		}
		return finalStringDate;
	}

	/**
	 * currentDate must be "yyyy-mm-dd", because it is compared as text against DATEFORMAT output.
	 * The result is this query's filtered status-4 jobs plus other users' status-4 jobs that
	 * really started on that day.
	 */
	public synchronized int getSuspendedJobCount(String currentDate, int userId) {
		PreparedStatement pstmtOtherUserInt = null;
		int suspendedCount = 0;
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		String query = "SELECT ID_INTERVENTION FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION "
				+ "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
				+ "AND CD_STATUT_INTERV=4 AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
				+ "WHERE (DATEFORMAT(DT_FIN,'yyyy-mm-dd') ='" + currentDate + "'))";
		// A failure here only drops the current user's suspended jobs; the other users' count is still read
		try {
			pstmt = (PreparedStatement) getConnectionObj().prepareStatement(
					query);
			rset = pstmt.executeQuery();
			while (rset.next()) {
				String jobId = encodeString(rset.getBytes(1));
				if (checkJobSuspendedStatus(currentDate, jobId)) {
					suspendedCount = suspendedCount + 1;
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
			suspendedCount = 0;
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			try {
				// Commits after each read, even when the read failed.
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			String queryOtherUserInt = "SELECT  count(*)"
					+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION "
					+ "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
					+ "AND T_INTERVENTIONS.ID_USER!=" + userId
					+ " AND CD_STATUT_INTERV=4"
					+ " AND DATEFORMAT(DT_DEB_REAL,'yyyy-mm-dd')='"
					+ currentDate + "'";
			pstmtOtherUserInt = (PreparedStatement) getConnectionObj()
					.prepareStatement(queryOtherUserInt);
			rset = pstmtOtherUserInt.executeQuery();
			while (rset.next()) {
				int otherSuspendedCount = Integer.parseInt(rset
						.getString(1));
				suspendedCount = suspendedCount + otherSuspendedCount;
			}
		} catch (Exception e) {
			Logger.printException(e);
			// Failing here discards the first count too, so the method returns 0.
			return 0;
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (pstmtOtherUserInt != null) {
				try {
					pstmtOtherUserInt.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return suspendedCount;
	}

	public synchronized int getStartedJobCount(String currentDate, int userId, String endDate) {
		int startedCount = 0;
		final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd" ,Locale.US);
		
		// Started jobs are counted only when the range ends on currentDate. Otherwise the result
		// is 0.
		if(!endDate.equals(currentDate))
			return startedCount;
		
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		try {
			String query = "SELECT count(*) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION "
					+ "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
					+ "AND ID_INTERVENTION IN (SELECT ID_INTERVENTION FROM T_TEMPS_INTERV "
					+ "WHERE (date(DT_DEBUT) <= CURRENT DATE) AND '" + currentDate
					+ "'=CURRENT DATE AND DT_FIN IS NULL)"
					+ "AND T_INTERVENTIONS.CD_STATUT_INTERV = 3";
			pstmt = (PreparedStatement) getConnectionObj().prepareStatement(
					query);
			rset = pstmt.executeQuery();
			// A failure in the first count resets it to 0, but the other users' count below is
			// still added. rset and pstmt are closed here before being reassigned.
			try {
				while (rset.next()) {
					startedCount = Integer.parseInt(rset.getString(1));
				}
			} catch (Exception e) {
				startedCount = 0;
				Logger.printException(e);
			} finally {
				if (rset != null) {
					try {
						rset.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				if (pstmt != null) {
					try {
						pstmt.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				try {
					connDao.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// No date filter: all of the other users' status-3 jobs are counted.
			String queryOtherUserInt = "SELECT count(*)"
					+ "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION "
					+ "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION "
					+ "AND T_INTERVENTIONS.ID_USER!=" + userId
					+ " AND CD_STATUT_INTERV=3";
			pstmt = (PreparedStatement) getConnectionObj()
					.prepareStatement(queryOtherUserInt);
			rset = pstmt.executeQuery();
			while (rset.next()) {
				int otherStartedCount = Integer.parseInt(rset.getString(1));
				startedCount = startedCount + otherStartedCount;
			}
		} catch (Exception e) {
			Logger.printException(e);
			startedCount = 0;
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return startedCount;
	}

	

public synchronized ArrayList<CalendarAllJobBeans> getCountsOfVariousJobForMonth(
		ArrayList<String> monthValList) {
	ArrayList<CalendarAllJobBeans> allIntBeansListForCountLoad = new ArrayList<CalendarAllJobBeans>();
	PreparedStatement pstat = null;
	ResultSet rset = null;
	for (int i = 0; i < monthValList.size(); i++) {
		try {
			// Matches on month only, so jobs from any year with that month are included.
			String query = "SELECT * FROM T_INTERVENTIONS WHERE (DATEFORMAT(DT_DEB_PREV,'mm') ='"
					+ monthValList.get(i) + "')";
			pstat = (PreparedStatement) getConnectionObj().prepareStatement(
					query);
			rset = pstat.executeQuery();
			while (rset.next()) {
				CalendarAllJobBeans calendarJobBeans = new CalendarAllJobBeans();
				// Columns are read by position from SELECT *, so this depends on the column order
				// of T_INTERVENTIONS.
				String dateDEBPREV = dateConversions(rset.getString(8));
				calendarJobBeans.setDT_DEB_PREV(dateDEBPREV);
				String dateFINPREV = dateConversions(rset.getString(9));
				calendarJobBeans.setDT_FIN_PREV(dateFINPREV);
				String dateDEBREAL = dateConversions(rset.getString(10));
				calendarJobBeans.setDT_DEB_REAL(dateDEBREAL);
				String dateFINREAL = dateConversions(rset.getString(11));
				calendarJobBeans.setDT_FIN_REAL(dateFINREAL);
				int status = rset.getInt(21);
				calendarJobBeans.setCD_STATUT_INTERV(status);
				allIntBeansListForCountLoad.add(calendarJobBeans);
			}
		} catch (Exception e) {
			Logger.printException(e);
			// Any failure throws away everything collected so far, including earlier months, but
			// the loop still goes on with the remaining months.
			allIntBeansListForCountLoad = new ArrayList<CalendarAllJobBeans>();
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (pstat != null) {
				try {
					pstat.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			try {
				connDao.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	return allIntBeansListForCountLoad;
}


}
