package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.TravelActivity;
import com.talvidor.beans.UnavailabilityBeans;
import com.talvidor.retrofit.ApiInterface;
import com.talvidor.retrofit.Apiclient;
import com.talvidor.retrofit.models.syncservice.SyncService;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;
    private Context context;

    /**
     * Returns the clock-in activity type, or null if none exists or the query fails. With several
     * matches, the last one in name order wins.
     */
    public synchronized UnavailabilityBeans getClockInActivity() {
        UnavailabilityBeans unavailabilityBeans = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnectionObj()
                    .prepareStatement(
                            "SELECT * FROM TREF_TYPE_CONGE WHERE FL_UNAVAILABLE = 0 AND FL_DRIVING = 0 AND FL_CLOCK = 1 ORDER BY NOM_TYPE_CONGE ASC");
            rs = ps.executeQuery();
            while (rs.next()) {
                unavailabilityBeans = new UnavailabilityBeans();
                // Columns are read by position from SELECT *, so this mapping depends on the
                // table's column order: 1 id, 2 name, 3 color, 5 customer id.
                unavailabilityBeans.setCustomerID(rs.getInt(5));
                unavailabilityBeans.setUnavailabilityColorCode(rs.getString(3));
                unavailabilityBeans.setUnavailabilityID(rs.getInt(1));
                unavailabilityBeans.setUnavailabilityName(rs.getString(2));
            }
        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (null != rs)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (null != ps)
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // The commit runs even for this read, ending the transaction on the shared connection
            // after every call.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return unavailabilityBeans;
    }

    /**
     * Returns the ID of an intervention with status 3 for the user, or null. With several matches,
     * only the last row read is kept.
     */
    public synchronized String getStartedInterventionIDToPauseStop(int userID) {
        String interventionIDS = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnectionObj()
                    .prepareStatement(
                            "SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE ID_USER = ? AND CD_STATUT_INTERV = 3");
            ps.set(1, userID);
            rs = ps.executeQuery();
            while (rs.next()) {
                interventionIDS = rs.getString(1);
            }
        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (null != rs)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (null != ps)
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return interventionIDS;
    }

    /**
     * Only a flag of exactly 1 counts as payable; an unknown ID or a failed query gives false.
     */
    public synchronized boolean checkActivityOrDrivingIsPayable(int activityID) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        int flag_payable = 0;
        try {
            ps = getConnectionObj().prepareStatement("SELECT FL_PAYABLE FROM TREF_TYPE_CONGE WHERE ID_TYPE_CONGE = ?");
            ps.set(1, activityID);
            rs = ps.executeQuery();
            while (rs.next()) {
                flag_payable = rs.getInt(1);
            }
        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != ps) {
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
        return flag_payable == 1;
    }

    /**
     * Same column mapping as getClockInActivity, with the driving flag set instead of the clock
     * flag; the last matching row in name order is returned.
     */
    public synchronized UnavailabilityBeans getDrivingDetail() {
        UnavailabilityBeans unavailabilityBeans = null;
        try {
            PreparedStatement ps = getConnectionObj().prepareStatement("SELECT * FROM TREF_TYPE_CONGE WHERE FL_UNAVAILABLE = 0 AND FL_DRIVING = 1 AND FL_CLOCK = 0 ORDER BY NOM_TYPE_CONGE ASC");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                unavailabilityBeans = new UnavailabilityBeans();
                unavailabilityBeans.setCustomerID(rs.getInt(5));
                unavailabilityBeans.setUnavailabilityColorCode(rs.getString(3));
                unavailabilityBeans.setUnavailabilityID(rs.getInt(1));
                unavailabilityBeans.setUnavailabilityName(rs.getString(2));
            }
            // Closing and committing here happen only when the query succeeds, unlike the finally
            // blocks in the other methods.
            rs.close();
            ps.close();
            connDao.commit();
        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        }
        return unavailabilityBeans;
    }

    public synchronized String addDrivingActivityAndReturnID(int typeActivity, String startDateTimeUtc, String startDateTimeUtcIncrementedByOneMin, String latlng) {
        String ID_USER = String.valueOf(this.getUser().getId());
        String ID_REMOTE = this.getUniqueId();
        PreparedStatement ps = null;
        String DT_START = startDateTimeUtc;
        String DT_STOP = startDateTimeUtcIncrementedByOneMin;
        String NOTES = latlng;
        try {
            ps = getConnectionObj()
                    .prepareStatement(
                            "INSERT INTO T_CONGE (ID_REMOTE,ID_TYPE_CONGE,ID_USER,DT_DEBUT,DT_FIN,NOTES )VALUES(?,?,?,?,?,?)");
            ps.set(1, ID_REMOTE);
            ps.set(2, typeActivity);
            ps.set(3, ID_USER);
            ps.set(4, DT_START);
            // DT_FIN is filled from the second date argument, so a new row never has a null
            // DT_FIN.
            ps.set(5, DT_STOP);
            ps.set(6, NOTES);
            ps.execute();
            // Returning from the try still runs the finally block, so the insert is committed
            // before the caller gets the ID. Any failure returns null instead.
            return ID_REMOTE;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != ps) {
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
        return null;
    }

    private synchronized void hitSyncServerInTheCaseOfNullHost(final String user_phone_number) {
        ApiInterface syncService = Apiclient.getClient().create(ApiInterface.class);
        Call<SyncService> userService = syncService.synchronizeServer(user_phone_number);
        // The call runs asynchronously, so this method returns before any setting is stored. A
        // failed call is ignored and leaves the stored settings as they were.
        userService.enqueue(new Callback<SyncService>() {
            @Override
            public void onResponse(Call<SyncService> call, Response<SyncService> response) {
                try {
                    // A null body or missing section throws here and is swallowed. The standard
                    // settings are written before the debug ones, so a missing debug section can
                    // leave only the standard values updated.
                    SharedPref.setSyncStdServer(response.body().getStd().getServer(), context);
                    SharedPref.setSyncStdPort(response.body().getStd().getPort(), context);
                    SharedPref.setSyncStdSsl(response.body().getStd().getSsl(), context);
                    SharedPref.setSyncDebugServer(response.body().getDebug().getServer(), context);
                    SharedPref.setSyncDebugPort(response.body().getDebug().getPort(), context);
                    SharedPref.setSyncDebugSsl(response.body().getDebug().getSsl(), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<SyncService> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the start position on an existing activity identified by its remote ID; it is meant
     * to follow addDrivingActivityAndReturnID.
     */
    public synchronized boolean updateStartLatLon(String ID_REMOTE, double lat, double lng) {
        PreparedStatement ps = null;
        Logger.log("TAG", "INSERTING VALUES LAT LONG WHILE CREATING ===>" + lat + "," + lng);
        boolean flag = false;

        try {
            ps = getConnectionObj().prepareStatement("UPDATE T_CONGE SET LAT_START = ?,LNG_START = ? WHERE ID_REMOTE = ?");
            ps.set(1, lat);
            ps.set(2, lng);
            ps.set(3, ID_REMOTE);
            ps.execute();
            // True only means the statement ran; an ID_REMOTE that matches no row still yields
            // true.
            flag = true;
            Log.e("startLATLNG", "startLATLNG: " + lat + "," + lng);
        } catch (Exception e) {
            flag = false;
            Logger.printException(e);
        } finally {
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
        Log.e("startLATLNG", "startLATLNG: " + flag);
        return flag;
    }

    /**
     * Writing DT_FIN is what ends a driving activity: isDrivingStarted only picks rows whose
     * DT_FIN is null. A null distance throws inside the try, so nothing is written and the method
     * returns false.
     */
    public synchronized boolean updateStopLatLonAndFinishDriving(String ID_REMOTE, String DT_STOP,
                                                                 double lat, double lng, Double distance) {
        PreparedStatement ps = null;
        Logger.log("TAG", "INSERTING VALUES LAT LONG WHILE STOPPING ===>" + lat + "," + lng);
        boolean flag = false;
        try {
            ps = getConnectionObj().prepareStatement("UPDATE T_CONGE SET LAT_END = ?,LNG_END = ?,DT_FIN = ?,DISTANCE = ? WHERE ID_REMOTE = ?");
            ps.set(1, lat);
            ps.set(2, lng);
            ps.set(3, DT_STOP);
            // The distance is truncated, not rounded, before storing; 12.9 is stored as 12.
            ps.set(4, distance.intValue());
            ps.set(5, ID_REMOTE);
            ps.execute();
            flag = true;
            Log.e("stopLATLNG", "stopLATLNG: " + lat + "," + lng);
        } catch (Exception e) {
            flag = false;
            Logger.printException(e);
        } finally {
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
        Log.e("stopLATLNG", "stopLATLNG: " + flag);
        return flag;
    }

    public synchronized TravelActivity isDrivingStarted() {
        PreparedStatement ps = null;
        ResultSet rs = null;
        TravelActivity travelActivity = null;
        try {
            // Neither the user nor an ordering is applied, so if several open driving rows exist,
            // which one is returned depends on row order from the engine.
            ps = getConnectionObj().prepareStatement("SELECT ID_REMOTE, TREF_TYPE_CONGE.ID_TYPE_CONGE, TREF_TYPE_CONGE.NOM_TYPE_CONGE FROM T_CONGE,TREF_TYPE_CONGE WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE AND TREF_TYPE_CONGE.FL_DRIVING = 1 AND T_CONGE.DT_FIN IS NULL");
            rs = ps.executeQuery();
            // Each row overwrites the previous one, so only the last open driving activity is
            // returned; null means none is open or the query failed.
            while (rs.next()) {
                travelActivity = new TravelActivity();
                travelActivity.setIdTravel(rs.getString(1));
                travelActivity.setIdType(rs.getInt(2));
                travelActivity.setTravelName(rs.getString(3));
            }
        } catch (Exception ex) {
            Logger.printException(ex);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != ps) {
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
        return travelActivity;
    }

    /**
     * Never returns null; an empty list means either no driving types exist or the query failed.
     */
    public synchronized ArrayList<TravelActivity> getTravelActivities() {
        ArrayList<TravelActivity> arrTravelActivity = new ArrayList<>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnectionObj().prepareStatement("SELECT ID_TYPE_CONGE, NOM_TYPE_CONGE FROM TREF_TYPE_CONGE WHERE FL_DRIVING = 1 ORDER BY NOM_TYPE_CONGE ASC");
            rs = ps.executeQuery();
            while (rs.next()) {
                TravelActivity travelActivity = new TravelActivity();
                travelActivity.setIdType(rs.getInt(1));
                travelActivity.setTravelName(rs.getString(2));
                arrTravelActivity.add(travelActivity);
            }
        } catch (Exception e) {
            Logger.printException(e);
            e.printStackTrace();
        } finally {
            if (null != rs)
                try {
                    rs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (null != ps)
                try {
                    ps.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrTravelActivity;
    }

}
