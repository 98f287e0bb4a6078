package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.CatalougePieces;
import com.talvidor.beans.Client;
import com.talvidor.beans.Conge;
import com.talvidor.beans.Equipement;
import com.talvidor.beans.Site;
import com.talvidor.utils.Logger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Data access over the connDao connection. Most public methods are synchronized on this instance,
 * so their statements and commits on the shared connection don't interleave.
 */
@SuppressLint("SimpleDateFormat")
public class Dao {


    public Connection connDao;
    /**
     * Stored DT_DEBUT/DT_FIN values are read with this pattern and cut down to the day with
     * dedlineHeaderFormat. For example, a value ending in 14:30:00 keeps only its yyyy-MM-dd part.
     */
    private String currentDateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * This formatter is shared across calls, and SimpleDateFormat keeps mutable state. It is only
     * used inside the synchronized getJobDuration, which serializes its use.
     */
    private SimpleDateFormat jobDurationFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private String dedlineHeaderFormat = "yyyy-MM-dd";

    /**
     * Get up to 15 clients whose name contains the given text, sorted by name.
     * Returns an empty list on any error.
     */
    public synchronized ArrayList<Client> getClient(String nmClient) {
        ArrayList<Client> arrClient = new ArrayList<Client>();
        Client currClient;
        PreparedStatement stmt;
        ResultSet rs = null;
        try {
            // Single quotes are stripped so the search text cannot close the SQL literal. The
            // surrounding % signs match the text anywhere in the name.
            String queryString = "SELECT distinct TOP 15 START AT 1 ID_CLIENT,NM_CLIENT,ADR_CLIENT_RUE,ADR_CLIENT_VILLE,ADR_CLIENT_GLOBALE,"
                    + "ADR_CLIENT_COMPLEMENT,GPS_POSX_CLIENT,GPS_POSY_CLIENT FROM T_CLIENTS WHERE NM_CLIENT LIKE '%"
                    + nmClient.replace("'", "") + "%'";
            stmt = connDao.prepareStatement(queryString);
            rs = stmt.executeQuery();
            while (rs.next()) {
                currClient = new Client(rs.getInt(1), encodeString(rs.getBytes(2)),
                        encodeString(rs.getBytes(3)), encodeString(rs.getBytes(4)),
                        encodeString(rs.getBytes(5)), encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)), encodeString(rs.getBytes(8)));
                arrClient.add(currClient);
            }
            // Sorting happens after TOP 15 and the query has no ORDER BY. The list is therefore
            // the first 15 rows returned, put in name order, not the first 15 names
            // alphabetically.
            Collections.sort(arrClient, new Comparator<Client>() {
                @Override
                public int compare(Client client1, Client client2) {
                    return client1.getNmClient().compareTo(client2.getNmClient());
                }
            });

