package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.UnavailabilityBeans;
import com.talvidor.utils.Logger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Every public method is synchronized on this instance, so calls sharing connDao run one at a
 * time.
 */
@SuppressLint("SimpleDateFormat") public class Dao{

    public Connection connDao;

    /************************************
     * RECUPERE DE LA TABLE TREF_TYPE_CONGE
     * LA LISTE DES TYPE D'ABSENCES NORMALES SELON LE FLAG "FL_UNAVAILABLE" "FL PAYABLE"
     *************************************/
    public synchronized ArrayList<UnavailabilityBeans> getSimilarUnavailabilitiesDriving(final int FL_DRIVING,
                                                                                         final int FL_CLOCK) {
        ArrayList<UnavailabilityBeans> unavailList = new ArrayList<UnavailabilityBeans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String slquery;
            // The first argument is matched against FL_UNAVAILABLE and the second against
            // FL_PAYABLE, whatever their names say. FL_DRIVING and FL_CLOCK themselves must always
            // be 0, so driving and clock types never appear here.
            slquery = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 0 AND FL_CLOCK = 0 AND FL_UNAVAILABLE = " + FL_DRIVING
                    + " AND FL_PAYABLE = " + FL_CLOCK + " ORDER BY NOM_TYPE_CONGE";
            ps = getConnectionObj().prepareStatement(slquery);
            rs = ps.executeQuery();
            while (rs.next()) {
                UnavailabilityBeans unavailObj = new UnavailabilityBeans();
                // Columns are read by position from SELECT *, so this mapping (1 id, 2 name, 3
                // color, 5 customer) depends on the column order of TREF_TYPE_CONGE. Adding or
                // reordering columns shifts it.
                unavailObj.setCustomerID(rs.getInt(5));
                unavailObj.setUnavailabilityColorCode(rs.getString(3));
                unavailObj.setUnavailabilityID(rs.getInt(1));
                unavailObj.setUnavailabilityName(rs.getString(2));
                unavailList.add(unavailObj);

            }

        } catch (Exception e) {
            // Errors are swallowed, so callers get an empty or partly filled list instead of an
            // exception.
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Commit runs even after a failed read and ends the transaction. A failing commit is
            // only printed.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return unavailList;
    }


     /*
     * RECUPERE DE LA TABLE TREF_TYPE_CONGE LA LISTE DES TYPE D'ABSENCES NORMALES
     * SELON LES FLAGS "FL_UNAVAILABLE" ET "FL_PAYABLE"
     *************************************/

