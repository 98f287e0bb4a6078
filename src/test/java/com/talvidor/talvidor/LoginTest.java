/*
 * Robolectric tests of the Login_Syncroteam_Old screen: field validation, first and returning
 * logins, refusal dialogs, wiping stored details and a hidden debug toggle. Each test fills the
 * real layout's three EditTexts and clicks loginBt, then uses StandIn.waitFor to wait for the next
 * started activity or the latest dialog, because the outcome may only appear after the click has
 * returned. Account state is set up with StandIn.signIn, and with storeAReturningUser, which also
 * records a last sync and the stored sync settings so that the screen opens in its returning-user
 * mode with the fields locked.
 */
package com.talvidor.talvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvidor.StandIn;
import com.talvidor.dao.Dao;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.DaoManager;
import com.talvidor.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIn.closeDatabases();
    }

    private Login_Syncroteam_Old open() {
        // setup() drives the activity through create, start and resume, so its views are ready to
        // find and click.
        return Robolectric.buildActivity(Login_Syncroteam_Old.class).setup().get();
    }

    /**
     * All three fields are set before the click, so the click handler reads exactly these values;
     * setText works even on fields the screen has disabled.
     */
    private static void logIn(Login_Syncroteam_Old login, String domain, String user, String password) {
        ((EditText) login.findViewById(R.id.domainLoginEt)).setText(domain);
        ((EditText) login.findViewById(R.id.userNameLoginEt)).setText(user);
        ((EditText) login.findViewById(R.id.passwordLoginEt)).setText(password);
        login.findViewById(R.id.loginBt).performClick();
    }

    /** A user who has logged in and synced before, with the domain's settings stored. */
    private void storeAReturningUser() throws Exception {
        // Together with the sign-in, the recorded last sync and stored settings are what make the
        // screen prefill and lock the user and domain fields.
        Dao dao = DaoManager.getInstance();
        StandIn.signIn(dao, 1, "tech1", "secret1");
        dao.setLastSynch();
        StandIn.storeSyncSettings(app);
    }

    private String home(Login_Syncroteam_Old login) throws InterruptedException {
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the shadow on the poll that finds it.
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static String latestDialogText() throws InterruptedException {
        // Waits until the newest dialog is showing and has the txtErrorMessage view, not merely
        // until some dialog exists.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtErrorMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtErrorMessage)).getText().toString();
    }

    @Test
    public void theLoginFormShowsAndAsksForEveryField() {
        Login_Syncroteam_Old login = open();
        assertTrue(login.findViewById(R.id.domainLoginEt).isEnabled());
        assertTrue(login.findViewById(R.id.userNameLoginEt).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.passwordLoginEt).getVisibility());

        // An empty password must be rejected before any network call, with a crouton asking for
        // all values.
        logIn(login, "demo", "tech1", "");
        ViewGroup content = login.findViewById(android.R.id.content);
        // The crouton is taken to be the view most recently appended to the activity's content
        // frame.
        TextView crouton = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(login.getString(R.string.text_enter_all_values), crouton.getText().toString());
    }

    @Test
    public void aFirstLoginStoresTheSettingsSyncsAndReachesHome() throws Exception {
        StandIn.signIn(DaoManager.getInstance(), 1, "tech1", "secret1");
        Login_Syncroteam_Old login = open();
        // The domain is entered in mixed case as a full host name, yet the test expects it to be
        // stored as "demo".
        logIn(login, "Demo.talvidor.com", "tech1", "secret1");

        assertEquals(SyncoteamNavigationActivity.class.getName(), home(login));
        assertEquals("127.0.0.1", SharedPref.getSyncStdServer(app));
        assertEquals(StandIn.PORT, SharedPref.getSyncStdPort(app));
        assertEquals("demo", DaoManager.getInstance().getUserDomain());
        assertEquals(30, DaoManager.getInstance().getClients().size());
    }

    @Test
    public void aFirstLoginWithoutATokenReachesHomeWithNothingSynced() throws Exception {
        // No StandIn.signIn call here, so the test expects the login to reach home with no clients
        // synced.
        Login_Syncroteam_Old login = open();
        logIn(login, "demo", "tech1", "secret1");

        // Watches the application rather than the activity, and peeks without consuming the
        // intent.
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().equals(SyncoteamNavigationActivity.class.getName()));
        assertEquals(0, DaoManager.getInstance().getClients().size());
    }

    @Test
    public void aReturningUserFindsTheFieldsLockedAndIsChecked() throws Exception {
        storeAReturningUser();

        Login_Syncroteam_Old login = open();
        EditText user = login.findViewById(R.id.userNameLoginEt);
        assertEquals("tech1", user.getText().toString());
        assertFalse(user.isEnabled());
        assertEquals("demo", ((EditText) login.findViewById(R.id.domainLoginEt)).getText().toString());
        assertFalse(login.findViewById(R.id.domainLoginEt).isEnabled());

        // In returning-user mode each refusal has its own message: a wrong user gives
        // msg_error_login, a wrong password gives msg_error_pwd, and both wrong give
        // msg_error_auth.
        logIn(login, "demo", "tech9", "secret1");
        assertEquals(login.getString(R.string.msg_error_login), latestDialogText());
        logIn(login, "demo", "tech1", "wrong");
        assertEquals(login.getString(R.string.msg_error_pwd), latestDialogText());
        logIn(login, "demo", "tech9", "wrong");
        assertEquals(login.getString(R.string.msg_error_auth), latestDialogText());

        logIn(login, "demo", "tech1", "secret1");
        assertEquals(SyncoteamNavigationActivity.class.getName(), home(login));
    }

    @Test
    public void wipingAllDetailsClosesTheLoginAndTheNextStartsAfresh() throws Exception {
        storeAReturningUser();
        // The controller is kept so the wiped screen can be driven through pause, stop and destroy
        // before the stored settings are checked.
        ActivityController<Login_Syncroteam_Old> screen = Robolectric.buildActivity(Login_Syncroteam_Old.class).setup();

        screen.get().findViewById(R.id.wipeAllDetailsButton).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertNull(SharedPref.getSyncStdServer(app));
        Login_Syncroteam_Old login = open();
        assertTrue(login.findViewById(R.id.userNameLoginEt).isEnabled());
        assertEquals("", ((EditText) login.findViewById(R.id.userNameLoginEt)).getText().toString());
    }

    @Test
    public void refusalsShowTheDialogOfTheirCode() throws Exception {
        StandIn.signIn(DaoManager.getInstance(), 1, "tech1", "secret1");
        Login_Syncroteam_Old login = open();
        // In a first login a wrong password gives msg_error_auth, not the msg_error_pwd shown to a
        // returning user.
        logIn(login, "demo", "tech1", "not-the-password");
        assertEquals(login.getString(R.string.msg_error_auth), latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Dao.script is static and shared across tests, so it is restored in finally even if the
        // assertion fails.
        String script = Dao.script;
        // With this script value, the test expects the login to ask for an app update.
        Dao.script = "st_ver99";
        try {
            logIn(login, "demo", "tech1", "secret1");
            assertEquals(login.getString(R.string.msg_app_update), latestDialogText());
        } finally {
            Dao.script = script;
        }
    }

    @Test
    public void fourTapsOnTheBackgroundToggleDebugSync() {
        Login_Syncroteam_Old login = open();
        View background = login.findViewById(R.id.relParentView);
        // The toggle flips on every fourth tap: four taps enable it, three more change nothing,
        // and the eighth tap disables it.
        for (int i = 0; i < 4; i++) {
            background.performClick();
        }
        assertTrue(SharedPref.getDebugEnabled(app));
        assertEquals(login.getString(R.string.txt_debug_enabled), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            background.performClick();
        }
        assertTrue(SharedPref.getDebugEnabled(app));
        background.performClick();
        assertFalse(SharedPref.getDebugEnabled(app));
        assertEquals(login.getString(R.string.txt_debug_disabled), ShadowToast.getTextOfLatestToast());
    }
}
