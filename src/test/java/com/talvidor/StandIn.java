/*
 * Test helper shared by the Robolectric tests. It makes sure an external Python HTTP server is
 * listening on PORT, points the app's sync settings at it, and writes the Dao state that tests
 * need, from a signed-in T_USERS row to fully synchronised data. Tests call start or syncedTech1
 * in setup and closeDatabases in teardown. waitFor pumps the main looper while background work and
 * the server respond. Every address is loopback without SSL.
 */
package com.talvidor;

import android.content.Context;

import com.sap.ultralitejni17.PreparedStatement;
import android.os.Looper;

import com.talvidor.dao.Dao;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.DaoTrackingManager;
import com.talvidor.utils.SharedPref;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server (stubs/server) on the port the app's settings name, and the
 * signed-in state that the Dao's token check asks for.
 */
public class StandIn {
    /**
     * Used by the server launch, the sync settings and EVENTS alike, so all three agree on the
     * port.
     */
    public static final int PORT = 8765;
    public static final String DOMAIN = "demo";
    public static final String EVENTS = "http://127.0.0.1:" + PORT + "/events";

    public static synchronized void start() throws Exception {
        // A successful connection means a server is already listening, so it is not started twice;
        // synchronized keeps two threads in this JVM from both finding the port closed.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return;
        } catch (java.io.IOException notRunning) {
            // start it below
        }
        // The script path is relative, so tests must run from the directory that contains stubs.
        // Stderr is merged into stdout so one reader sees both.
        final Process process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(PORT))
                .redirectErrorStream(true).start();
        // The hook kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the server prints its first line; a server that exits first yields null,
        // which is reported as a failed start.
        String line = out.readLine();
        if (line == null || !line.startsWith("stand-in server on")) {
            throw new IllegalStateException("stand-in server did not start: " + line);
        }
        // Keeps reading the rest of the output so the server never blocks on a full pipe; as a
        // daemon thread it does not keep the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server's request log
                }
            } catch (java.io.IOException ignored) {
                // the server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** The sync servers as the domain's settings give them. */
    public static void storeSyncSettings(Context context) {
        // The standard and debug servers both point at the local port without SSL, so sync reaches
        // this server in either mode.
        SharedPref.setSyncStdServer("127.0.0.1", context);
        SharedPref.setSyncStdPort(PORT, context);
        SharedPref.setSyncStdSsl(false, context);
        SharedPref.setSyncDebugServer("127.0.0.1", context);
        SharedPref.setSyncDebugPort(PORT, context);
        SharedPref.setSyncDebugSsl(false, context);
    }

    /** A T_USERS row with the user's credential as its token, valid for a month. */
    public static void signIn(Dao dao, int idUser, String login, String credential) throws Exception {
        dao.setUserDomain(DOMAIN);
        // Thirty days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, more than Integer.MAX_VALUE
        // (2,147,483,647), so the long literal 30L is needed to avoid overflow.
        String expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        // The credential itself is stored as AUTH_TOKEN.
        PreparedStatement ps = dao.connDao.prepareStatement(
                "INSERT INTO T_USERS (ID_USER, LOGIN_USER, AUTH_TOKEN, AUTH_EXPIRY) VALUES (?, ?, ?, ?)");
        ps.set(1, idUser);
        ps.set(2, login);
        ps.set(3, credential);
        ps.set(4, expiry);
        ps.execute();
        ps.close();
        dao.connDao.commit();
    }

    /** tech1 signed in and synchronised with the stand-in: the data every screen reads. */
    public static Dao syncedTech1(Context context) throws Exception {
        // Order matters: sync needs the server running and the settings stored, and setDateLogin
        // comes after the user row exists.
        start();
        storeSyncSettings(context);
        Dao dao = DaoManager.getInstance();
        signIn(dao, 1, "tech1", "secret1");
        dao.sync("tech1", "secret1");
        dao.setDateLogin("tech1", "secret1");
        return dao;
    }

    /** Runs the main thread until the condition holds, while the app's threads and the server work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 400 rounds of 25 ms, about 10 seconds plus looper time, before giving up.
        for (int i = 0; i < 400 && !met; i++) {
            // Idling the main looper runs the callbacks posted to it, which Robolectric holds
            // until it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            met = condition.getAsBoolean();
        }
        // One last idle lets callbacks posted during the final round run, even on a timeout.
        shadowOf(Looper.getMainLooper()).idle();
        // A timeout fails the calling test with the message "timed out" rather than returning
        // false.
        assertTrue("timed out", met);
    }

    /** The job-status events that the user has sent, as the event receiver lists them. */
    public static String eventsReceived(String login, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(EVENTS).openConnection();
        // The Basic user name is the domain and the login joined by an underscore, for example
        // demo_tech2.
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((DOMAIN + "_" + login + ":" + password).getBytes("UTF-8")));
        // An error status makes getInputStream throw an IOException, which passes to the test.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Closes the databases the app opened, as a stopped app would leave them. */
    public static void closeDatabases() {
        // Each Dao singleton is closed and then reset, so the next getInstance opens a new
        // connection.
        DaoManager.getInstance().closeDatabase();
        DaoManager.resetDao();
        DaoTrackingManager.getInstance().closeDatabase();
        DaoTrackingManager.resetDaoTracking();
        try {
            // The private static field "instance" is read and cleared by reflection, so the next
            // instance(app) call builds a new database; a renamed field shows up as
            // IllegalStateException.
            Field instance = RoomDBSingleTone.class.getDeclaredField("instance");
            instance.setAccessible(true);
            RoomDBSingleTone room = (RoomDBSingleTone) instance.get(null);
            if (room != null) {
                room.close();
            }
            // The target is null because the field is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
