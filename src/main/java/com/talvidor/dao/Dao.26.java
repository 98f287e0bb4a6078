package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Item;
import com.talvidor.beans.ReportsCategoryItem;
import com.talvidor.beans.ReportsStartAndEndTime;
import com.talvidor.utils.Logger;
import com.talvidor.utils.ReportsItems;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;

    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";

    public synchronized String getToComeJobCount() {

        ResultSet res = null;
        // Stays null if the query fails, whereas getToJobPoolCount returns "0" in that case.
        String count = null;
        PreparedStatement stmt = null;
        try {
            // Counts jobs planned strictly after today with a status below 3. The join leaves out
            // jobs whose type has no row in TREF_TYPE_INTERVENTION.
            String query = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
                    "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
                    "AND date(dt_deb_prev) > CURRENT DATE AND CD_STATUT_INTERV <3";
            stmt = getConnectionObj().prepareStatement(query);
            res = stmt.executeQuery();
            // COUNT always yields exactly one row, so first() is enough.
            res.first();
            count = res.getString(1);

        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the query failed; a commit failure is only printed.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /*To get the JOb POOL COUNT */
    public synchronized String getToJobPoolCount() {
        String count = "0";
        ResultSet res = null;
        PreparedStatement stmt = null;
        try {
            String query = "SELECT COUNT(ID_INTERVENTION) FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION " +
                    "WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION " +
                    "AND T_INTERVENTIONS.FL_POOL=1 AND CD_STATUT_INTERV = 0";

            stmt = getConnectionObj().prepareStatement(query);
            res = stmt.executeQuery();
            res.first();
            count = res.getString(1);
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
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
        return count;
    }

    /**
     * Total suspended time of the job in milliseconds, or 0 if there are no closed intervals or
     * the query fails.
     */
    public synchronized long suspendedTimeDiffrence(String jobId) {
        long diff = 0;
        ResultSet res = null;
        PreparedStatement stmt = null;
        String query = "SELECT DT_FIN,DT_DEBUT  FROM T_TEMPS_INTERV  WHERE ID_INTERVENTION=?";
        try {
            stmt = getConnectionObj().prepareStatement(query);
            stmt.set(1, jobId);
            res = stmt.executeQuery();
            while (res.next()) {
                try {
                    // Rows with no end time (an interval still open) add nothing to the total.
                    if (!TextUtils.isEmpty(res.getString(1))) {
                        diff = diff + getJobSuspendTime(res.getString(1), res.getString(2));
                        Logger.log("Dao", "JOB CHECK TIME START END  START_TIME====>"+res.getString(2));
                        Logger.log("Dao", "JOB CHECK TIME START END  END_TIME====>"+res.getString(1));
                    }
                } catch (Exception e) {
                    Logger.printException(e);
                }

            }

        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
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
        return diff;
    }

    /**
     * The first argument is the later (end) time and the second the start. The result is end minus
     * start in milliseconds; for example, 10:30:00 minus 10:00:00 on the same day gives 1,800,000.
     * Unparsable input gives 0.
     */
    public synchronized long getJobSuspendTime(String jobSuspendedTime, String jobSuspendedTimeStart) {
        long diffTime = 0;
        // A new formatter for each call, because SimpleDateFormat must not be shared across
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date jobDateStart = format.parse(jobSuspendedTime);
            Date jobDateSuspendedTime = format.parse(jobSuspendedTimeStart);
            diffTime = jobDateStart.getTime() - jobDateSuspendedTime.getTime();
        } catch (Exception e) {
            Logger.printException(e);
        }
        return diffTime;
    }

    /**
     * Returns the items whose condition chains are all met, sorted. Items with cond 0 are kept
     * unconditionally.
     */
    public synchronized Vector<Item> cleanListItem(HashMap<Integer, Item> hList) {
        Vector<Item> hListTemp = new Vector<Item>();
        Iterator<Item> ite = hList.values().iterator();
        while (ite.hasNext()) {
            Item item = new Item();
            item = ite.next();
            if (item.getCond() == 0) {
                hListTemp.add(item);
            } else {
                // walk up the chain of parent conditions; the item is kept only if every one is met
                boolean result = false;
                // Works on a copy so moving up the chain never changes the item stored in hList.
                Item itemTmp = new Item(item.getCond(), item.getVal_cond(), item.getValeurNet());
                itemTmp.setIdTypeItem(item.getIdTypeItem());
                int id_temp = itemTmp.getCond();
                while (id_temp != 0) {
                    Item itemParent = hList.get(itemTmp.getCond());
                    // A type-5 parent always takes the operator comparison below, even when its
                    // value matches the condition string exactly; any other parent needs an exact
                    // string match.
                    if (!itemTmp.getVal_cond().equals(itemParent.getValeurNet()) || itemParent.getIdTypeItem() == 5) {
                        if (itemParent.getIdTypeItem() != 5) {
                            id_temp = 0;
                            result = false;
                            itemTmp.setCond(0);
                        } else {
                            // For type-5 parents the condition is one operator character followed
                            // by a number. For example, "<10" against a parent value of "7" passes
                            // because 10 > 7, and ">10" against "7" fails.
                            String str = itemTmp.getVal_cond();
                            String cond = str.substring(0, 1);
                            String val_cond = str.substring(1);
                            // A type-5 parent with no value hides the item whatever the operator
                            // is.
                            if (itemParent.getValeurNet().equals("")) {
                                id_temp = 0;
                                result = false;
                                itemTmp.setCond(0);
                            } else if (cond.toString().equals("=") && (Float.parseFloat(val_cond) == Float.parseFloat(itemParent.getValeurNet()))) {
                                // The parent's own condition becomes the next link, so an item is
                                // kept only if every ancestor up to one with cond 0 is satisfied.
                                itemTmp = new Item(itemParent.getCond(), itemParent.getVal_cond(), itemParent.getValeurNet());
                                id_temp = itemTmp.getCond();
                                result = true;
                            } else if (cond.toString().equals("<") && (Float.parseFloat(val_cond) > Float.parseFloat(itemParent.getValeurNet()))) {
                                itemTmp = new Item(itemParent.getCond(), itemParent.getVal_cond(), itemParent.getValeurNet());
                                id_temp = itemTmp.getCond();
                                result = true;
                            } else if (cond.toString().equals(">") && (Float.parseFloat(val_cond) < Float.parseFloat(itemParent.getValeurNet()))) {
                                itemTmp = new Item(itemParent.getCond(), itemParent.getVal_cond(), itemParent.getValeurNet());
                                id_temp = itemTmp.getCond();
                                result = true;
                            } else {
                                id_temp = 0;
                                result = false;
                                itemTmp.setCond(0);
                            }
                        }

                    } else {
                        itemTmp = new Item(itemParent.getCond(), itemParent.getVal_cond(), itemParent.getValeurNet());
                        id_temp = itemTmp.getCond();
                        result = true;
                    }

                }
                // result is true only if the last link checked passed; any failed link ends the
                // walk with false.
                if (result)
                    hListTemp.add(item);
            }

        }
        // HashMap iteration order is unspecified, so sorting gives a fixed display order.
        if (!hListTemp.isEmpty())
            Collections.sort(hListTemp);
        return hListTemp;
    }

    public synchronized ArrayList<ReportsItems> getAllCategoriesOfJob(int idModelRapport, String idIntervention, int ReportType, String valNet) {

        ArrayList<ReportsItems> allItemCategoriesList = new ArrayList<ReportsItems>();
        ResultSet resCategoriesList = null;
        PreparedStatement stmtCategoriesList = null;
        try {
            // idModelRapport is an int, so concatenating it can only add digits to the SQL.
            String queryCategoryList = "SELECT ID_MODELE_FAMILLE,NM_MODELE_FAMILLE FROM TREF_MODELE_FAMILLE " +
                    "WHERE ID_MODELE_RAPPORT=" + idModelRapport + " ORDER BY TRIE_CONDITION_FAMILLE ASC";
            stmtCategoriesList = getConnectionObj().prepareStatement(queryCategoryList);
            resCategoriesList = stmtCategoriesList.executeQuery();

            while (resCategoriesList.next()) {
                ReportsCategoryItem reportsCategoryItem = new ReportsCategoryItem(resCategoriesList.getString(2), resCategoriesList.getInt(1));
                HashMap<Integer, Item> listItem = getAllItem(idIntervention, resCategoriesList.getInt(1), ReportType);
                // The category header goes in before its visible items, so the list alternates
                // headers and item runs in TRIE_CONDITION_FAMILLE order. A header is added even
                // when all its items are filtered out.
                allItemCategoriesList.add(reportsCategoryItem);
                Vector<Item> items = cleanListItem(listItem);
                allItemCategoriesList.addAll(items);

            }

        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (resCategoriesList != null) {
                try {
                    resCategoriesList.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stmtCategoriesList != null) {
                try {
                    stmtCategoriesList.close();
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
        return allItemCategoriesList;
    }

    public synchronized ReportsStartAndEndTime getStartAndEndDateForJob(String jobId) {
        String jobStartTime = "";
        String jobEndTime = "";
        String jobStartDate = "";
        String jobEndDate = "";
        // Stays null when the job has no row or a conversion fails. If there are several rows, the
        // last good one wins.
        ReportsStartAndEndTime reportsStartAndEndTime = null;
        ResultSet res = null;
        PreparedStatement stmt = null;
        try {
            String query = "SELECT DT_DEB_REAL,DT_FIN_REAL FROM T_INTERVENTIONS WHERE ID_INTERVENTION=?";
            stmt = getConnectionObj().prepareStatement(query);
            stmt.set(1, jobId);
            res = stmt.executeQuery();
            while (res.next()) {
                try {
                    jobStartDate = getReportDateWithDevicePreset(res.getString(1), currentDateFormat);
                    jobEndDate = getReportDateWithDevicePreset(res.getString(2), currentDateFormat);
                    // The first argument is the end time (DT_FIN_REAL) and this local is later
                    // passed as the constructor's fourth argument. With the line below, both swaps
                    // cancel out, so the constructor gets DT_DEB_REAL's time third and
                    // DT_FIN_REAL's time fourth. Changing only one of the two swaps the times.
                    jobStartTime = getReportTimeWithDevicePreset(res.getString(2), currentDateFormat);
                    jobEndTime = getReportTimeWithDevicePreset(res.getString(1), currentDateFormat);
                    reportsStartAndEndTime = new ReportsStartAndEndTime(jobStartDate, jobEndDate, jobEndTime, jobStartTime);
                } catch (Exception e) {
                    Logger.printException(e);
                }
            }

        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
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
        return reportsStartAndEndTime;
    }

    public synchronized ArrayList<Date> getAllDates() {
        ArrayList<Date> alDates = new ArrayList<Date>();
        ResultSet res = null;
        PreparedStatement stmt = null;
        try {
            String MAXSTARTTIME = "";
            String MINSTARTTIME = "";
            // With no connection, the method returns an empty list.
            if (getConnectionObj() != null) {
                String query = "SELECT MAX(DT_DEB_PREV),MIN(DT_DEB_PREV)" +
                        "FROM T_INTERVENTIONS,TREF_TYPE_INTERVENTION" +
                        " WHERE T_INTERVENTIONS.ID_TYPE_INTERVENTION=TREF_TYPE_INTERVENTION.ID_TYPE_INTERVENTION ";
                stmt = getConnectionObj().prepareStatement(query);
                res = stmt.executeQuery();
                while (res.next()) {
                    MAXSTARTTIME = res.getString(1);
                    MINSTARTTIME = res.getString(2);
                }
                if (!TextUtils.isEmpty(MAXSTARTTIME) && MAXSTARTTIME.length() > 0
                        && !TextUtils.isEmpty(MINSTARTTIME) && MINSTARTTIME.length() > 0) {
                    alDates = getDates(MINSTARTTIME, MAXSTARTTIME);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(currentDateFormat, Locale.US);
                    String currentDate = sdf.format(new Date());
                    alDates = getDates(currentDate, currentDate);
                }

            }
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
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
        return alDates;
    }

}
