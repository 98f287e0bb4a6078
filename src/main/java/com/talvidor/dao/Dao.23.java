package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.beans.Photo_Pda;
import com.talvidor.utils.Logger;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Controller class for database
 */
@SuppressLint("SimpleDateFormat")
public class Dao {

    public Connection connDao;

    /**
     * Copies one T_INTERVENTIONS row to a new row under idNewIntervention, then stores each photo
     * in lstPhotoDup against the new id. Returns false only when the source query or the photo
     * loop as a whole fails. An insert error is only logged, and the method can still return true.
     */
    public synchronized boolean duplication(String idOldIntervention, String strDateStart, String strDateEnd , String meetingDate, ArrayList<Photo_Pda> lstPhotoDup, String idNewIntervention) {

        // Minute precision only; DT_MODIF appends ":00.000", so a time of 14:05 is stored as
        // 14:05:00.000.
        @SuppressLint("SimpleDateFormat") String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") String strDateTemps = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis());
        int idUser = getUser().getId();
        String strIdUser = String.valueOf(idUser);
        int idCustomer = getIdCustomer();
        PreparedStatement psDt = null;
        ResultSet rsDt = null;
        try {

            // Result columns are read by position, so this list and the rsDt.getString indexes
            // below must change together. Columns 14 (CD_STATUT_INTERV) and 34 (DT_MEETING) are
            // selected but never copied: the status is recomputed and the meeting date comes from
            // meetingDate.
            String strSqlDup = "SELECT ID_TYPE_INTERVENTION ," +
                    "ID_CLIENT ," +
                    "DESCR_INTERVENTION ," +
                    "PRIORITE_INTERVENTION ," +
                    "ADR_INTERV_RUE ," +
                    "ADR_INTERV_CP ," +
                    "ADR_INTERV_VILLE ," +
                    "ADR_INTERV_PAYS ," +
                    "GPS_POSX_INTERV ," +
                    "GPS_POSY_INTERV ," +
                    "SIGN_CLIENT ," +
                    "SIGN_USER ," +
                    "TXT_COMMENTAIRE_INTERV ," +
                    "CD_STATUT_INTERV ," +
                    "ID_USER_VALIDATION ," +
                    "DT_VALIDATION ," +
                    "NOM_CLIENT_INTERV ," +
                    "ID_MODELE_RAPPORT ," +
                    "REF_CUSTOMER ," +
                    "ID_SITE ," +
                    "ID_EQUIPEMENT ," +
                    "NOM_CONTACT ," +
                    "PRENOM_CONTACT ," +
                    "TEL_CONTACT ," +
                    "NOM_SITE_INTERV ," +
                    "NOM_EQUIPEMENT_INTERV ," +
                    "ADR_INTERV_GLOBALE ," +
                    "ADR_INTERV_COMPLEMENT ," +
                    "NO_INT_CUST ," +
                    "NM_CLIENT_SIGN ," +
                    "NM_TECH_SIGN ," +
                    "NM_FACTURE_SIGN ," +
                    "MOBILE_CONTACT ," +
                    "DT_MEETING ," +
                    "ID_INTERVENTION_MERE " +
                    "FROM T_INTERVENTIONS WHERE ID_INTERVENTION = ?";

            psDt = getConnectionObj().prepareStatement(strSqlDup);
            psDt.set(1, idOldIntervention);
            rsDt = psDt.executeQuery();
        } catch (Exception e) {
            Logger.printException(e);
            // Nothing has been written yet, so a failure here leaves the database unchanged.
            return false;
        }

        try {
            // Each matching source row is inserted under the same idNewIntervention.
            while (rsDt.next()) {

                PreparedStatement daoPs = getConnectionObj().prepareStatement("INSERT INTO T_INTERVENTIONS " +
                        "(ID_INTERVENTION," +
                        "ID_CUSTOMER," +
                        "ID_TYPE_INTERVENTION ," +
                        "ID_CLIENT ," +
                        "ID_USER ," +
                        "DESCR_INTERVENTION ," +
                        "PRIORITE_INTERVENTION ," +
                        "DT_DEB_PREV ," +
                        "DT_FIN_PREV ," +
                        "DT_DEB_REAL ," +
                        "DT_FIN_REAL ," +
                        "ADR_INTERV_RUE ," +
                        "ADR_INTERV_CP ," +
                        "ADR_INTERV_VILLE ," +
                        "ADR_INTERV_PAYS ," +
                        "GPS_POSX_INTERV ," +
                        "GPS_POSY_INTERV ," +
                        "SIGN_CLIENT ," +
                        "SIGN_USER ," +
                        "TXT_COMMENTAIRE_INTERV ," +
                        "CD_STATUT_INTERV ," +
                        "ID_USER_VALIDATION ," +
                        "DT_VALIDATION ," +
                        "DT_MODIF ," +
                        "DT_SUPPR ," +
                        "NOM_CLIENT_INTERV ," +
                        "ID_MODELE_RAPPORT ," +
                        "REF_CUSTOMER ," +
                        "ID_SITE ," +
                        "ID_EQUIPEMENT ," +
                        "NOM_CONTACT ," +
                        "PRENOM_CONTACT ," +
                        "TEL_CONTACT ," +
                        "NOM_SITE_INTERV ," +
                        "NOM_EQUIPEMENT_INTERV ," +
                        "ADR_INTERV_GLOBALE ," +
                        "ADR_INTERV_COMPLEMENT ," +
                        "NO_INT_CUST ," +
                        "ID_USER_LAST_MODIF ," +
                        "NM_CLIENT_SIGN ," +
                        "NM_TECH_SIGN ," +
                        "NM_FACTURE_SIGN ," +
                        "MOBILE_CONTACT ," +
                        "DT_MEETING ," +
                        "ID_INTERVENTION_MERE) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?)");

                daoPs.set(1, idNewIntervention);
                daoPs.set(2, idCustomer);
                daoPs.set(3, rsDt.getString(1));
                // A client id of 0 is stored as NULL rather than 0.
                int idClient = rsDt.getInt(2);
                if (idClient == 0) {
                    daoPs.setNull(4);
                }else{
                    daoPs.set(4, idClient);
                }

                daoPs.set(5, strIdUser);
                daoPs.set(6, rsDt.getString(3));
                daoPs.set(7, rsDt.getString(4));
                daoPs.set(8, strDateStart);
                daoPs.set(9, strDateEnd);
                // The copy starts with no actual start or end time.
                daoPs.setNull(10);
                daoPs.setNull(11);
                daoPs.set(12, rsDt.getString(5));
                daoPs.set(13, rsDt.getString(6));
                daoPs.set(14, rsDt.getString(7));
                daoPs.set(15, rsDt.getString(8));
                daoPs.set(16, rsDt.getString(9));
                daoPs.set(17, rsDt.getString(10));
                daoPs.set(18, rsDt.getString(11));
                daoPs.set(19, rsDt.getString(12));
                daoPs.set(20, rsDt.getString(13));

                // STATUT INTERV
                if (strDateStart == null && strDateEnd == null) {
                    // Status is 0 when neither planned date is given, otherwise 2; the source
                    // status is ignored.
                    daoPs.set(21, 0);
                } else {
                    daoPs.set(21, 2);
                }

                daoPs.set(22, rsDt.getString(15));
                String dateValidation = rsDt.getString(16);
                if (TextUtils.isEmpty(dateValidation)) {
                    daoPs.setNull(23);
                }else{
                    daoPs.set(23, dateValidation);
                }

                daoPs.set(24, strDate + ":00.000");

                // The copy is never marked deleted.
                daoPs.setNull(25);

                daoPs.set(26, rsDt.getString(17));
                daoPs.set(27, rsDt.getString(18));
                daoPs.set(28, rsDt.getString(19));
                daoPs.set(29, rsDt.getString(20));
                daoPs.set(30, rsDt.getString(21));
                daoPs.set(31, rsDt.getString(22));
                daoPs.set(32, rsDt.getString(23));
                daoPs.set(33, rsDt.getString(24));
                daoPs.set(34, rsDt.getString(25));
                daoPs.set(35, rsDt.getString(26));
                daoPs.set(36, rsDt.getString(27));
                daoPs.set(37, rsDt.getString(28));

                daoPs.set(38, rsDt.getString(29));

                // ID_USER and ID_USER_LAST_MODIF both take the current user, once as text and once
                // as an int.
                daoPs.set(39, idUser);

                daoPs.set(40, rsDt.getString(30));
                daoPs.set(41, rsDt.getString(31));
                daoPs.set(42, rsDt.getString(32));

                // MOBILE_CONTACT
                daoPs.set(43,rsDt.getString(33));

                // DT_MEETING: meeting date
                if (TextUtils.isEmpty(meetingDate)) {
                    // SET NULL
                    daoPs.setNull(44);
                } else {
                    // SET ACTUAL DATE
                    daoPs.set(44, meetingDate);
                }

                // T_INTERVENTIONS: ID_INTERVENTION_MERE
                daoPs.set(45, rsDt.getString(35));

                daoPs.execute();
                daoPs.close();
                // Each copied row is committed at once, so it stays even if a later photo fails.
                connDao.commit();
            }
        } catch (Exception e) {
            // An insert error ends the row loop but not the method; the photos below are still
            // written.
            Logger.printException(e);
        } finally {

            if (rsDt != null) {
                try {
                    rsDt.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            if (psDt != null) {
                try {
                    psDt.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // A null list throws here and the method returns false; an empty list copies nothing
            // and returns true.
            for (Photo_Pda p : lstPhotoDup) {
                PreparedStatement psPhoto = null;
                try {
                    psPhoto = getConnectionObj().prepareStatement("INSERT INTO T_PHOTOS_PDA(ID_PHOTO_PDA,ID_INTERVENTION,PHOTO_PDA,COMMENTAIRE_PHOTO_PDA,EXTENSION) VALUES(?,?,?,?,?)");
                    // Each copy gets a fresh photo id; only the intervention link points to the
                    // new row.
                    psPhoto.set(1, getUniqueId());
                    psPhoto.set(2, idNewIntervention);
                    psPhoto.set(4, toBinary(p.getCommentaire()));
                    psPhoto.set(5, toBinary(p.getExtention()));
                    // Column 3 is filled through a blob stream, which must be closed before
                    // execute so the data is complete.
                    final OutputStream photoBlob = psPhoto.getBlobOutputStream(3);
                    final String photoPath = p.getFilePath();
                    // Without a file path the bytes held in memory are written; otherwise the
                    // image is read from the path.
                    if (photoPath == null) {
                        photoBlob.write(p.getPhoto());
                    } else {
                        try {
                            writeImgWithEXIF(photoPath, photoBlob);
                        } catch (OutOfMemoryError e1) {
                            // Falls back to writeImgWithEXIFOOM on the same stream, which may
                            // already hold part of the image.
                            writeImgWithEXIFOOM(photoPath, photoBlob);
                        }catch (Exception e) {
                            // Other read errors are only logged; the row is still inserted with
                            // whatever reached the blob.
                            Logger.log("Dao", "Error ocurred while saving image");
                        }
                    }

                    photoBlob.close();

                    psPhoto.execute();
                } catch (Exception e) {
                    Logger.printException(e);
                } finally {
                    if (psPhoto != null) {
                        try {
                            psPhoto.close();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                    try {
                        // Committing per photo keeps earlier photos when a later one fails.
                        connDao.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
            return false;
        }
        return true;
    }

    public synchronized String getIdIntervStatus(String idIntervention, int idUser) {
        // Returns the id of another non-deleted intervention of this user with status 3. If
        // several match, the last one read wins. Returns null when none match or on any error.
        String sqlIdInterv = "SELECT ID_INTERVENTION FROM T_INTERVENTIONS WHERE CD_STATUT_INTERV = 3 AND ID_INTERVENTION <> ? AND DT_SUPPR IS NULL" + " AND ID_USER = " + idUser;

        PreparedStatement ps = null;
        ResultSet rs = null;
        String idInter = null;

        try {
            ps = getConnectionObj().prepareStatement(sqlIdInterv);
            ps.set(1, idIntervention);
            rs = ps.executeQuery();
            while (rs.next()) {
                byte[] id_inter = rs.getBytes(1);
                idInter = encodeString(id_inter);
            }

            return idInter;
        } catch (Exception e) {
            return null;
        } finally {

            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as one timing row with status 3 exists for this user and intervention.
     * Unlike the other methods, this one is not synchronized and uses connDao directly.
     */
    public boolean getIdInterventionExit(String idIntervention, int idUser) {

        String sqlIdInterv = "SELECT ID_INTERVENTION FROM T_TEMPS_INTERV WHERE CD_STATUT_INTERV = 3 AND ID_INTERVENTION = ?" + " AND ID_USER = " + idUser;

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connDao.prepareStatement(sqlIdInterv);
            ps.set(1, idIntervention);
            rs = ps.executeQuery();
            while (rs.next()) {
                rs.close();
                ps.close();
                connDao.commit();
                return true;
            }
            rs.close();
            ps.close();
            connDao.commit();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException(e);
            return false;
        }
    }

    /**
     * Returns true when the departure and start times are set but the end and return times are
     * empty. Only the last matching row counts, and no matching row gives false.
     */
    public synchronized boolean getValueForTempInterv(String idIntervention, int idUser) {
        String sqlIdInterv = "SELECT DT_DEPART,DT_DEBUT,DT_FIN,DT_RETOUR FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ? AND ID_USER = " + idUser;

        PreparedStatement ps = null;
        ResultSet rs = null;

        String dtDepart = null;
        String dtDebut = null;
        String dtFin = null;
        String dtRetour = null;

        try {
            ps = getConnectionObj().prepareStatement(sqlIdInterv);
            ps.set(1, idIntervention);
            rs = ps.executeQuery();
            while (rs.next()) {
                dtDepart = rs.getString(1);
                dtDebut = rs.getString(2);
                dtFin = rs.getString(3);
                dtRetour = rs.getString(4);
            }
            return !TextUtils.isEmpty(dtDepart) && !TextUtils.isEmpty(dtDebut) && TextUtils.isEmpty(dtFin) && TextUtils.isEmpty(dtRetour);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException(e);
            return false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
