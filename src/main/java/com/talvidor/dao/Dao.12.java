package com.talvidor.dao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.sap.ultralitejni17.ConfigPersistent;
import com.sap.ultralitejni17.Connection;
import com.sap.ultralitejni17.DatabaseManager;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.sap.ultralitejni17.StreamHTTPParms;
import com.sap.ultralitejni17.StreamHTTPSParms;
import com.sap.ultralitejni17.SyncParms;
import com.talvidor.beans.User;
import com.talvidor.dialogs.SynchronizationErrorDialog;
import com.talvidor.retrofit.models.mobileAuth.AuthData;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DateFormatUtils;
import com.talvidor.utils.Logger;
import com.talvidor.utils.SharedPref;
import com.talvidor.utils.TalvidorUitls;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Dao {

    /**
     * Static, so they are shared by every Dao instance and overwritten on each syncx call.
     */
    private static String debug_host, host;
    private static int debug_port, port;
    private static Tables t = new Tables();
    private Context context;
    public ConfigPersistent config;
    /**
     * Compared with the stored script to decide the upgrade. It is also sent as the sync script
     * version and as part of the user name.
     */
    public static String script = "st_ver53".trim();
    public static String dbName = "STDB.ulj";
    public Connection connDao;
    private TableOrder tableOrder;

    public synchronized void connectDatabase(Context context) {
        // Connects to the database. Creates/Initialize the database file if does not exist.
        /* 
         If the database is created, then it creates the tables in the database/file.
         */
        try {
            // Cleared first so that a failed connect leaves null rather than the previous
            // connection.
            connDao = null;
            this.context = context;
            config = DatabaseManager.createConfigurationFileAndroid(dbName, context);
            connDao = DatabaseManager.connect(config);

            // The 52-to-53 upgrade runs only when the stored script is exactly st_ver52 and this
            // build's script is st_ver53. The ScriptUpdated flag makes the next sync append
            // "/#/52" to the sync user name.
            if (getUserScript().equals("st_ver52") && script.equals("st_ver53")) {
                SharedPref.setScriptUpdated(true, this.context);

                TablesUpdated53 tablesUpdated = new TablesUpdated53();

                //T_FACTURES, then the new tables T_INCIDENTS , T_INCIDENTS_LOG
                try {
                    executeDDL(tablesUpdated.getAlter_T_FACTURES_1());
                    executeDDL(tablesUpdated.getAlter_T_FACTURES_2());
                    executeDDL(tablesUpdated.getAlter_T_FACTURES_3());
                    executeDDL(tablesUpdated.getT_incidents());
                    executeDDL(tablesUpdated.getT_incidents_log());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.printException(e);
                }
                // This runs even if any ALTER or CREATE above threw, because those errors are
                // caught and only logged. A partial upgrade is therefore never retried on the next
                // launch.
                setUserScript(script);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On error [-954] the database is created with all its tables
            if (e.getMessage() != null && e.getMessage().toString().contains("[-954]")) {

                try {
                    Logger.log("DB", "Start");
                    // The creation string must be set on config before createDatabase. It fixes
                    // the page size and encoding for the life of the file.
                    config.setCreationString("page_size=8k;utf8_encoding=true");
                    connDao = DatabaseManager.createDatabase(config);
                    executeDDL(t.getT_attrib_messsages_oper());
                    executeDDL(t.getT_attrib_modules());
                    executeDDL(t.getT_clients());
                    executeDDL(t.getT_customers());
                    executeDDL(t.getT_equipements_clients());
                    executeDDL(t.getT_interventions());
                    executeDDL(t.getT_messages_operateur());
                    executeDDL(t.getT_photo_pda());
                    executeDDL(t.getT_saisie_rapport());
                    executeDDL(t.getT_session());
                    executeDDL(t.getT_sites_client());
                    executeDDL(t.getT_sortie_piece());
                    executeDDL(t.getT_temps_interv());
                    executeDDL(t.getT_users());
                    executeDDL(t.getTref_categorie_piece());
                    executeDDL(t.getTref_modele_famille());
                    executeDDL(t.getTref_modele_item());
                    executeDDL(t.getTref_modele_rapport());
                    executeDDL(t.getTref_modele_value_item());
                    executeDDL(t.getTref_modules());
                    executeDDL(t.getTref_pieces());
                    executeDDL(t.getTref_statut_intervention());
                    executeDDL(t.getTref_traduction_cust());
                    executeDDL(t.getTref_traductions());
                    executeDDL(t.getTref_type_intervention());
                    executeDDL(t.getTref_gestion_acces());
                    executeDDL(t.getTref_typint_rapport());
                    executeDDL(t.getTref_type_conge());
                    executeDDL(t.getT_conge());
                    executeDDL(t.getT_clients_index());
                    executeDDL(t.getT_sites_clients_index());
                    executeDDL(t.getT_equipment_client_index());
                    executeDDL(t.getT_intervention_dt_deb_previndex());
                    executeDDL(t.getT_intervention_dt_fin_realindex());
                    executeDDL(t.getT_attrib_messages_oer_dt_modif_index());
                    executeDDL(t.getT_attrib_messages_oer_fl_lu_index());

                    executeDDL(t.getT_Attachment());
                    executeDDL(t.getT_Lignes_Facture());
                    executeDDL(t.getT_Factures());
                    executeDDL(t.getT_Taxrates());
                    executeDDL(t.getT_Stocks());
                    executeDDL(t.getT_Piece_Serials());
                    executeDDL(t.getT_Piece_Demande());
                    executeDDL(t.getTref_modele_bloc());
                    executeDDL(t.getT_saisie_bloc());
                    executeDDL(t.getT_stock_pieces());

                    executeDDL(t.getT_payments());
                    executeDDL(t.getT_payments_log());
                    executeDDL(t.getC_connections());

                    executeDDL(t.getAlter_T_STOCK_PIECES());

                    executeDDLNew(t.getT_REPRISE_PIECE());
                    executeDDLNew(t.getT_JOB_WINDOWS());
                    // Runs after T_REPRISE_PIECE and T_JOB_WINDOWS exist and before the
                    // T_PIECE_SERIALS alter. Its steps have no local catch, so an exception
                    // escapes to the creation catch below.
                    executeAlterFK48();

                    executeDDLNew(t.getAlter_T_PIECE_SERIALS());

                    executeDDL(t.getT_tref_tags());//tref_tag
                    executeDDL(t.getT_groups_user());
                    executeDDL(t.getT_facture_tax());

                    executeDDLNew(t.getT_incidents());//incidents
                    executeDDLNew(t.getT_incidents_log());//incidents

                    executeDDL(t.getT_clients_index_search());//Client index Search by Name
                    executeDDL(t.getT_sites_clients_index_search());//Site index Search by Name

                    // The script version is stored last. If any statement above throws, the
                    // version is never written, and the rest of creation is skipped.
                    setFirstLine();
                    setUserScript(script);
                    Logger.log("DB", "Created");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.printException(e1);
                }
            }
        }
    }

    /**
     * All steps share one try, so the first exception skips every step after it.
     * removeInterventionFK runs before any T_SORTIE_PIECE or T_PIECE_SERIALS change.
     */
    private void executeAlterFK49() {

        TablesUpdated49 t = new TablesUpdated49();
        try {
            removeInterventionFK();
            executeDDL(t.getAlter_T_SORTIE_PIECE_1());
            executeDDL(t.getAlter_T_SORTIE_PIECE_2());
            executeDDL(t.getAlter_T_PIECE_SERIALS_1());
            executeDDL(t.getAlter_T_PIECE_SERIALS_2());
            executeDDL(t.getAlter_T_PIECE_SERIALS_3());
            executeDDL(t.getAlter_T_PIECE_SERIALS_4());
            executeDDL(t.getT_reprise_piece());
            executeDDL(t.getInsert_T_REPRISE_PIECE());

            executeDDL(t.getAlter_T_SORTIE_PIECE_3());
            executeDDL(t.getAlter_T_SORTIE_PIECE_4());
            executeDDL(t.getAlter_T_SORTIE_PIECE_5());
            executeDDL(t.getAlter_T_SORTIE_PIECE_6());
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    private void executeAlterFK48() {
        TablesUpdated48New tun = new TablesUpdated48New();
        executeDDL(tun.getAlter_T_ATTRIB_MESSAGES_OPER_1());
        executeDDL(tun.getAlter_T_ATTRIB_MESSAGES_OPER_2());
        executeDDL(tun.getAlter_T_ATTRIB_MODULES_1());
        executeDDL(tun.getAlter_T_ATTRIB_MODULES_2());
        executeDDL(tun.getAlter_T_CLIENTS_1());
        executeDDL(tun.getAlter_T_EQUIPEMENTS_CLIENTS_1());
        executeDDL(tun.alter_T_EQUIPEMENTS_CLIENTS_2());
        executeDDL(tun.alter_T_INTERVENTIONS_1());
        executeDDL(tun.alter_T_INTERVENTIONS_2());
        executeDDL(tun.alter_T_INTERVENTIONS_3());
        executeDDL(tun.alter_T_INTERVENTIONS_4());
        executeDDL(tun.alter_T_INTERVENTIONS_5());

        // Placed between INTERVENTIONS_5 and INTERVENTIONS_8, so later intervention alters see the
        // table after removeInterventionFK.
        removeInterventionFK();

        executeDDL(tun.alter_T_INTERVENTIONS_8());
        executeDDL(tun.alter_T_SAISIE_RAPPORT_1());
        executeDDL(tun.alter_T_SITES_CLIENTS_1());
        executeDDL(tun.alter_T_SITES_CLIENTS_2());
        executeDDL(tun.alter_T_TEMPS_INTERV_1());
        executeDDL(tun.alter_T_USERS_1());
        executeDDL(tun.alter_T_USERS_2());
        executeDDL(tun.alter_TREF_MODELE_ITEM_1());
        executeDDL(tun.alter_TREF_MODELE_RAPPORT_1());
        executeDDL(tun.alter_TREF_MODELE_VALUE_ITEM_1());
        executeDDL(tun.alter_TREF_TRADUCTIONS_CUST_1());
        executeDDL(tun.alter_TREF_TYPE_INTERVENTION_1());
        executeDDL(tun.alter_TREF_TYPINT_RAPPORT_1());
        executeDDL(tun.alter_TREF_TYPINT_RAPPORT_2());

        executeDDL(tun.alter_T_ATTACHMENTS_1());//other tables
        executeDDL(tun.alter_T_PIECE_DEMANDE_2());
        executeDDL(tun.alter_T_PIECE_DEMANDE_3());
        executeDDL(tun.alter_T_PIECE_DEMANDE_4());
        executeDDL(tun.alter_T_SAISIE_BLOC_1());
        executeDDL(tun.alter_T_SAISIE_BLOC_2());
        executeDDL(tun.alter_T_SAISIE_BLOC_3());
        executeDDL(tun.alter_TREF_MODELE_BLOC_1());
        executeDDL(tun.alter_TREF_MODELE_BLOC_2());
        executeDDL(tun.alter_TREF_MODELE_BLOC_3());
        executeDDL(tun.alter_T_STOCK_PIECES_1());
        executeDDL(tun.alter_T_STOCK_PIECES_2());

        executeDDL(tun.alter_T_PAYMENTS_LOG_1());

        executeDDL(tun.getTref_pieces_index());
        executeDDL(tun.getTref_categorie_piece_index());

        executeDDL(tun.alter_T_SORTIE_PIECE_1());
        executeDDL(tun.alter_TREF_CATEGORIE_PIECE_1());
        executeDDL(tun.alter_TREF_PIECES_1());
        executeDDL(tun.alter_T_STOCKS_1());
        executeDDL(tun.alter_T_PIECE_SERIALS_1());
        executeDDL(tun.alter_T_PIECE_SERIALS_2());
        executeDDL(tun.alter_T_PIECE_DEMANDE_1());
    }

    /**
     * Syncs only when a stored token exists and its expiry passes the date check. A missing token,
     * missing expiry or failed check sends the user to login instead.
     */
    public synchronized void sync(String login, String pwd) throws Exception, ParseException {
        Logger.log("Dao", "DURING SYNC NORMAL ====>" + login);
        AuthData auth = getUserToken();
        if (auth != null) {
            if (DateFormatUtils.getFormattedDateFromAPIDateBase(auth.getExpiry())) {
                syncx(login, pwd);
            } else {
                TalvidorUitls.ISTokonExpiryGotoLogin(context);

            }
        } else {
            TalvidorUitls.ISTokonExpiryGotoLogin(context);

        }
    }

    public synchronized void syncx(String login, String pwd) throws Exception, ParseException {
        boolean isStdSsl = SharedPref.getSyncStdSsl(context);
        boolean isDebugSSl = SharedPref.getSyncDebugSsl(context);
        host = SharedPref.getSyncStdServer(context);
        port = SharedPref.getSyncStdPort(context);
        debug_host = SharedPref.getSyncDebugServer(context);
        debug_port = SharedPref.getSyncDebugPort(context);
        // Hosts come from preferences on every call into shared static fields. If either is null,
        // the domain-based lookup runs first.
        if (host == null || debug_host == null) {
            hitSyncServerInTheCaseOfNullHost(getUserDomain());
        }
        // Checked again after the lookup. If either host is still null, no sync happens and a
        // failure dialog is shown instead.
        if (host != null && debug_host != null) {
            SyncParms sp = null;
            boolean debug_enabled = SharedPref.getDebugEnabled(context);
            boolean isScriptUpdated = SharedPref.getScriptUpdated(context);
            String dom = getUserDomain();
            try {
                if (debug_enabled) {
                    if (isScriptUpdated) {
                        // The user name is domain + "_" + login + "/#/" + script, plus "/#/52"
                        // right after an upgrade. For example, domain d1 and login u1 give
                        // "d1_u1/#/st_ver53/#/52".
                        sp = getConnectionObj().createSyncParms(dom + "_" + login + "/#/" + script + "/#/52", script);
                    } else {
                        sp = getConnectionObj().createSyncParms(dom + "_" + login + "/#/" + script, script);
                    }
                    sp.setPassword(pwd);
                    sp.setAcknowledgeDownload(true);
                    if (isDebugSSl) {
                        // The cast requires the stream parameters to be HTTPS. The port and host
                        // are set from the debug settings, not the standard ones.
                        StreamHTTPSParms ssh_debug = (StreamHTTPSParms) sp.getStreamParms();
                        ssh_debug.setCertificateName(context.getString(R.string.certificate_name));
                        ssh_debug.setCertificateCompany(context.getString(R.string.certificate_company));
                        ssh_debug.setCertificateUnit(context.getString(R.string.certificate_unit));
                        ssh_debug.setTrustedCertificates(context.getString(R.string.textPemCertificatePath));

                        ssh_debug.setPort(debug_port);
                        ssh_debug.setHost(debug_host);
                    } else {
                        StreamHTTPParms sshp = (StreamHTTPParms) sp.getStreamParms();
                        sshp.setPort(debug_port);
                        sshp.setHost(debug_host);
                    }
                } else {
                    if (isStdSsl) {
                        if (isScriptUpdated) {
                            sp = getConnectionObj().createSyncParms(1, dom + "_" + login + "/#/" + script + "/#/52", script);
                        } else {
                            sp = getConnectionObj().createSyncParms(0, dom + "_" + login + "/#/" + script, script);
                        }
                    } else {
                        if (isScriptUpdated) {
                            sp = getConnectionObj().createSyncParms(dom + "_" + login + "/#/" + script + "/#/52", script);
                        } else {
                            sp = getConnectionObj().createSyncParms(dom + "_" + login + "/#/" + script, script);
                        }
                    }
                    sp.setPassword(pwd);
                    sp.setAcknowledgeDownload(true);
                    if (isStdSsl) {
                        StreamHTTPSParms ssh_debug = (StreamHTTPSParms) sp.getStreamParms();
                        ssh_debug.setCertificateName(context.getString(R.string.certificate_name));
                        ssh_debug.setCertificateCompany(context.getString(R.string.certificate_company));
                        ssh_debug.setCertificateUnit(context.getString(R.string.certificate_unit));
                        ssh_debug.setTrustedCertificates(context.getString(R.string.textPemCertificatePath));

                        ssh_debug.setPort(port);
                        ssh_debug.setHost(host);

                    } else {
                        StreamHTTPParms sshp = (StreamHTTPParms) sp.getStreamParms();
                        sshp.setPort(port);
                        sshp.setHost(host);
                    }
                }
                // The table order must be set before synchronize.
                sp.setTableOrder(tableOrder.getOrderedTables());
                getConnectionObj().synchronize(sp);
                // The last sync time is recorded only after synchronize returns without throwing.
                setLastSynch();
                // The flag is cleared only on success, so a failed sync keeps sending the "/#/52"
                // suffix.
                if (isScriptUpdated) {
                    SharedPref.setScriptUpdated(false, context);
                }
            } catch (Exception s) {
                Logger.printException(s);
                // Logged, then rethrown to the caller. The debug flag below stays set when the
                // sync fails.
                throw s;
            }
            // Debug sync is one-shot and is switched off after a successful run.
            if (debug_enabled) {
                SharedPref.setDebugEnableSync(false, context);
            }
        } else {
            showSyncFailureMsgDialog(context.getString(R.string.msg_synch_error_new));
        }
    }

    protected void showSyncFailureMsgDialog(final String msg) {
        if (context != null) {
            // The cast means context must be an Activity when this is called.
            SynchronizationErrorDialog synchronizationErrorDialog = new SynchronizationErrorDialog((Activity) context, msg, new SynchronizationErrorDialog.SynchronizationErrorInterface() {
                @Override
                public void doOnOkayClick() {
                }
            });
            synchronizationErrorDialog.show();
        }
    }

    public synchronized User getUser() {
        User u = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Only the first row of T_USERS is read. If the table is empty, the getBytes call
            // throws, the exception is logged, and null is returned.
            stmt = getConnectionObj().prepareStatement("SELECT LOGIN_USER,AUTH_TOKEN,NOM_USER,PRENOM_USER,ID_STOCK,ID_USER FROM T_USERS");
            rs = stmt.executeQuery();
            rs.next();
            u = new User(encodeString(rs.getBytes(1)), rs.getString(2), encodeString(rs.getBytes(3)),
                    encodeString(rs.getBytes(4)), rs.getString(5), rs.getInt(6));
        } catch (Exception e) {
            Logger.log("Dao", "USER EXCEPTION DURING LOGIN ===>" + e);

        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The commit in finally ends the read transaction on every path, including
                // failure.
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return u;
    }

    public synchronized AuthData getUserToken() {
        AuthData authData = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Reconnects with the stored config if no connection is open.
            if (connDao == null) {
                connDao = DatabaseManager.connect(config);
            }
            stmt = getConnectionObj().prepareStatement("SELECT AUTH_TOKEN,AUTH_EXPIRY FROM T_USERS");
            rs = stmt.executeQuery();
            rs.next();

            authData = new AuthData();
            authData.setAuth(rs.getString(1));
            authData.setExpiry(rs.getString(2));

            // Both token and expiry must be present. If either is null, the result is null, which
            // sync treats as logged out.
            if ((rs.getString(1) == null) || (rs.getString(2) == null)) {

                authData = null;

            }

        } catch (Exception e) {
            // Any failure, including an empty T_USERS, yields null rather than an exception.
            authData = null;
            Logger.log("Dao", "USER EXCEPTION DURING LOGIN ===>" + e);

        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                connDao.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authData;
    }

    @SuppressLint("SimpleDateFormat")
    public synchronized void setLastSynch() {
        // Locale.US keeps the digits and separators fixed whatever the device locale, for example
        // "yyyy-MM-dd HH:mm:ss". Only the row with id 'UNIQUELINE' is updated.
        executeDDL("UPDATE t_session_nosync SET LAST_SYNCH=DATETIME('" + new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis()) + "') where id='UNIQUELINE'");

        // This reads the clock a second time, so the preference value can differ from the stored
        // LAST_SYNCH by a few milliseconds.
        SharedPref.settimeSyncronised(System.currentTimeMillis(), context);
    }

    public synchronized String getLastSynch() {
        try {
            PreparedStatement stmt = connDao.prepareStatement("SELECT LAST_SYNCH FROM t_session_nosync");
            ResultSet rs = stmt.executeQuery();
            // An empty table or a null LAST_SYNCH both return "". Errors also return "" after
            // logging.
            if (rs.next()) {
                String res = rs.getString(1);
                rs.close();
                stmt.close();
                connDao.commit();
                return res != null ? res : "";
            }
            rs.close();
            stmt.close();
            connDao.commit();
            return "";
        } catch (Exception e) {
            Logger.printException(e);
            return "";
        }
    }

}