    public synchronized ArrayList<UnavailabilityBeans> getSimilarUnavailabilities(final int FL_DRIVING, final int FL_CLOCK) {
        ArrayList<UnavailabilityBeans> unavailList = new ArrayList<UnavailabilityBeans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String slquery;
            // Same filter as getSimilarUnavailabilitiesDriving: the FL_DRIVING argument fills
            // FL_UNAVAILABLE, the FL_CLOCK argument fills FL_PAYABLE, and both real flags are
            // fixed at 0.
            slquery = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 0 AND FL_CLOCK = 0 AND FL_UNAVAILABLE = "
                    + FL_DRIVING + " AND FL_PAYABLE = " + FL_CLOCK + " ORDER BY NOM_TYPE_CONGE";
            ps = getConnectionObj().prepareStatement(slquery);
            rs = ps.executeQuery();
            while (rs.next()) {
                UnavailabilityBeans unavailObj = new UnavailabilityBeans();
                unavailObj.setCustomerID(rs.getInt(5));
                unavailObj.setUnavailabilityColorCode(rs.getString(3));
                unavailObj.setUnavailabilityID(rs.getInt(1));
                unavailObj.setUnavailabilityName(rs.getString(2));
                unavailList.add(unavailObj);

            }

        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (ps != null) {
                try {
                    ps.close();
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
        return unavailList;
    }
    /************************************
     * RECUPERE DE LA TABLE TREF_TYPE_CONGE
     * LA LISTE DES TYPE D'ABSENCES NORMALES SELON LE FLAG "FL_UNAVAILABLE"
     *************************************/
    public synchronized ArrayList<UnavailabilityBeans> getSimilarUnavailabilities(final int FL_CLOCK) {
        ArrayList<UnavailabilityBeans> unavailList = new ArrayList<UnavailabilityBeans>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String slquery;
            // The single argument filters FL_UNAVAILABLE only. FL_PAYABLE is not constrained, so
            // payable and unpayable types are both returned.
            slquery = "SELECT * FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 0 AND FL_CLOCK = 0 AND FL_UNAVAILABLE = "
                    + FL_CLOCK + " ORDER BY NOM_TYPE_CONGE";

            ps = getConnectionObj().prepareStatement(slquery);
            rs = ps.executeQuery();
            while (rs.next()) {
                UnavailabilityBeans unavailObj = new UnavailabilityBeans();
                unavailObj.setCustomerID(rs.getInt(5));
                unavailObj.setUnavailabilityColorCode(rs.getString(3));
                unavailObj.setUnavailabilityID(rs.getInt(1));
                unavailObj.setUnavailabilityName(rs.getString(2));
                unavailList.add(unavailObj);

            }

        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return unavailList;
    }



    /* Cette fonction retourne le temps défini dans Auto-ClockOut (tt_mobile_timeout) pour la compagnie */
    public synchronized String getAutoClockOutTime() {
        PreparedStatement ps = null;   // initialization
        ResultSet rs = null;
        String result = null;
        try {
            String query = "SELECT JSON_SETTINGS  FROM T_CUSTOMERS";
            ps = getConnectionObj().prepareStatement(query);
            rs = ps.executeQuery();
            // Only the first T_CUSTOMERS row is read. The result stays null when there is no row,
            // when the column is null, or when the "Auto-ClockOut" object or its
            // "tt_mobile_timeout" key is missing, since the JSON getters throw and the exception
            // is caught below.
            if (rs.next()) {
                String jsonSet = rs.getString(1);
                if (jsonSet != null) {
                    JSONObject jsonObj = new JSONObject(jsonSet);
                    JSONObject autoClockoutObj = jsonObj
                            .getJSONObject("Auto-ClockOut");
                    result = autoClockoutObj.getString("tt_mobile_timeout");
                }
            }
        } catch (Exception e) {
            Logger.printException(e);

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private synchronized long getClockDiffTime(String endDate, String startDate) {
        SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long finalres = 0;
        try {
            long S_Date = dateFormate.parse(startDate).getTime();
            long E_Date = dateFormate.parse(endDate).getTime();
            finalres = E_Date - S_Date;// two difference
            // These re-formatted strings are only logged and do not affect the result.
            String start_1 = dateFormate.format(S_Date);
            String end_1 = dateFormate.format(E_Date);
            Logger.log("Dao", "Clock timeinterval START in DATETIME format  --------> " + start_1);
            Logger.log("Dao", "Clock timeinterval END in DATETIME format  --------> " + end_1);
            // An end before the start adds nothing rather than subtracting. Example: start
            // 08:00:00 and end 09:30:15 on the same day give 5,415,000 ms.
            if (finalres < 0)
                finalres = 0;
            return finalres;
        } catch (Exception e) {
            Logger.printException(e);
        }
        // Reached only when either string fails to parse, so bad input counts as zero time.
        return 0;
    }



    /**
     * Returns the yyyy-MM-dd start date of an open clock entry (FL_CLOCK = 1, DT_FIN null), or
     * today when none is open.
     */
    public synchronized String getTotalClockExactDate() {
        Date todayDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentDate = sdf.format(todayDate);
        String prevDate = currentDate;
        ArrayList<String> dateList = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        sdf.format(cal.getTime());


        /***************************************
         GETTING OPEN CLOCK ENTRIES
         *****************************************/
        String slQuery = "SELECT T_CONGE.DT_DEBUT, T_CONGE.DT_FIN FROM T_CONGE,TREF_TYPE_CONGE WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE "
                + "AND TREF_TYPE_CONGE.FL_CLOCK = 1 AND T_CONGE.DT_FIN IS NULL";

        ResultSet rsClockDate = null;

        PreparedStatement ps = null;
        try {
            ps = getConnectionObj().prepareStatement(slQuery);
            rsClockDate = ps.executeQuery();
            // the date of the last row wins; today if there is none
            while (rsClockDate.next()) {
                String strDate = rsClockDate.getString(1);  // current selected clock in date
                // Only the part before the first space is kept, which is the yyyy-MM-dd date of a
                // "yyyy-MM-dd HH:mm:ss" value.
                String[] prevDateArr = strDate.split(" ");
                Logger.log("CHECK PREVIOUS CLOCK DATE", "current date is :" + currentDate);
                Logger.log("CHECK PREVIOUS CLOCK DATE", "current date in table is :" + prevDateArr[0]);
                // A row dated today resets the result to today, so the outcome depends on the
                // order rows come back, which the query does not fix.
                if (!currentDate.equals(prevDateArr[0])) {
                    prevDate = prevDateArr[0];
                } else {
                    prevDate = currentDate;
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
            // Any failure, including a null DT_DEBUT, falls back to today.
            prevDate = currentDate;
        } finally {
            if (rsClockDate != null)
                try {
                    rsClockDate.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (ps != null) {
                try {
                    ps.close();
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

        return prevDate;
    }

    /****
     * @param date day (yyyy-MM-dd) for which the clocked-in time is summed
     * @return total clocked-in time in milliseconds
     */
    public synchronized long getTotalClockIn(String date) {

        long totalTimeInmillisec = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currenClockInDate = dateFormat.format(new Date()); // latest
        Date todayDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentDate = sdf.format(todayDate);

        /***************************************
         GETTING CLOCK ENTRIES STARTED ON THE GIVEN DAY
         *****************************************/
        String slQuery = "SELECT T_CONGE.DT_DEBUT, T_CONGE.DT_FIN FROM T_CONGE,TREF_TYPE_CONGE WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE " +
                "AND TREF_TYPE_CONGE.FL_CLOCK = 1 " +
                "AND(DATEFORMAT(T_CONGE.DT_DEBUT,'yyyy-mm-dd') = ?)";

        ResultSet rsClockDate = null;
        PreparedStatement ps = null;
        try {
            ps = getConnectionObj().prepareStatement(slQuery);
            // The argument must be yyyy-MM-dd text. An entry counts wholly toward the day it
            // started, even if it ends on a later day.
            ps.set(1, date);
            rsClockDate = ps.executeQuery();
            try {
                while (rsClockDate.next()) {

                    // Open entries (no DT_FIN) are measured up to the instant captured before the
                    // query, so all open rows share one end time. Example: 08:00–12:00 closed plus
                    // 13:00 still open at 15:30 gives 14,400,000 + 9,000,000 = 23,400,000 ms.
                    if (!TextUtils.isEmpty(rsClockDate.getString(2)))
                        totalTimeInmillisec = totalTimeInmillisec + getClockDiffTime(rsClockDate.getString(2), rsClockDate.getString(1));
                    else
                        totalTimeInmillisec = totalTimeInmillisec + getClockDiffTime(currenClockInDate, rsClockDate.getString(1)); // to current clockin date
                }
            } catch (Exception e) {
                Logger.printException(e);
                // A failure while reading rows discards what was already summed and returns 0
                // rather than a partial total.
                totalTimeInmillisec = 0;
            }

        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (rsClockDate != null)
                try {
                    rsClockDate.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (ps != null) {
                try {
                    ps.close();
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

        return totalTimeInmillisec;
    }
}
