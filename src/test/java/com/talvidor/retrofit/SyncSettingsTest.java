/*
 * Checks the sync-settings web call and its use by Dao.sync against the StandIn server. The first
 * test reads the settings of StandIn.DOMAIN directly through the Retrofit ApiInterface and also
 * checks an unknown domain. The second signs in with no stored servers and expects a sync to fetch
 * them and store them in SharedPref in the background. tearDown closes the database and resets the
 * DaoManager instance so each test gets a new Dao.
 */
package com.talvidor.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talvidor.StandIn;
import com.talvidor.dao.Dao;
import com.talvidor.retrofit.models.syncservice.SyncService;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {

    @After
    public void tearDown() {
        DaoManager.getInstance().closeDatabase();
        DaoManager.resetDao();
    }

    @Test
    public void aDomainsSettingsComeFromTheSettingsService() throws Exception {
        StandIn.start();
        ApiInterface api = Apiclient.getClient().create(ApiInterface.class);
        // execute() runs the call on the test thread and waits for its response.
        SyncService settings = api.synchronizeServer(StandIn.DOMAIN).execute().body();
        assertEquals("127.0.0.1", settings.getStd().getServer());
        assertEquals(StandIn.PORT, settings.getDebug().getPort());
        assertFalse(settings.getStd().getSsl());
        assertEquals("http://127.0.0.1:" + StandIn.PORT + "/events", settings.getUrl().getUrlEventListener());

        Response<SyncService> unknown = api.synchronizeServer("no-such-domain").execute();
        // An unknown domain must give an unsuccessful response, which Retrofit returns with no
        // body.
        assertFalse(unknown.isSuccessful());
    }

    @Test
    public void aSyncWithoutStoredServersFetchesThem() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Dao dao = DaoManager.getInstance();
        StandIn.signIn(dao, 1, "tech1", "secret1");
        // The test's precondition: no standard server is stored before the sync.
        assertNull(SharedPref.getSyncStdServer(app));
        try {
            dao.sync("tech1", "secret1");
        } catch (Exception noServerYet) {
            // the servers arrive after this sync has given up
        }
        // Polls up to 100 times, 50 ms apart (about 5 s). Each round idles the main looper so work
        // posted there by the background fetch can run. The debug port leaving 0 marks that the
        // settings were saved.
        for (int i = 0; i < 100 && SharedPref.getSyncDebugPort(app) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("127.0.0.1", SharedPref.getSyncStdServer(app));
        assertEquals(StandIn.PORT, SharedPref.getSyncDebugPort(app));
    }
}
