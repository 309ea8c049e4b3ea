/*
 * Drives the account screens end to end under Robolectric against the test server held by AppTest.
 * Each test starts at SplashScreen, takes each screen the app opens with next(), types and clicks
 * as a user would, then checks the screen class, toasts, field errors and SharedPref values.
 * Answers from the server come back later, so waitFor polls until a toast or adapter appears
 * before asserting. register supplies the shared path from login through the registration form to
 * the OTP screen, and settle60s moves the main looper clock on by 61 seconds for timed UI.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dravoto.shalasafar.Activities.DashboardActivity;
import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.Activities.OtpVerificationActivity;
import dravoto.shalasafar.Activities.RegisterActivity;
import dravoto.shalasafar.Activities.SplashScreen;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.SharedPref;

import java.time.Duration;

/** Start, log in, register with OTP, log out. */
public class AccountTest extends AppTest {

    @Test
    public void startOpensLoginThenTheSavedTeachersDashboard() {
        // With nothing saved, the splash screen must hand over to LoginActivity and must already
        // have stored the server addresses.
        start(SplashScreen.class, new Intent());
        assertEquals(LoginActivity.class, next().getClass());
        // mainUrl ends in main_url, so removing that leaves the server root; base_URL must then be
        // the root plus apiv2/, and IMAGE_URL the bare root.
        String root = server.mainUrl().replace("main_url", "");
        assertEquals(root + "apiv2/", SharedPref.base_URL);
        assertEquals(root, SharedPref.read(SharedPref.IMAGE_URL, ""));

        // The teacher dashboard lives in another package than the imported student
        // DashboardActivity, so it is named in full.
        assertEquals(dravoto.shalasafar.Teacher.Activity.DashboardActivity.class, login(TEACHER, TEACHER_PASS).getClass());
        // A second splash start after the teacher login skips the login screen, which shows that
        // the session was saved.
        start(SplashScreen.class, new Intent());
        assertEquals(dravoto.shalasafar.Teacher.Activity.DashboardActivity.class, next().getClass());
    }

