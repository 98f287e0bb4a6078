package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Equipement;
import com.talvidor.beans.Site;
import com.talvidor.utils.Logger;
import java.util.ArrayList;

/**
 * Every method is synchronized on the instance, so calls on one Dao run one at a time. Read
 * failures are only logged; callers get an empty list, zero or null instead of an exception.
 */
@SuppressLint("SimpleDateFormat")
public class Dao
{
    public Connection connDao;

    /**
     * A value of -1 means that id is not used as a filter. Rows with DT_SUPPR set are not counted.
     * Returns 0 on any failure.
     */
    public synchronized int getEquipementsForSiteCount(int idClient, int idSite) {
        int nbr = 0;
        PreparedStatement preparedStatementEquipementSite = null;
        ResultSet resultSetEquip = null;
        try {
            String query = "SELECT count(*) FROM T_EQUIPEMENTS_CLIENTS  WHERE  ";
            if (idSite != -1 && idClient != -1)
                query = "SELECT count(*) FROM T_EQUIPEMENTS_CLIENTS  WHERE   DT_SUPPR IS NULL AND ID_CLIENT=" + idClient
                        + " AND ID_SITE_CLIENT=" + idSite;
            else if (idSite != -1)
                query = "SELECT count(*) FROM T_EQUIPEMENTS_CLIENTS  WHERE  DT_SUPPR IS NULL AND ID_SITE_CLIENT=" + idSite;
            else if (idClient != -1)
                query = "SELECT count(*) FROM T_EQUIPEMENTS_CLIENTS  WHERE  DT_SUPPR IS NULL AND ID_CLIENT=" + idClient;

            preparedStatementEquipementSite = getConnectionObj().prepareStatement(query);
            resultSetEquip = preparedStatementEquipementSite.executeQuery();
            // count(*) yields a single row, so nbr takes that value.
            while (resultSetEquip.next())
                nbr = resultSetEquip.getInt(1);
            Log.e("size", "" + nbr);
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            // The result set is closed before its statement. Each close has its own try, so one
            // failure still lets the other close and the commit run.
            if (resultSetEquip != null)
                try {
                    resultSetEquip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (preparedStatementEquipementSite != null)
                try {
                    preparedStatementEquipementSite.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // The commit runs after every read, whether or not the query succeeded.
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nbr;
    }
    /**
     * Returns the client's sites that have no DT_SUPPR, ordered by NM_SITE, or an empty list on
     * failure.
     */
    public synchronized ArrayList<Site> getSitesForClient(int idClient) {
        ArrayList<Site> listSite = new ArrayList<>();
        PreparedStatement preparedStatementSitesClients = null;
        ResultSet resultSetSites = null;
        try {
            String sites = "SELECT  ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,ADR_SITE_CP,ADR_SITE_PAYS FROM T_SITES_CLIENTS WHERE ID_CLIENT="
                    + idClient + "AND T_SITES_CLIENTS.DT_SUPPR IS NULL ORDER BY NM_SITE";
            preparedStatementSitesClients = getConnectionObj().prepareStatement(sites);

            resultSetSites = preparedStatementSitesClients.executeQuery();
            while (resultSetSites.next()) {
                // Column indexes follow the SELECT order, 1 to 10. The Site constructor must
                // receive them in that same order.
                listSite.add(new Site(resultSetSites.getInt(1), encodeString(resultSetSites.getBytes(2)),
                        encodeString(resultSetSites.getBytes(3)), encodeString(resultSetSites.getBytes(4)),
                        encodeString(resultSetSites.getBytes(5)), encodeString(resultSetSites.getBytes(6)),
                        encodeString(resultSetSites.getBytes(7)), encodeString(resultSetSites.getBytes(8)),
                        encodeString(resultSetSites.getBytes(9)), encodeString(resultSetSites.getBytes(10))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSetSites != null)
                try {
                    resultSetSites.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (preparedStatementSitesClients != null)
                try {
                    preparedStatementSitesClients.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listSite;
    }

    /**
     * Rows are kept only when ID_CLIENT is above zero and getClientDetail returns at least one
     * row. Deleted sites are not filtered here, unlike getSitesForClient. The nested call is
     * synchronized on this same Dao, which works because Java monitors are reentrant.
     */
    public synchronized ArrayList<Site> getSitesDetail(int idSite) {
        ArrayList<Site> listSite = new ArrayList<>();
        PreparedStatement preparedStatementSitesClients = null;
        ResultSet resultSetSites = null;
        try {
            String sites = "SELECT  ID_SITE_CLIENT,ID_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,ADR_SITE_CP,ADR_SITE_PAYS FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT="
                    + idSite;
            preparedStatementSitesClients = getConnectionObj().prepareStatement(sites);

            resultSetSites = preparedStatementSitesClients.executeQuery();
            while (resultSetSites.next()) {
                // Short-circuit evaluation means a site with ID_CLIENT of zero or below is dropped
                // without calling getClientDetail.
                if (resultSetSites.getInt(2) > 0 && getClientDetail(resultSetSites.getInt(2)).size() != 0)
                    listSite.add(new Site(resultSetSites.getInt(1), resultSetSites.getInt(2),
                            encodeString(resultSetSites.getBytes(3)), encodeString(resultSetSites.getBytes(4)),
                            encodeString(resultSetSites.getBytes(5)), encodeString(resultSetSites.getBytes(6)),
                            encodeString(resultSetSites.getBytes(7)), encodeString(resultSetSites.getBytes(8)),
                            encodeString(resultSetSites.getBytes(9)), encodeString(resultSetSites.getBytes(10)),
                            encodeString(resultSetSites.getBytes(11))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSetSites != null)
                try {
                    resultSetSites.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (preparedStatementSitesClients != null)
                try {
                    preparedStatementSitesClients.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listSite;
    }

    /**
     * If several rows match, the last one wins. Returns null when no row matches or the query
     * fails.
     */
    public synchronized Site getSites(int idSite) {
        Site site = null;
        PreparedStatement preparedStatementSitesClients = null;
        ResultSet resultSetSites = null;
        try {
            String sites = "SELECT  ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_GLOBALE,ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,ADR_SITE_CP,ADR_SITE_PAYS FROM T_SITES_CLIENTS WHERE ID_SITE_CLIENT="
                    + idSite;
            preparedStatementSitesClients = getConnectionObj().prepareStatement(sites);
            resultSetSites = preparedStatementSitesClients.executeQuery();
            while (resultSetSites.next()) {
                site = new Site(resultSetSites.getInt(1), encodeString(resultSetSites.getBytes(2)),
                        encodeString(resultSetSites.getBytes(3)), encodeString(resultSetSites.getBytes(4)),
                        encodeString(resultSetSites.getBytes(5)), encodeString(resultSetSites.getBytes(6)),
                        encodeString(resultSetSites.getBytes(7)), encodeString(resultSetSites.getBytes(8)),
                        encodeString(resultSetSites.getBytes(9)), encodeString(resultSetSites.getBytes(10)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSetSites != null)
                try {
                    resultSetSites.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (preparedStatementSitesClients != null)
                try {
                    preparedStatementSitesClients.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return site;
    }
    /**
     * Returns equipment with no DT_SUPPR, ordered by NM_EQUIPEMENT, filtered by whichever of
     * idClient and idSite is not -1.
     */
    public synchronized ArrayList<Equipement> getEquipementsForSite(int idClient, int page, int idSite, int perPage) {
        ArrayList<Equipement> listEquipements = new ArrayList<>();
        PreparedStatement preparedStatementEquipementSite = null;
        ResultSet resultSetEquip = null;
        try {
            String query = "";
            // Branch order matters. When idSite is -1, only the client filter applies, so the last
            // branch is reached only when idSite is set and idClient is -1.
            if (idSite != -1 && idClient != -1)
                query = "SELECT ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT,ID_SITE_CLIENT FROM T_EQUIPEMENTS_CLIENTS WHERE ID_CLIENT="
                        + idClient + " AND (ID_SITE_CLIENT=" + idSite + " ) AND T_EQUIPEMENTS_CLIENTS.DT_SUPPR IS NULL  ORDER BY NM_EQUIPEMENT";

            else if (idSite == -1)
                query = "SELECT ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT,ID_SITE_CLIENT FROM T_EQUIPEMENTS_CLIENTS WHERE ID_CLIENT="
                        + idClient + " AND T_EQUIPEMENTS_CLIENTS.DT_SUPPR IS NULL  ORDER BY NM_EQUIPEMENT";

            else if (idClient == -1)
                query = "SELECT ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT,ID_SITE_CLIENT FROM T_EQUIPEMENTS_CLIENTS WHERE ID_SITE_CLIENT="
                        + idSite + " AND T_EQUIPEMENTS_CLIENTS.DT_SUPPR IS NULL  ORDER BY NM_EQUIPEMENT";

            preparedStatementEquipementSite = getConnectionObj().prepareStatement(query);
            resultSetEquip = preparedStatementEquipementSite.executeQuery();
            while (resultSetEquip.next()) {
                // Columns 1 to 3 map to the id, the decoded name and the site id, in the
                // Equipement constructor's order.
                listEquipements.add(new Equipement(resultSetEquip.getInt(1), encodeString(resultSetEquip.getBytes(2)),resultSetEquip.getInt(3)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resultSetEquip != null)
                try {
                    resultSetEquip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (preparedStatementEquipementSite != null)
                try {
                    preparedStatementEquipementSite.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listEquipements;

    }

    /**
     * String.valueOf turns a null argument into the text "null", which is then written inside the
     * quotes. The result of executeDDL is passed back unchanged.
     */
    public synchronized boolean replanifInterv(String idInterv, String dateDeb, String dateFin) {
        // Single quotes are doubled so the values stay inside the SQL string literals.
        String updateDt = "UPDATE T_INTERVENTIONS SET DT_DEB_PREV=DATETIME('" + String.valueOf(dateDeb).replace("'", "''")
            + "'),DT_FIN_PREV=DATETIME('" + String.valueOf(dateFin).replace("'", "''") + "') WHERE ID_INTERVENTION='"
            + String.valueOf(idInterv).replace("'", "''") + "'";
        return executeDDL(updateDt);
    }

    /**
     * Clears the planned dates and the assigned user and sets the status to 0. The executeDDL
     * result is ignored.
     */
    public synchronized void rejectIntervention(String idInterv) {
        // Single quotes are doubled so the value stays inside the SQL string literal.
        String query = "UPDATE T_INTERVENTIONS SET DT_DEB_PREV = NULL,DT_FIN_PREV = NULL,ID_USER = NULL,CD_STATUT_INTERV = 0 WHERE ID_INTERVENTION='"
            + String.valueOf(idInterv).replace("'", "''") + "'";
        executeDDL(query);
    }

    /**
     * Commits before release so pending changes are kept. Does nothing when connDao is null, and
     * failures are only logged.
     */
    public synchronized void closeDatabase() {
        try {
            if (connDao != null) {
                connDao.commit();
                connDao.release();
            }
        } catch (Exception e) {
           Logger.printException(e);
        }
    }

}
