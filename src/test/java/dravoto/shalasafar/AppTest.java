/*
 * Base for the app's Robolectric tests. Before each test it starts a ShalaServer and points
 * SharedPref.main_url at it, so the real SplashScreen, login and data screens talk to that server.
 * The main looper stays paused: waitFor and settle advance it in 100 ms steps, while short real
 * sleeps let background threads post back. Screens start only through start and next. The other
 * helpers read views, tap, fill dialogs, and play the host's part for permissions and
 * DownloadManager.
 */
package dravoto.shalasafar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import dravoto.shalasafar.Activities.MymenuActivity;
import dravoto.shalasafar.Activities.SplashScreen;
import dravoto.shalasafar.Teacher.Activity.FilterActivity;
import dravoto.shalasafar.Utils.SharedPref;
import server.ShalaServer;

/** Shared test plumbing: the replacement server on loopback, the paused main looper, screens started as the app asks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The mobile numbers and passwords that login() types into the form; mathematicsMenu uses the
     * student pair.
     */
    public static final String STUDENT = "9999999991", STUDENT_PASS = "student123";
    public static final String TEACHER = "9999999992", TEACHER_PASS = "teacher123";
    protected ShalaServer server;
    /** The screens started and not yet closed. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startServer() {
        // screens is static, so it is emptied here; otherwise next() would go on to close
        // controllers left from the previous test.
        screens.clear();
        server = ShalaServer.start(0);
        // Must be set before any screen starts, since SplashScreen asks this address for the API
        // base url.
        SharedPref.main_url = server.mainUrl();
        // the host's part: a device runs the manifest's FirebaseInitProvider, Robolectric does not
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // as on a device, the public folders (Download) are in the external storage the app names
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (moving its clock) and lets Volley's and Glide's threads post back until c holds. */
    protected static void waitFor(String what, BooleanSupplier c) {
        // The deadline is 15 s of wall-clock time. Each round moves the looper clock 100 ms but
        // sleeps only about 10 ms, so up to roughly 1500 rounds run, covering about 150 s of app
        // time.
        long end = System.currentTimeMillis() + 15_000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    protected static void settle() {
        // A fixed 15 rounds, or 1.5 s of looper time, for waits that have no condition to check.
        for (int k = 0; k < 15; k++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Wrapped in an unchecked exception so the helpers need not declare
            // InterruptedException.
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup runs create, start and resume and makes the screen visible. Keeping the controller
        // lets next() tear the screen down later.
        ActivityController<T> screen = Robolectric.buildActivity(c, i).setup();
        screens.add(screen);
        settle();
        return screen.get();
    }

    /** Waits for the screen the app asked to start and starts it, as the device would. */
    @SuppressWarnings("unchecked")
    protected static Activity next() {
        // Starts the new screen before tearing finished ones down. In removeIf, destroy() returns
        // its controller, never null, so the comparison only chains pause, stop and destroy into
        // the filter.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call takes one request;
        // the array carries that intent out of the lambda.
        waitFor("a started screen", () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity a;
        try {
            // Requires an explicit intent, since the class is loaded by the component's name.
            a = start((Class<Activity>) Class.forName(i[0].getComponent().getClassName()), i[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // and, as the device does, closes the screens that finished
        screens.removeIf(s -> s.get().isFinishing() && s.pause().stop().destroy() != null);
        return a;
    }

    /** From the launcher screen through the real login, to the dashboard the app opens for that user. */
    protected Activity login(String mobile, String password) {
        start(SplashScreen.class, new Intent());
        // The screen after SplashScreen must carry ev_username, ev_password and btn_login, or
        // findViewById returns null and the next steps fail.
        Activity login = next();
        type(login, R.id.ev_username, mobile);
        type(login, R.id.ev_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns whatever screen is started next, without checking its type.
        return next();
    }

    /**
     * setText changes the field without key events; text watchers still see the change.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first visible view whose text is t. */
    protected static View byText(View v, String t) {
        // A view that is not VISIBLE hides its whole subtree, so the search never enters it.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters only, so styled text matches a plain string.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                // The search is depth-first in child order, and the first match wins.
                View r = byText(((ViewGroup) v).getChildAt(k), t);
                if (r != null) return r;
            }
        return null;
    }

    protected static View byText(Activity a, String t) {
        View v = byText(a.getWindow().getDecorView(), t);
        assertNotNull("no view shows \"" + t + "\"", v);
        return v;
    }

    /** Whether a visible view of the screen shows t (byText without asserting). */
    protected static boolean has(Activity a, String t) {
        return byText(a.getWindow().getDecorView(), t) != null;
    }

    /** Waits until a view of the screen shows t. */
    protected static void waitForText(Activity a, String t) {
        waitFor(t, () -> has(a, t));
    }

    protected static void waitForImage(ImageView image) {
        waitFor("the image", () -> image.getDrawable() != null);
    }

    protected static String text(View v, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText or
        // Button.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The error the field with that id shows, or null. */
    protected static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** The rows in the RecyclerView with that id, -1 before it has its adapter. */
    protected static int rowCount(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        // -1 separates a list whose adapter is not set yet from an empty one, which gives 0.
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /** The screen the app asked to start, not started. */
    protected static Intent startedIntent() {
        // Consumes the intent, so a later next() or startedIntent will not see it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    /** The screen the activity started for a result, taken off the list of started screens. */
    protected static Intent asked(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("nothing asked for", r);
        // A start for a result is also recorded as a plain started screen; taking it off here
        // keeps a later next() from starting it.
        shadowOf(a).getNextStartedActivity();
        return r.intent;
    }

    /** A tap on v: the click goes to v or the nearest view around it that handles clicks, as touch does. */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The walk climbs to the nearest ancestor with a click listener; if no ancestor has one,
        // the walk leaves the view tree and throws. performClick returns true only when a listener
        // ran.
        assertTrue(v.performClick());
    }

    /** Taps the view showing text (a tile, a card, a row). */
    protected static void tap(Activity a, String text) {
        tap(byText(a, text));
    }

    /** Taps the view showing text and returns the screen it opens. */
    protected static Activity tapToOpen(Activity a, String text) {
        tap(a, text);
        return next();
    }

    /** Taps the view with that id in the dialog shown last. */
    protected static void tapInDialog(int id) {
        // The id must be in that dialog, or findViewById returns null and the click throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The view with that id in the list row (or card) around v. */
    protected static View inRow(View v, int id) {
        while (v.findViewById(id) == null) v = (View) v.getParent();
        // Climbs from v until an ancestor contains the id, so the view found belongs to v's own
        // row rather than to another row of the list.
        return v.findViewById(id);
    }

    /** Scrolls the list (a RecyclerView or a ListView) a row at a time, as the user would, until a row shows text; the view showing it. */
    protected static View row(Activity a, int listId, String text) {
        ViewGroup list = a.findViewById(listId);
        // k is the next position to scroll to. Each round checks the rows shown, scrolls one row
        // further and idles so the list lays out the new row. For a list of 5 rows without the
        // text, positions 0 to 4 are shown and the method throws when k reaches 5.
        for (int k = 0; ; k++) {
            View v = byText(list, text);
            if (v != null) return v;
            // A RecyclerView must already have its adapter set when this runs.
            if (list instanceof RecyclerView && k < ((RecyclerView) list).getAdapter().getItemCount())
                ((RecyclerView) list).scrollToPosition(k);
            else if (list instanceof ListView && k < ((ListView) list).getCount()) ((ListView) list).setSelection(k);
            else throw new AssertionError("no row shows \"" + text + "\"");
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Taps the dashboard's menu icon, lets the drawer slide open, and taps its row showing text. */
    protected static void drawer(Activity dashboard, String text) {
        // Drawing before the click gives the window a frame, and drawing after it runs the
        // drawer's slide until isDrawerOpen holds.
        frames(dashboard);
        dashboard.findViewById(R.id.menu).performClick();
        frames(dashboard);
        assertTrue(((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        ListView menu = dashboard.findViewById(R.id.menu_items);
        View row = row(dashboard, R.id.menu_items, text);
        // performItemClick with the row's position and id reaches the ListView's item listener as
        // a touch on that row would.
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
    }

    /** Draws the window for a second of frames as the display would (Robolectric draws none), which runs the drawer's slide. */
    private static void frames(Activity a) {
        View d = a.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the window must already be laid
        // out.
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        // 20 frames of 50 ms each give one second of looper time.
        for (int k = 0; k < 20; k++) {
            d.draw(new Canvas(b));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the server's list in a spinner and selects the row showing text. */
    protected static void pick(Activity a, int id, String text) {
        Spinner s = a.findViewById(id);
        int[] at = {-1};
        waitFor(text + " in the list", () -> {
            // Items are compared by String.valueOf, so an adapter of any objects matches on
            // toString. The spinner may be empty at first while its list loads.
            for (int k = 0; at[0] < 0 && k < s.getCount(); k++) if (text.equals(String.valueOf(s.getItemAtPosition(k)))) at[0] = k;
            return at[0] >= 0;
        });
        // settle lets the spinner's posted selection callback run before the next step.
        s.setSelection(at[0]);
        settle();
    }

    /** The teacher's filter: board GSEB, medium English, standard 10, subject Mathematics, each list from the server. */
    protected static Activity chooseClassAndSubject(Activity filter) {
        assertEquals(FilterActivity.class, filter.getClass());
        // Each pick waits until its spinner holds the wanted entry, so a list that arrives only
        // after an earlier pick is still waited for.
        pick(filter, R.id.ev_boardId, "GSEB");
        pick(filter, R.id.ev_mediumId, "English");
        pick(filter, R.id.ev_standardId, "10");
        pick(filter, R.id.ev_subId, "Mathematics");
        return filter;
    }

    /** The host's part of a date dialog: the user turns the picker to d and presses OK. */
    protected static void pickDate(Activity a, int id, LocalDate d) {
        pickDate(a.findViewById(id), d);
    }

    protected static void pickDate(View v, LocalDate d) {
        v.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so March, month 3 in LocalDate, is passed as 2.
        dialog.getDatePicker().updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The host's part of a time dialog: the user taps v, sets t and presses OK. */
    protected static void pickTime(View v, LocalTime t) {
        v.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // LocalTime gives the 24-hour hour, so 14:30 is set as (14, 30).
        dialog.updateTime(t.getHour(), t.getMinute());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Logs the student in and goes dashboard -> subjects -> Mathematics -> the named menu item; the screen it opens. */
    protected Activity mathematicsMenu(String item) {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        // Each tap first waits for its text, so screens that fill in late are covered.
        waitForText(dashboard, "Available Subjects");
        Activity subjects = tapToOpen(dashboard, "Available Subjects");
        waitForText(subjects, "Mathematics");
        Activity menu = tapToOpen(subjects, "Mathematics");
        assertEquals(MymenuActivity.class, menu.getClass());
        waitForText(menu, item);
        return tapToOpen(menu, item);
    }

    /** The chooser (button) and its option clicked; the permission dialog, where the screen asks, answered "allow". */
    protected static void selectFile(Activity a, int button, int option, String... perms) {
        // Only the last permission is checked, and the check runs before the click, since the
        // click is what makes the screen ask. perms must not be empty; for the storage pair READ,
        // WRITE, WRITE decides.
        boolean ask = a.checkSelfPermission(perms[perms.length - 1]) != PackageManager.PERMISSION_GRANTED;
        a.findViewById(button).performClick();
        tapInDialog(option);
        if (!ask) return;
        // Robolectric records a permission request as a started intent with this action; reading
        // it here also takes it off the list.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", startedIntent().getAction());
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The zero-filled array reports every permission as granted, since PERMISSION_GRANTED is
        // 0.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
    }

    /** A student's answer page (storage and camera allowed earlier): the gallery returns a 40x30 picture, uploaded at once. */
    protected static void addAnswerPicture(Activity detail) throws IOException {
        // Granting these up front means the screen asks for no permission, and the gallery choice
        // goes straight to ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        detail.findViewById(R.id.captureImage).performClick();
        tapInDialog(R.id.gallery);
        Intent pick = asked(detail);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(detail.getCacheDir(), "answer.png");
        // A new TYPE_INT_RGB image is all black; it is written as a PNG into the app's cache and
        // handed back as a file: Uri.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the uploaded picture", () -> detail.findViewById(R.id.ll_submitted_view).getVisibility() == View.VISIBLE);
    }

    /** A finger stroke across the view from (x, y) within it, delivered through the window as a touch screen does. */
    protected static void stroke(Activity a, View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View w = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Coordinates are window coordinates. For a view at (100, 200) with x 10 and y 10, DOWN
        // lands at (110, 210), then MOVE and UP at (160, 230), 10 ms apart.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + x + 50, at[1] + y + 20, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + x + 50, at[1] + y + 20, 0));
    }

    /** The app's one request to the DownloadManager. */
    protected static ShadowDownloadManager.ShadowRequest downloadRequest() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request must exist; any other count fails here.
        assertEquals(1, dm.getRequestCount());
        return shadowOf(dm.getRequest(0));
    }

    /**
     * The host's part of the DownloadManager, at once (the app polls it without pause): fetches what the app asked for
     * to where it asked, marks it done and announces it, and lets the app take it; the server's bytes.
     */
    protected static byte[] download() throws IOException {
        downloadRequest();
        // Id 0 is the request that downloadRequest looked up with getRequest(0).
        byte[] bytes = download(0);
        // settle lets the app's receiver and its polling see the finished download.
        settle();
        return bytes;
    }

    /** The host's part of the DownloadManager for the request with that id; the server's bytes. */
    protected static byte[] download(long id) throws IOException {
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
        byte[] bytes;
        // Fetches over HTTP from the address the app asked for.
        try (InputStream in = new URL(r.getUri().toString()).openStream()) {
            bytes = in.readAllBytes();
        }
        File dest = new File(r.getDestination().getPath());
        // Creates the destination's folders first, such as the public Download folder placed in
        // external storage before each test.
        dest.getParentFile().mkdirs();
        Files.write(dest.toPath(), bytes);
        // The status is set before the broadcast, so a receiver that queries the manager on
        // ACTION_DOWNLOAD_COMPLETE already sees success.
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return bytes;
    }

    /** An intent as the started screen receives it: the platform carries it across processes in a Parcel. */
    protected static Intent delivered(Intent i) {
        Parcel p = Parcel.obtain();
        try {
            // Writing and re-reading through a Parcel makes extras that cannot be parcelled fail
            // here, as they would between processes. setDataPosition(0) rewinds for reading, and
            // the finally block recycles the Parcel.
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Asks the server directly with a form post, as the app does (what another user does meanwhile); its answer, a success. */
    protected JsonObject post(String name, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        // kv holds name, value pairs; values are URL-encoded and names are not, so ("title", "a
        // b") gives title=a+b. An odd count throws.
        for (int k = 0; k < kv.length; k += 2)
            body.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
        // The endpoint URL replaces main_url in the start-up address with apiv2/ and the name, so
        // .../main_url becomes .../apiv2/get_level.
        HttpURLConnection c = (HttpURLConnection) new URL(server.mainUrl().replace("main_url", "apiv2/" + name)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // A code of "1" means success; on failure the whole reply becomes the assertion
            // message.
            assertEquals(r.toString(), "1", r.get("code").getAsString());
            return r;
        }
    }

    /** A file the server serves under IMAGE_URL. */
    protected byte[] fetch(String path) throws IOException {
        // Rewrites the start-up address as post does, with path in place of main_url.
        try (InputStream in = new URL(server.mainUrl().replace("main_url", path)).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The object titled title in a list the server answered, or null. */
    protected static JsonObject titled(JsonArray list, String title) {
        // Returns the first match; every element must have a title, or get returns null and the
        // call throws.
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject();
        return null;
    }
}
