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
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {
    /**
     * dedlineHeaderFormat keeps only the day part, so all jobs planned on the same day share one
     * header value.
     */
    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss", dedlineHeaderFormat = "yyyy-MM-dd";

    public Connection connDao;


    
    /**
     * Returns the window's start time in 12-hour "hh:mm a" form, or " " when there is no row, the
     * value is empty, or the query fails.
     */
    public synchronized String startTimeJobWindow(int idJobWindow) {
        String startTime = " ";
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            // The id is an int, so the concatenated value can only be digits or a minus sign.
            String sql = "SELECT TIME_START FROM T_JOB_WINDOWS WHERE ID_JOB_WINDOW = '" + idJobWindow + "'";
            preparedStatement = getConnectionObj().prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            // If several rows match, the last non-empty TIME_START wins.
            while (resultSet.next()) {
                if (resultSet.getString(1) != null && resultSet.getString(1).length() > 0) {
                    startTime = resultSet.getString(1);
                    // A parse failure is only printed, and the raw "HH:mm:ss" string is returned
                    // unchanged.
                    try {
                        startTime = getDateWithRequiredpatternForCalander(startTime, "HH:mm:ss", "hh:mm a");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
            startTime = " ";
        } finally {
            // Result set is closed before its statement, and each close has its own try so one
            // failure does not skip the other or the commit.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Commit runs on every path, including after a failure, and its own errors are only
            // printed, so callers never see them.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return startTime;
    }

    /**
     * Mirrors startTimeJobWindow for TIME_END, with the same " " fallback and the same handling of
     * parse failures.
     */
    public synchronized String endTimeJobWindow(int idJobWindow) {
        String endTime = " ";
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            String sql = "SELECT TIME_END FROM T_JOB_WINDOWS WHERE ID_JOB_WINDOW = '" + idJobWindow + "'";
            preparedStatement = getConnectionObj().prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                if (resultSet.getString(1) != null && resultSet.getString(1).length() > 0) {
                    endTime = resultSet.getString(1);
                    try {
                        endTime = getDateWithRequiredpatternForCalander(endTime, "HH:mm:ss", "hh:mm a");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
            endTime = " ";
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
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
        return endTime;
    }

    /**
     * Returns null both when no row matches and when the query fails, so callers cannot tell these
     * apart. If several rows match, the last one wins.
     */
    public synchronized String getDTMEETINGList(String interventionId) {
        String dtMeeting = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;

        try {
            String sql = "SELECT DT_MEETING FROM T_INTERVENTIONS WHERE ID_INTERVENTION=?";
            preparedStatement = getConnectionObj().prepareStatement(sql);
            // Unlike the job-window lookups, the id is bound as a parameter here.
            preparedStatement.set(1, interventionId);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                dtMeeting = resultSet.getString(1);
            }
        } catch (Exception e) {
            Logger.printException(e);
            dtMeeting = null;
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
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
        return dtMeeting;
    }

    public synchronized CurrentJobDataBean getAllInterventionNew() {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Vector<CommonListBean> interventionInfoList = new Vector<CommonListBean>();
        int totalJob = 0;
        CurrentJobDataBean currentJobDataBean;
        try {
            // No ORDER BY, so row order is whatever the database returns.
            String query = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE, T_INTERVENTIONS.FL_POOL,T_INTERVENTIONS.DT_PREF,ID_JOB_WINDOW FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND CD_STATUT_INTERV = 0 AND T_INTERVENTIONS.FL_POOL=1";
            preparedStatement = getConnectionObj().prepareStatement(query);
            resultSet = preparedStatement.executeQuery();
            String deadLineHeader = " ";
            while (resultSet.next()) {
                try {
                    if (resultSet.getString(4) != null && resultSet.getString(4).length() > 0) {
                        // deadLineHeader lives outside the loop, so a row whose DT_DEB_PREV is
                        // null, empty or unparseable keeps the previous row's header. Only the
                        // first row falls back to " ".
                        deadLineHeader = getHeaderDateWithRequiredPattern(resultSet.getString(4), currentDateFormat, dedlineHeaderFormat);

                    }
                } catch (ParseException e) {
                    Logger.printException(e);
                }
                // Arguments follow the SELECT column positions, so adding or removing a column
                // shifts every index after it. Column 19 is passed before 18, column 36 comes
                // after deadLineHeader, and 34 and 35 are set separately below.
                CommonJobBean interventionBean = new CommonJobBean(encodeString(resultSet.getBytes(1)), encodeString(resultSet.getBytes(2)), resultSet.getInt(3), resultSet.getString(4), resultSet.getString(5), encodeString(resultSet.getBytes(6)), encodeString(resultSet
                        .getBytes(7)), encodeString(resultSet.getBytes(8)), encodeString(resultSet.getBytes(9)), resultSet.getInt(10), encodeString(resultSet.getBytes(11)), encodeString(resultSet.getBytes(12)), encodeString(resultSet.getBytes(13)), encodeString(resultSet
                        .getBytes(14)), encodeString(resultSet.getBytes(15)), resultSet.getInt(16), resultSet.getInt(17), resultSet.getString(19), resultSet.getString(18), resultSet.getString(20), resultSet.getString(21), resultSet.getInt(22), resultSet.getString(23), resultSet
                        .getString(24), resultSet.getString(25), encodeString(
                        resultSet.getBytes(26)), resultSet.getInt(27), resultSet.getInt(28), resultSet.getInt(29), encodeString(resultSet.getBytes(30)), resultSet.getString(31), resultSet.getString(32), resultSet.getString(33), deadLineHeader, resultSet
                        .getString(36));
                interventionBean.setDt_deb_real(resultSet.getString(34));
                interventionBean.setDt_fin_real(resultSet.getString(35));
                // totalJob counts only rows whose bean was built, so it always matches
                // interventionInfoList.size().
                totalJob++;
                interventionBean.setJobPool(resultSet.getBoolean(37));
                // Columns 38 and 39 are read only for pool jobs. The query already filters on
                // FL_POOL=1, so here the branch is always taken.
                if (resultSet.getBoolean(37)) {
                    interventionBean.setDatePref(resultSet.getString(38));
                    interventionBean.setIdJobWindow(resultSet.getInt(39));
                }
                interventionInfoList.add(interventionBean);

                // Logs the city column for every row read.
                Logger.output("Dao", "addr_interv_ville" + encodeString(resultSet.getBytes(8)));
            }
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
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
        // Always returns a bean, never null. On a failure mid-loop it holds the rows read so far,
        // and totalJob still equals the list size.
        currentJobDataBean = new CurrentJobDataBean(interventionInfoList, totalJob);
        return currentJobDataBean;
    }

    public synchronized CurrentJobDataBean getAllInterventionJobPool() {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        Vector<CommonListBean> interventionInfoList = new Vector<CommonListBean>();
        int totalJob = 0;
        CurrentJobDataBean currentJobDataBean;
        try {
            // Identical to getAllInterventionNew's query except for ORDER BY NO_INT_CUST, which
            // gives the pool list a stable order.
            String query = "SELECT ID_INTERVENTION,DESCR_INTERVENTION,PRIORITE_INTERVENTION,DT_DEB_PREV,DT_FIN_PREV,ADR_INTERV_RUE,ADR_INTERV_CP,ADR_INTERV_VILLE,ADR_INTERV_PAYS,CD_STATUT_INTERV,NOM_CLIENT_INTERV,NOM_CONTACT,TEL_CONTACT,NOM_SITE_INTERV, TREF_TYPE_INTERVENTION.NM_TYPE_INTERVENTION,T_INTERVENTIONS.ID_MODELE_RAPPORT,T_INTERVENTIONS.ID_USER,GPS_POSX_INTERV,GPS_POSY_INTERV,ADR_INTERV_GLOBALE,ADR_INTERV_COMPLEMENT,NO_INT_CUST, NM_CLIENT_SIGN ,NM_TECH_SIGN ,NM_FACTURE_SIGN, NOM_EQUIPEMENT_INTERV, ID_CLIENT, ID_SITE, ID_EQUIPEMENT,MOBILE_CONTACT,DT_MEETING, REF_CUSTOMER, ID_INTERVENTION_MERE, DT_DEB_REAL ,DT_FIN_REAL, DT_CREATE, T_INTERVENTIONS.FL_POOL,T_INTERVENTIONS.DT_PREF,ID_JOB_WINDOW FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION AND CD_STATUT_INTERV = 0 AND T_INTERVENTIONS.FL_POOL=1 ORDER BY NO_INT_CUST ASC";
            preparedStatement = getConnectionObj().prepareStatement(query);
            resultSet = preparedStatement.executeQuery();
            String deadLineHeader = " ";
            while (resultSet.next()) {
                try {
                    if (resultSet.getString(4) != null && resultSet.getString(4).length() > 0) {
                        deadLineHeader = getHeaderDateWithRequiredPattern(resultSet.getString(4), currentDateFormat, dedlineHeaderFormat);

                    }
                } catch (ParseException e) {
                    Logger.printException(e);
                }
                // Same column layout as getAllInterventionNew; keep both index mappings in step
                // when the SELECT list changes.
                CommonJobBean interventionBean = new CommonJobBean(encodeString(resultSet.getBytes(1)), encodeString(resultSet.getBytes(2)), resultSet.getInt(3), resultSet.getString(4), resultSet.getString(5), encodeString(resultSet.getBytes(6)), encodeString(resultSet
                        .getBytes(7)), encodeString(resultSet.getBytes(8)), encodeString(resultSet.getBytes(9)), resultSet.getInt(10), encodeString(resultSet.getBytes(11)), encodeString(resultSet.getBytes(12)), encodeString(resultSet.getBytes(13)), encodeString(resultSet
                        .getBytes(14)), encodeString(resultSet.getBytes(15)), resultSet.getInt(16), resultSet.getInt(17), resultSet.getString(19), resultSet.getString(18), resultSet.getString(20), resultSet.getString(21), resultSet.getInt(22), resultSet.getString(23), resultSet
                        .getString(24), resultSet.getString(25), encodeString(
                        resultSet.getBytes(26)), resultSet.getInt(27), resultSet.getInt(28), resultSet.getInt(29), encodeString(resultSet.getBytes(30)), resultSet.getString(31), resultSet.getString(32), resultSet.getString(33), deadLineHeader, resultSet
                        .getString(36));
                interventionBean.setDt_deb_real(resultSet.getString(34));
                interventionBean.setDt_fin_real(resultSet.getString(35));
                totalJob++;
                interventionBean.setJobPool(resultSet.getBoolean(37));
                if (resultSet.getBoolean(37)) {
                    interventionBean.setDatePref(resultSet.getString(38));
                    interventionBean.setIdJobWindow(resultSet.getInt(39));
                }
                interventionInfoList.add(interventionBean);

                Logger.output("Dao", "addr_interv_ville" + encodeString(resultSet.getBytes(8)));
            }
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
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
        currentJobDataBean = new CurrentJobDataBean(interventionInfoList, totalJob);
        return currentJobDataBean;
    }
}