            rs.close();
            stmt.close();
            // Every read in this class ends with a commit on the shared connection, as in the
            // other methods.
            connDao.commit();
        } catch (final Exception e) {
            Logger.printException(e);
            // Rows read before the failure are discarded; callers get an empty list, never a
            // partial one.
            return new ArrayList<Client>();
        }
        return arrClient;
    }

    /**
     * Get up to 15 sites of the client whose name contains the given text, sorted by name.
     * Returns an empty list on any error.
     */
    public synchronized ArrayList<Site> getSite(String nmSite, int idClient) {
        ArrayList<Site> arrSite = new ArrayList<Site>();
        Site currSite;
        PreparedStatement stmt;
        ResultSet rs = null;
        try {
            String queryString = "SELECT distinct TOP 15 START AT 1 ID_SITE_CLIENT,NM_SITE,ADR_SITE_RUE,ADR_SITE_VILLE,ADR_SITE_GLOBALE,"
                    + "ADR_SITE_COMPLEMENT,GPS_POSX_SITE,GPS_POSY_SITE,ADR_SITE_CP,ADR_SITE_PAYS FROM T_SITES_CLIENTS "
                    + "WHERE ID_CLIENT=" + idClient + " AND NM_SITE LIKE '%" + nmSite.replace("'", "") + "%'";

            stmt = connDao.prepareStatement(queryString);
            rs = stmt.executeQuery();
            while (rs.next()) {
                currSite = new Site(rs.getInt(1), encodeString(rs.getBytes(2)),
                        encodeString(rs.getBytes(3)), encodeString(rs.getBytes(4)),
                        encodeString(rs.getBytes(5)), encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)), encodeString(rs.getBytes(8)),
                        encodeString(rs.getBytes(9)), encodeString(rs.getBytes(10)));
                arrSite.add(currSite);

            }
            Collections.sort(arrSite, new Comparator<Site>() {
                @Override
                public int compare(Site site1, Site site2) {
                    return site1.getNmSite().compareTo(site2.getNmSite());
                }
            });

            rs.close();
            stmt.close();
            connDao.commit();
        } catch (final Exception e) {
            Logger.printException(e);
            return new ArrayList<Site>();
        }
        return arrSite;
    }


    /**
     * Get the Equipements of the Current Client whose name starts with the given text.
     * Returns an empty list on any error.
     *
     * @param idSite -1 (ALL sites)
     */
    public synchronized ArrayList<Equipement> getEquipments(String nmEquipement, int idSite, int idClient) {
        ArrayList<Equipement> arrEquip = new ArrayList<Equipement>();
        Equipement currEquip;
        PreparedStatement stmt;
        ResultSet rs = null;
        try {
            String qryEquipments = nmEquipement.replace("'", "");

            String queryString = "SELECT distinct TOP 15 START AT 1ID_EQUIPEMENT_CLIENT,NM_EQUIPEMENT FROM T_EQUIPEMENTS_CLIENTS"
                    + " WHERE ID_CLIENT=" + idClient;

            // An idSite of -1 adds no site filter, so equipment from every site of the client is
            // returned.
            if (idSite != -1)
                queryString = queryString + " AND ID_SITE_CLIENT=" + idSite;

            // Only a trailing % is used here, so this is a prefix match. Clients and sites match
            // anywhere in the name.
            queryString = queryString + " AND NM_EQUIPEMENT LIKE '" + qryEquipments + "%'";

            stmt = connDao.prepareStatement(queryString);

            rs = stmt.executeQuery();
            while (rs.next()) {
                currEquip = new Equipement(rs.getInt(1), encodeString(rs.getBytes(2)), rs.getInt(3));
                arrEquip.add(currEquip);
            }
            Collections.sort(arrEquip, new Comparator<Equipement>() {
                @Override
                public int compare(Equipement equipement1, Equipement equipement2) {
                    return equipement1.getNmEquipement().compareTo(equipement2.getNmEquipement());
                }
            });

            rs.close();
            stmt.close();
            connDao.commit();

        } catch (final Exception e) {
            Logger.printException(e);
            return new ArrayList<Equipement>();
        }

        return arrEquip;
    }

    /**
     * Get Filtered Pieces whose name contains the given text
     */
    public ArrayList<CatalougePieces> getFiltredPices(String nmPiece, String equipID) {
        ArrayList<CatalougePieces> arrPiece = new ArrayList<CatalougePieces>();
        CatalougePieces currPiece;
        int idPiece;
        PreparedStatement stmt;
        ResultSet rs = null;
        try {

            // Here the ordering is done in SQL, so TOP 30 keeps the first 30 names alphabetically.
            // Only rows with a null DT_SUPPR are listed.
            String queryString = "SELECT distinct TOP 30 START AT 1 ID_PIECE, NM_PIECE ,PRIX_PIECE FROM TREF_PIECES WHERE NM_PIECE LIKE '%"
                    + nmPiece.replace("'", "") + "%' AND DT_SUPPR is NULL ORDER BY NM_PIECE ";

            stmt = connDao.prepareStatement(queryString);
            rs = stmt.executeQuery();
            while (rs.next()) {

                idPiece = rs.getInt(1);

                // This runs one additional lookup per returned piece, so up to 30 extra calls per
                // search.
                String pieceNum = getNumberOfPices(String.valueOf(idPiece), equipID);

                // The price is read as a float and turned into text. For example, 12.5 gives
                // "12.5" and 10 gives "10.0".
                currPiece = new CatalougePieces(String.valueOf(idPiece), encodeString(rs.getBytes(2)), String.valueOf(rs.getFloat(3)), pieceNum);
                arrPiece.add(currPiece);

            }
            rs.close();
            stmt.close();
            connDao.commit();
        } catch (final Exception e) {
            Logger.printException(e);
        }


        return arrPiece;

    }

    /**
     * Get Conge
     */
    public synchronized Vector<Conge> getConge() {

        Vector<Conge> vect_conge = new Vector<Conge>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String date = null;

        try {
            String qry = "SELECT ID_REMOTE,TREF_TYPE_CONGE.ID_TYPE_CONGE,DT_DEBUT,DT_FIN,NOTES,NOM_TYPE_CONGE,COULEUR_CONGE,ID_USER,ID_GROUPE,FL_UNAVAILABLE,FL_PAYABLE " +
                    "FROM T_CONGE,TREF_TYPE_CONGE WHERE " +
                    "T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE AND TREF_TYPE_CONGE.DT_SUPPR IS NULL AND T_CONGE.DT_SUPPR IS NULL AND TREF_TYPE_CONGE.FL_CLOCK = 0 " +
                    "ORDER BY DT_DEBUT DESC";
            stmt = getConnectionObj().prepareStatement(qry);
            rs = stmt.executeQuery();
            while (rs.next()) {

                // date holds the day of the first row's DT_DEBUT. If parsing fails it stays null,
                // and the next row tries again.
                if (date == null) {
                    try {
                        date = getHeaderDateWithRequiredPattern(rs.getString(3), currentDateFormat, dedlineHeaderFormat);
                        Logger.log("Date DEbut if ", date + "");

                    } catch (ParseException e1) {
                        Logger.printException(e1);
                    }
                } else {

                    String dateFin = "";
                    try {
                        // DT_FIN may be null; dateFin then stays "".
                        if (rs.getString(4) != null)
                            dateFin = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat, dedlineHeaderFormat);

                    } catch (ParseException e1) {
                        Logger.printException(e1);
                    }
                    if (!(date.equals(dateFin))) {

                    }
                }

                Conge currCongeObj = new Conge(rs.getString(1), rs.getInt(2),
                        rs.getString(3), rs.getString(4),
                        encodeString(rs.getBytes(5)), encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)), "",
                        String.valueOf(rs.getInt(8)), String.valueOf(rs.getInt(9)), rs.getInt(10), rs.getInt(11));

                vect_conge.add(currCongeObj);

            }
        } catch (final Exception e) {
            // Errors are only logged, and the rows built so far are returned. The finally block
            // still closes the result set and statement and commits.
            Log.i("--", e.toString() + "");
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return vect_conge;
    }

    /**
     * Get all the Conge (unsynchronized variant)
     */
    public Vector<Conge> getCongeIncludingDriving() {

        Vector<Conge> vect_conge = new Vector<Conge>();
        PreparedStatement stmt;
        ResultSet rs;
        String date = null;
        try {
            String qry = "SELECT ID_REMOTE,TREF_TYPE_CONGE.ID_TYPE_CONGE,DT_DEBUT,DT_FIN,NOTES,NOM_TYPE_CONGE,COULEUR_CONGE,ID_USER,ID_GROUPE,FL_UNAVAILABLE,FL_PAYABLE " +
                    "FROM T_CONGE,TREF_TYPE_CONGE WHERE " +
                    "T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE AND TREF_TYPE_CONGE.DT_SUPPR IS NULL AND T_CONGE.DT_SUPPR IS NULL AND TREF_TYPE_CONGE.FL_CLOCK = 0 " +
                    "ORDER BY DT_DEBUT DESC";
            stmt = getConnectionObj().prepareStatement(qry);
            rs = stmt.executeQuery();
            while (rs.next()) {

                if (date == null) {
                    try {
                        date = getHeaderDateWithRequiredPattern(rs.getString(3), currentDateFormat, dedlineHeaderFormat);
                        Logger.log("Date DEbut if ", date + "");

                    } catch (ParseException e1) {
                        Logger.printException(e1);
                    }
                } else {
                    String dateFin = "";
                    try {
                        if (rs.getString(4) != null)
                            dateFin = getHeaderDateWithRequiredPattern(rs.getString(4), currentDateFormat, dedlineHeaderFormat);
                    } catch (ParseException e1) {
                        Logger.printException(e1);
                    }
                    if (!(date.equals(dateFin))) {

                    }
                }

                Conge currCongeObj = new Conge(rs.getString(1), rs.getInt(2),
                        rs.getString(3), rs.getString(4),
                        encodeString(rs.getBytes(5)), encodeString(rs.getBytes(6)),
                        encodeString(rs.getBytes(7)), "",
                        String.valueOf(rs.getInt(8)), String.valueOf(rs.getInt(9)), rs.getInt(10), rs.getInt(11));

                vect_conge.add(currCongeObj);

            }

            rs.close();
            stmt.close();
            connDao.commit();
        } catch (final Exception e) {
            Log.i("--", e.toString() + "");
        }
        return vect_conge;
    }

    /**
     * Getting unavlablity counts
     */
    public synchronized int getUnavabilityCounts() {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        int unavabilityCount = 0;
        try {
            // Uses the same join and DT_SUPPR/FL_CLOCK filters as getConge, so the count equals
            // the number of rows getConge reads.
            String queryString = "SELECT COUNT(ID_REMOTE) FROM T_CONGE,TREF_TYPE_CONGE WHERE T_CONGE.ID_TYPE_CONGE=TREF_TYPE_CONGE.ID_TYPE_CONGE " +
                    "AND TREF_TYPE_CONGE.DT_SUPPR IS NULL AND TREF_TYPE_CONGE.FL_CLOCK = 0 AND T_CONGE.DT_SUPPR IS NULL";
            stmt = getConnectionObj().prepareStatement(queryString);
            rs = stmt.executeQuery();
            // COUNT yields one row. The result is 0 if the query fails.
            while (rs.next()) {
                unavabilityCount = rs.getInt(1);
            }
        } catch (final Exception e) {
            Log.i("--", e.toString() + "");
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return unavabilityCount;
    }

    /**
     * Get the planned duration of the intervention's type as a time of day,
     * falling back to 02:00 when none is set or on error
     */
    public synchronized Date getJobDuration(String idIntervention) {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        int durationId = 0;
        String duration = null;
        Date time = null;
        try {
            // The id is compared as a quoted string, with any single quotes removed first.
            String query = "SELECT T_INTERVENTIONS.ID_TYPE_INTERVENTION FROM T_INTERVENTIONS WHERE ID_INTERVENTION='" + idIntervention.replace("'", "") + "'";
            stmt = getConnectionObj().prepareStatement(query);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // If no intervention matches, durationId stays 0 and the next query looks up type
                // 0.
                durationId = rs.getInt(1);
            }
            rs.close();
            stmt.close();
            connDao.commit();


            // The first result set and statement are closed above before these variables are
            // reused, so the finally block only has to handle the second pair.
            String query2 = "SELECT HR_DUREE_INTERVENTION FROM TREF_TYPE_INTERVENTION WHERE ID_TYPE_INTERVENTION=" + durationId;
            stmt = getConnectionObj().prepareStatement(query2);
            rs = stmt.executeQuery();
            while (rs.next()) {
                duration = rs.getString(1);
            }

            // A null or empty duration falls back to two hours.
            if (TextUtils.isEmpty(duration)) duration = "02:00";


            try {
                // Only the hour and minute fields carry meaning; the date part is the epoch day.
                // For example, "01:30" gives one hour thirty past midnight of that day.
                time = jobDurationFormat.parse(duration);
            } catch (ParseException e1) {
                Logger.printException(e1);
            }
        } catch (final Exception e) {
            Log.i("--", e.toString() + "");
            try {
                // Any database error falls back to 02:00.
                time = jobDurationFormat.parse("02:00");
            } catch (ParseException e1) {
                Logger.printException(e1);
            }
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            try {
                connDao.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return time;
    }
}
