/*
 * Robolectric tests that drive the home screen and JobDetails through a job's report: listing
 * upcoming jobs, filling and conditioned items, signatures, camera and gallery attachments with
 * comments, edits and a count limit, shared blocks, and starting and finishing a job whose status
 * events are queued and then sent. Each test gets fresh data from StandIn.syncedTech1 in setUp and
 * opens the job with open(status), which writes that status to the dao before launching the
 * screen. The helpers sections, names and child query the report's adapter again on every call, so
 * after a StandIn.waitFor they see the updated list. Results of activities the screen starts are
 * fed back through answer, which then idles the main looper so posted work runs before the
 * assertions.
 */
package com.talvidor.technicalsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.jobdispatcher.JobParameters;
import com.sap.ultralitejni17.PreparedStatement;
import com.sap.ultralitejni17.ResultSet;
import com.talvidor.JobDispatcher.NotificationJobService;

import com.talvidor.StandIn;
import com.talvidor.beans.Item;
import com.talvidor.beans.Photo_Pda;
import com.talvidor.dao.Dao;
import com.talvidor.roomDB.RoomDBSingleTone;
import com.talvidor.talvidor.EditReportImage;
import com.talvidor.talvidor.SyncoteamNavigationActivity;
import com.talvidor.talvidor2.R;
import com.talvidor.utils.KEYS;
import com.talvidor.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobReportTest {
    /**
     * Id of the job every test opens and queries; the home list test proves the data from
     * syncedTech1 contains it, since tapping the first upcoming job opens this id.
     */
    private static final String JOB = "0b1f6a2e-0001-4c1a-9e01-000000000001";
    private Application app;
    private Dao dao;
    /**
     * Replaced by each open call, so a test that reopens the job must destroy the previous
     * controller first, as the reopening tests do.
     */
    private ActivityController<JobDetails> controller;
    private JobDetails screen;

    /** The device's gallery: one picture file per row, as the media store answers. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query hands back this one path
         * whatever URI, projection or selection it is given.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column, MediaStore DATA, and one row, so whatever content URI is picked under
            // this authority resolves to the file at path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // A fixed image type, so any URI this provider serves reads as a PNG picture.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's files directory for the whole run
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // The tests use this dao both to set up state (status, photos) and to check what the
        // screen stored.
        dao = StandIn.syncedTech1(app);
    }

    @After
    public void tearDown() {
        StandIn.closeDatabases();
    }

    /**
     * The status goes both into the dao and into the CD_STATUS extra so the screen sees the same
     * value whichever it reads; setup() runs the activity through create, start and resume. For
     * example open(3) gives an editable started job and open(5) a finished one whose fields are
     * disabled.
     */
    private void open(int status) {
        dao.updateStatutInterv(status, JOB);
        Bundle job = new Bundle();
        job.putString(KEYS.CurrentJobs.ID, JOB);
        job.putString(KEYS.CurrentJobs.TYPE, "#101 - Maintenance");
        job.putInt(KEYS.CurrentJobs.CD_STATUS, status);
        job.putString(KEYS.CurrentJobs.ID_USER, "1");
        job.putString(KEYS.CurrentJobs.ID_MODEL, "1");
        controller = Robolectric.buildActivity(JobDetails.class, new Intent(app, JobDetails.class).putExtras(job)).setup();
        screen = controller.get();
    }

    private Fragment report() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.jobDetailsContainer);
    }

    private ExpandableListAdapter sections() {
        // Null when the list has no adapter, which is what the test of a report without sections
        // asserts.
        return ((ExpandableListView) screen.findViewById(R.id.reportsGeneralListView)).getExpandableListAdapter();
    }

    /**
     * Group 0 is the General section and group 1 Checks; the adapter is fetched again on every
     * step, so the list reflects any change made since the last call.
     */
    private List<String> names(int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sections().getChildrenCount(group); i++) {
            names.add(((Item) sections().getChild(group, i)).getNomItem());
        }
        return names;
    }

    private View child(int group, String name) {
        // The name must be present: indexOf gives -1 otherwise, and that index would be passed to
        // the adapter.
        int index = names(group).indexOf(name);
        // The view is built fresh with a throwaway parent and is not attached to the list; clicks
        // and edits on it reach whatever listeners the adapter attached while building it.
        return sections().getChildView(group, index, false, null, new LinearLayout(screen));
    }

    private Intent returned() {
        // Removes the next activity started for a result from the shadow's queue, so each call
        // must follow exactly one such start.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent intent, int requestCode, Intent data) {
        // Robolectric finds the request code that was recorded when this same Intent was started,
        // so the Intent returned by returned() must be passed back; idling the looper lets the
        // screen's handling of the result finish.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void jobsToComeShowUnderTheirDaysAndATapOpensTheJob() {
        SyncoteamNavigationActivity home = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup().get();
        home.findViewById(R.id.btnHomeToCome).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = home.findViewById(R.id.listToComeJobs);
        // One row per day, and each row holds that day's jobs in containerLinearlayout.
        assertEquals(2, list.getAdapter().getCount());
        List<String> jobs = new ArrayList<>();
        View tomorrow = null;
        for (int day = 0; day < 2; day++) {
            View row = list.getAdapter().getView(day, null, list);
            ViewGroup container = row.findViewById(R.id.containerLinearlayout);
            for (int i = 0; i < container.getChildCount(); i++) {
                jobs.add(day + ":" + ((TextView) container.getChildAt(i).findViewById(R.id.clientNameTv)).getText());
                // Keeps the last job of the first day; with one job that day it is the Café job,
                // whose tap must open JOB.
                if (day == 0) tomorrow = container.getChildAt(i);
            }
        }
        assertEquals("[0:Café de la Gare, 1:Boulangerie Martin]", jobs.toString());
        tomorrow.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(JobDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals(JOB, opened.getStringExtra(KEYS.CurrentJobs.ID));
    }

    @Test
    public void sectionsShowTheirItemsAndAConditionedItemAppearsOnceItsConditionIsMet() throws Exception {
        open(3);
        assertEquals(2, sections().getGroupCount());
        assertEquals("[Work done, Problem found, Hours worked]", names(0).toString());
        assertEquals("[Next visit, Photo of the unit]", names(1).toString());
        // Answering Yes to Problem found is the condition that makes Details of the problem appear
        // right after it; the list refreshes later, hence the wait for four items.
        child(0, "Problem found").findViewById(R.id.rbItemYes).performClick();
        StandIn.waitFor(() -> names(0).size() == 4);
        assertEquals("[Work done, Problem found, Details of the problem, Hours worked]", names(0).toString());
    }

    @Test
    public void anEnteredValueIsStoredAndShownAgainAfterReopening() throws Exception {
        open(3);
        EditText field = child(0, "Work done").findViewById(R.id.edtItemValue);
        field.setText("Valve replaced");
        // The value is committed on the Done action, not on each keystroke, so the test waits
        // until the adapter's item holds it before reading the dao.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        StandIn.waitFor(() -> "Valve replaced".equals(((Item) sections().getChild(0, 0)).getValeurNet()));
        assertEquals("Valve replaced", dao.getAllItem(JOB, 1, 1).get(1).getValeurNet());
        // The activity is destroyed so the reopened screen must read the value back from storage,
        // not from the old views.
        controller.pause().stop().destroy();
        open(3);
        assertEquals("Valve replaced", ((EditText) child(0, "Work done").findViewById(R.id.edtItemValue)).getText().toString());
        controller.pause().stop().destroy();
        open(5);
        // Status 5 is a finished job, so the same stored value is shown read-only.
        assertFalse(child(0, "Work done").findViewById(R.id.edtItemValue).isEnabled());
    }

    private void sign(int container, String signer) {
        // Tapping the container starts SignatureFacture for a result; the pad is then built from
        // that same Intent.
        screen.findViewById(container).performClick();
        Intent intent = returned();
        SignatureFacture pad = Robolectric.buildActivity(SignatureFacture.class, intent).setup().get();
        View drawing = pad.findViewById(R.id.signaturePad);
        long now = SystemClock.uptimeMillis();
        // Down at (10,10), a move to (80,60) and up there draw one stroke, so the pad has
        // something to save; all three events share one timestamp.
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 60, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 60, 0));
        ((EditText) pad.findViewById(R.id.edtSignerName)).setText(signer);
        pad.findViewById(R.id.btnSignatureSave).performClick();
        // Saving must close the pad; if it stayed open the result would never be delivered.
        assertTrue(pad.isFinishing());
        // No data is passed back, so the asserted signatures and signer names come from what the
        // pad stored, read through the dao under SIGN_USER and SIGN_CLIENT.
        answer(intent, 0, null);
    }

    @Test
    public void bothSignaturesAreStoredAndShown() {
        open(3);
        sign(R.id.containerMysignature, "Alice Durand");
        sign(R.id.customaerSignatureContainer, "Mr Client");
        assertNotNull(dao.getPhotoById(JOB, "SIGN_USER"));
        assertNotNull(dao.getPhotoById(JOB, "SIGN_CLIENT"));
        assertEquals("Alice Durand", ((TextView) screen.findViewById(R.id.textMySignatureLabelTv)).getText().toString());
        assertEquals("Mr Client", ((TextView) screen.findViewById(R.id.textSignatureLabelTv)).getText().toString());
    }

    private static String picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap encoded as PNG; the quality argument is ignored for the
            // lossless PNG format.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The stream is closed by try-with-resources before the path is returned, so the file is
        // complete when the screen reads it.
        return file.getAbsolutePath();
    }

    private ViewGroup attachments() {
        return screen.findViewById(R.id.attachmentListView);
    }

    private ShadowDialog attachmentChooser() {
        // The add icon opens a chooser dialog; clickOn then taps the camera or library entry
        // inside it.
        screen.findViewById(R.id.addAttachmentIconIv).performClick();
        return shadowOf(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPhotoAndAGalleryImageAreAttachedCommentedAndDeleted() throws Exception {
        // Granted before the screen opens, so the camera and gallery intents can start without
        // permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(3);
        attachmentChooser().clickOn(R.id.txtAttachmentCamera);
        Intent camera = returned();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen keeps the camera's target path in its activity preferences under fileUriPath;
        // writing a real PNG there plays the camera's part before the result is answered.
        picture(new File(screen.getPreferences(Context.MODE_PRIVATE).getString("fileUriPath", "")));
        answer(camera, 0, null);
        assertEquals(1, attachments().getChildCount());

        Gallery.path = picture(new File(app.getCacheDir(), "garden.png"));
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        attachmentChooser().clickOn(R.id.txtAttachmentLibrary);
        Intent pick = returned();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        answer(pick, 0, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals(2, attachments().getChildCount());

        // The second attachment is the gallery image; tapping it opens a comment dialog whose
        // neutral button stores the text.
        attachments().getChildAt(1).findViewById(R.id.containerAttachment).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) comment.findViewById(R.id.commentaire)).setText("Garden side");
        comment.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        List<String> comments = new ArrayList<>();
        for (Photo_Pda photo : dao.getAllPhotoByIdIntervention(JOB)) comments.add(photo.getCommentaire());
        // All comments are collected from the dao and shown in the failure message, because the
        // attachment order in storage is not asserted.
        assertTrue(comments.toString(), comments.contains("Garden side"));

        // Removing the camera photo needs the confirmation's positive button; afterwards one view
        // and one stored photo must remain.
        attachments().getChildAt(0).findViewById(R.id.removeAttachmentIconIv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, attachments().getChildCount());
        assertEquals(1, dao.getAllPhotoByIdIntervention(JOB).size());
    }

    @Test
    public void anAttachmentIsEditedAndTheEighteenthPhotoIsTheLast() throws Exception {
        String path = picture(new File(app.getCacheDir(), "unit.png"));
        // Seventeen photos are stored before opening: with 17 the add icon stays enabled, and the
        // eighteenth insert below makes it disabled.
        for (int i = 0; i < 17; i++) dao.insertPhoto(JOB, path, "", "png", 0);
        open(3);
        assertTrue(screen.findViewById(R.id.addAttachmentIconIv).isEnabled());

        // Read before the edit, so its photo bytes are the original ones to compare against.
        Photo_Pda first = dao.getAllPhotoByIdIntervention(JOB).get(0);
        attachments().getChildAt(0).findViewById(R.id.attachmentIv).performClick();
        // The editor is started without a result, so it is taken from the plain started queue, not
        // from returned().
        Intent edit = shadowOf(screen).getNextStartedActivity();
        EditReportImage editor = Robolectric.buildActivity(EditReportImage.class, edit).setup().get();
        View pad = editor.findViewById(R.id.imageEditPad);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 30, 20, 0));
        editor.findViewById(R.id.btnImageEditSave).performClick();
        // The stroke from (1,1) to (30,20) must change the stored bytes of that photo once the
        // editor saves.
        assertFalse(java.util.Arrays.equals(first.getPhoto(), dao.getPhotoByIdPhoto(JOB, first.getIdPhoto())));

        // Destroyed first so the count of 18 is read by a newly opened screen.
        controller.pause().stop().destroy();
        dao.insertPhoto(JOB, path, "", "png", 0);
        open(3);
        assertFalse(screen.findViewById(R.id.addAttachmentIconIv).isEnabled());
    }

    @Test
    public void aPhotoTakenForAnItemLandsOnThatItem() throws Exception {
        open(3);
        child(1, "Photo of the unit").findViewById(R.id.txtItemPhoto).performClick();
        Intent camera = returned();
        picture(new File(screen.getPreferences(Context.MODE_PRIVATE).getString("fileUriPath", "")));
        answer(camera, 0, null);
        // Item 1 of group 1 is Photo of the unit; its value becomes 1 once its photo is stored.
        StandIn.waitFor(() -> "1".equals(((Item) sections().getChild(1, 1)).getValeurNet()));
        assertNotNull(dao.getPhotoById(JOB, "PIC_6"));
        // The item's photo is stored under PIC_6 and must not also appear among the job's general
        // attachments.
        assertEquals(0, attachments().getChildCount());
    }

    @Test
    public void aSharedBlockIsAdded() {
        open(3);
        screen.findViewById(R.id.lin_add_shared_block).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog blocks = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the shared blocks; picking the first adds it as a third group holding
        // its own items.
        shadowOf(blocks).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(3, sections().getGroupCount());
        assertEquals("Extra block", ((com.talvidor.beans.Families) sections().getGroup(2)).getNameFamily());
        assertEquals("[Extra remark]", names(2).toString());
    }

    @Test
    public void aJobIsStartedFilledViewedFinishedAndListedAsCompletedAndItsEventsAreSent() throws Exception {
        // The events address is set before anything runs, so the events queued on start and finish
        // are later sent there.
        SharedPref.setNotiUrlServer(StandIn.EVENTS, app);
        SyncoteamNavigationActivity home = Robolectric.buildActivity(SyncoteamNavigationActivity.class).setup().get();
        home.findViewById(R.id.btnHomeToCome).performClick();
        ShadowLooper.idleMainLooper();
        ListView jobsToCome = home.findViewById(R.id.listToComeJobs);
        ViewGroup tomorrow = jobsToCome.getAdapter().getView(0, null, jobsToCome).findViewById(R.id.containerLinearlayout);
        tomorrow.getChildAt(0).performClick();
        // The job is opened through the Intent the home screen built, rather than open(), so the
        // extras come from the app itself.
        controller = Robolectric.buildActivity(JobDetails.class, shadowOf(home).getNextStartedActivity()).setup();
        screen = controller.get();
        Button startStop = screen.findViewById(R.id.btnJobStartStop);
        assertEquals("Start the job", startStop.getText().toString());
        // Before the job is started its fields cannot be edited.
        assertFalse(child(0, "Work done").findViewById(R.id.edtItemValue).isEnabled());

        startStop.performClick();
        assertEquals(3, dao.getStatus(JOB));
        assertNotNull(dao.getStartTimeInJobDetails(JOB));
        // One time entry whose end is still null: starting opens an entry and does not close it.
        assertEquals("[null]", timeEntries().toString());
        assertTrue(screen.findViewById(R.id.addAttachmentIconIv).isEnabled());
        EditText field = child(0, "Work done").findViewById(R.id.edtItemValue);
        assertTrue(field.isEnabled());
        field.setText("Valve replaced");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        StandIn.waitFor(() -> "Valve replaced".equals(((Item) sections().getChild(0, 0)).getValeurNet()));

        screen.findViewById(R.id.txt_view_report).performClick();
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        List<String> lines = new ArrayList<>();
        // The preview dialog lists section titles and item: value lines; trimming drops padding
        // around them, and empty items keep their colon.
        for (CharSequence line : shadowOf(preview).getItems()) lines.add(line.toString().trim());
        assertEquals("[General, Work done: Valve replaced, Problem found:, Hours worked:, Checks, Next visit:, Photo of the unit:]", lines.toString());
        preview.dismiss();

        assertEquals("Finish the job", startStop.getText().toString());
        startStop.performClick();
        assertEquals(5, dao.getStatus(JOB));
        // Finishing closes the same single entry instead of adding a second one.
        assertEquals(1, timeEntries().size());
        assertNotNull(timeEntries().get(0));
        assertFalse(screen.findViewById(R.id.addAttachmentIconIv).isEnabled());
        assertEquals(View.GONE, startStop.getVisibility());

        // Back on the home screen the reports tab must list the finished job; its adapter is
        // filled later, hence the wait.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btnHomeReports).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView completed = home.findViewById(R.id.rv_report_without_date);
        StandIn.waitFor(() -> completed.getAdapter() != null && completed.getAdapter().getItemCount() > 0);
        // The first row is built and bound by hand, because the RecyclerView is not laid out in
        // this test.
        RecyclerView.ViewHolder first = completed.getAdapter().onCreateViewHolder(completed, completed.getAdapter().getItemViewType(0));
        completed.getAdapter().onBindViewHolder(first, 0);
        assertEquals("Café de la Gare", ((TextView) first.itemView.findViewById(R.id.txtJobClient)).getText().toString());

        // Two queued rows, one for the start and one for the finish; running the job service then
        // sends them.
        StandIn.waitFor(() -> queuedEvents() == 2);
        Robolectric.setupService(NotificationJobService.class).onStartJob(new JobParameters(null));
        // The finish event arrives last, and by then the start event with status 3 must have been
        // sent as well.
        StandIn.waitFor(() -> events().contains("\"JobStatus\": 5"));
        assertTrue(events().contains("\"IdJob\": \"" + JOB + "\", \"JobStatus\": 3"));
    }

    @Test
    public void aJobWhoseReportHasNoSectionsIsStartedAndFinished() throws Exception {
        // Deleting the job's rows from T_SAISIE_BLOC leaves a report with no sections, and open(1)
        // opens it before it has been started.
        PreparedStatement ps = dao.connDao.prepareStatement("DELETE FROM T_SAISIE_BLOC WHERE ID_INTERVENTION = ?");
        ps.set(1, JOB);
        ps.execute();
        ps.close();
        open(1);
        assertEquals(null, sections());
        Button startStop = screen.findViewById(R.id.btnJobStartStop);
        startStop.performClick();
        assertEquals(3, dao.getStatus(JOB));
        assertEquals("Finish the job", startStop.getText().toString());
        assertTrue(screen.findViewById(R.id.addAttachmentIconIv).isEnabled());
        startStop.performClick();
        assertEquals(5, dao.getStatus(JOB));
        // Start and finish still queue their two events when the report has no sections.
        StandIn.waitFor(() -> queuedEvents() == 2);
    }

    /** The end of each of the job's time entries. */
    private List<String> timeEntries() throws Exception {
        List<String> ends = new ArrayList<>();
        PreparedStatement ps = dao.connDao.prepareStatement("SELECT DT_FIN FROM T_TEMPS_INTERV WHERE ID_INTERVENTION = ?");
        ps.set(1, JOB);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) ends.add(rs.getString(1));
        rs.close();
        ps.close();
        return ends;
    }

    private int queuedEvents() {
        // Counts the queued events straight from the Room table; COUNT(*) always yields one row,
        // so moveToFirst succeeds, and the cursor is closed by try-with-resources.
        try (Cursor c = RoomDBSingleTone.instance(app).getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM NotificationEventModels")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String events() {
        // Checked exceptions are wrapped so callers, including the lambdas passed to waitFor, need
        // no throws clause.
        try {
            return StandIn.eventsReceived("tech1", "secret1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