    @Test
    public void studentLogsInToTheStudentDashboard() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        assertEquals(DashboardActivity.class, dashboard.getClass());
    }

    @Test
    public void wrongPasswordOrBadMobileStaysOnLogin() {
        // A known mobile with a wrong password reaches the server; the bad-mobile cases below are
        // refused before that.
        start(SplashScreen.class, new Intent());
        Activity login = next();
        type(login, R.id.ev_username, STUDENT);
        type(login, R.id.ev_password, "wrong");
        // the eye shows the typed password, and a second tap hides it again
        TextView password = login.findViewById(R.id.ev_password);
        login.findViewById(R.id.passOff).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.passOff).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.btn_login).performClick();
        // The answer arrives asynchronously, so the test waits for any toast before comparing it
        // with checkidpass.
        waitFor("the answer", () -> toast() != null);
        assertEquals(login.getString(R.string.checkidpass), toast());

        // An empty mobile and a five-digit one both get the plzuser error; setError(null) clears
        // the last pass's error so each assertion sees the error from its own click.
        for (String mobile : new String[]{"", "99999"}) {
            ((TextView) login.findViewById(R.id.ev_username)).setError(null);
            type(login, R.id.ev_username, mobile);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(login.getString(R.string.plzuser), error(login, R.id.ev_username));
        }
        // After settling, exactly one toast has been shown, the wrong-password one, so the two
        // local refusals added none and started no screen.
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheMobileAndShowsTheAnswer() {
        start(SplashScreen.class, new Intent());
        Activity login = next();
        // Forgot password hides the password field, which leaves a form that needs only the
        // mobile.
        login.findViewById(R.id.tv_forgot).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.ev_password).getVisibility());
        // an empty mobile is refused on this screen, with no second login screen on top
        login.findViewById(R.id.btn_send).performClick();
        assertEquals(login.getString(R.string.plzuser), error(login, R.id.ev_username));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With a mobile filled in, send opens a fresh login screen and finishes this one, and the
        // server's answer shows as forgotsuccess.
        type(login, R.id.ev_username, STUDENT);
        login.findViewById(R.id.btn_send).performClick();
        Activity again = next();
        waitFor("the answer", () -> toast() != null);
        assertEquals(login.getString(R.string.forgotsuccess), toast());
        assertTrue(login.isFinishing());

        // the server has set a new password: the old one no longer opens the dashboard
        type(again, R.id.ev_username, STUDENT);
        type(again, R.id.ev_password, STUDENT_PASS);
        again.findViewById(R.id.btn_login).performClick();
        // The test waits for checkidpass itself and not for any toast, because the forgotsuccess
        // toast may still be the latest one.
        waitFor("the answer", () -> login.getString(R.string.checkidpass).equals(toast()));
    }

    @Test
    public void registerThenTheServersOtpOpensTheDashboard() {
        // The OTP screen shows the mobile it was opened for.
        Activity otp = register("9876543210");
        assertEquals("9876543210", text(otp, R.id.mobile));

        // Picks a code that cannot match the server's last OTP: 11111 when the server sent 00000,
        // otherwise 00000, so submit must be refused with msg.
        type(otp, R.id.pinview, "00000".equals(server.lastOtp("9876543210")) ? "11111" : "00000");
        otp.findViewById(R.id.btn_submit).performClick();
        waitFor("the refusal", () -> otp.getString(R.string.msg).equals(toast()));

        // The server's real code verifies the number and opens the student dashboard.
        type(otp, R.id.pinview, server.lastOtp("9876543210"));
        otp.findViewById(R.id.btn_submit).performClick();
        Activity dashboard = next();
        assertEquals(DashboardActivity.class, dashboard.getClass());
        // The child spinner fills only after its own request, so the test waits for an adapter;
        // the selected child is the name given in register.
        Spinner child = dashboard.findViewById(R.id.selectedchild);
        waitFor("the child list", () -> child.getAdapter() != null);
        assertEquals("Asha Rao", text(child.getSelectedView(), R.id.childName));
    }

    @Test
    public void anUnverifiedLoginOpensTheOtpWhoseResentCodeVerifies() {
        // Backing out of the OTP screen returns to login and leaves the number registered but
        // unverified.
        register("9876543211").onBackPressed();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.ev_username, "9876543211");
        type(login, R.id.ev_password, "pass123");
        // The right password for an unverified number opens the OTP screen and not the dashboard.
        login.findViewById(R.id.btn_login).performClick();
        Activity otp = next();
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        // Resend is expected to be enabled only after the clock has moved past a minute, hence 61
        // seconds.
        settle60s();
        assertTrue(otp.findViewById(R.id.resend).isEnabled());
        otp.findViewById(R.id.resend).performClick();
        // The resend answer comes as the userregistered toast, and the OTP screen stays put.
        waitFor("the answer", () -> otp.getString(R.string.userregistered).equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The last OTP is now the resent one, and it still verifies.
        type(otp, R.id.pinview, server.lastOtp("9876543211"));
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(DashboardActivity.class, next().getClass());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() {
        // The login saves the session, so the splash screen opens the student dashboard directly.
        login(STUDENT, STUDENT_PASS);
        start(SplashScreen.class, new Intent());
        Activity dashboard = next();
        assertEquals(DashboardActivity.class, dashboard.getClass());
        // The logout drawer item returns to login and empties USER_API_KEY.
        drawer(dashboard, dashboard.getString(R.string.logout));
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("", SharedPref.read(SharedPref.USER_API_KEY, ""));

        // With the key cleared, the splash screen shows login again with its button visible.
        start(SplashScreen.class, new Intent());
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void aSessionTheServerRejectsGoesBackToLogin() {
        // Seeds a logged-in session whose key the server does not accept, written straight into
        // the package-named private preferences; commit writes it synchronously before the splash
        // screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE)
                .edit().putString(SharedPref.IS_LOGGED_IN, "true").putString(SharedPref.USER_API_KEY, "revoked-key").commit();
        start(SplashScreen.class, new Intent());
        // The splash screen trusts the saved flag and opens the dashboard; the server's refusal
        // then sends the app to login.
        assertEquals(DashboardActivity.class, next().getClass());
        assertEquals(LoginActivity.class, next().getClass());
        // The rejection resets IS_LOGGED_IN to the string false.
        assertEquals("false", SharedPref.read(SharedPref.IS_LOGGED_IN, ""));
    }

    /** Fills the registration form as a user would and returns the OTP screen it opens. */
    private Activity register(String mobile) {
        // The path runs through the splash and login screens, so register works whatever the test
        // did before.
        start(SplashScreen.class, new Intent());
        next().findViewById(R.id.tv_register).performClick();
        Activity reg = next();
        assertEquals(RegisterActivity.class, reg.getClass());
        // Board, medium and standard are spinner choices, and the chosen name is what the
        // dashboard later shows; the password and its confirmation match so the form is accepted.
        pick(reg, R.id.ev_boardId, "GSEB");
        pick(reg, R.id.ev_mediumId, "English");
        pick(reg, R.id.ev_standardId, "10");
        type(reg, R.id.ev_mobile, mobile);
        type(reg, R.id.ev_firstname, "Asha Rao");
        reg.findViewById(R.id.male).performClick();
        type(reg, R.id.ev_pass, "pass123");
        type(reg, R.id.ev_cpass, "pass123");
        type(reg, R.id.ev_schoolName, "Shala Vidyalaya");
        reg.findViewById(R.id.btn_register).performClick();
        Activity otp = next();
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        return otp;
    }

    /**
     * One second past the minute, so a one-minute timer has surely fired.
     */
    private static void settle60s() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
    }
}
