package dravoto.shalasafar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dravoto.shalasafar.Activities.SplashScreen;
import dravoto.shalasafar.Utils.SharedPref;
import server.ShalaServer;

/** Shared test plumbing: the replacement server on loopback, the paused main looper, screens started as the app asks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String STUDENT = "9999999991", STUDENT_PASS = "student123";
    public static final String TEACHER = "9999999992", TEACHER_PASS = "teacher123";
    protected ShalaServer server;

    @Before
    public void startServer() {
        server = ShalaServer.start(0);
        SharedPref.main_url = server.mainUrl();
        // the host's part: a device runs the manifest's FirebaseInitProvider, Robolectric does not
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (moving its clock) and lets Volley's and Glide's threads post back until c holds. */
    protected static void waitFor(String what, BooleanSupplier c) {
        long end = System.currentTimeMillis() + 15_000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    protected static void settle() {
        for (int k = 0; k < 15; k++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        settle();
        return a;
    }

    /** Waits for the screen the app asked to start and starts it, as the device would. */
    @SuppressWarnings("unchecked")
    protected static Activity next() {
        Intent[] i = new Intent[1];
        waitFor("a started screen", () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return start((Class<Activity>) Class.forName(i[0].getComponent().getClassName()), i[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher screen through the real login, to the dashboard the app opens for that user. */
    protected Activity login(String mobile, String password) {
        start(SplashScreen.class, new Intent());
        Activity login = next();
        type(login, R.id.ev_username, mobile);
        type(login, R.id.ev_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return next();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first visible view whose text is t. */
    protected static View byText(View v, String t) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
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
}
