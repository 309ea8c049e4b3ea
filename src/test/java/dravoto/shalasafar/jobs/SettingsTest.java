/*
 * Opens Settings from a logged-in student's drawer and checks its three actions. A language dialog
 * restarts the screen in Hindi, English or Gujarati, and the last choice carries on to the news
 * screen. A notification switch is sent to the server and stored in SharedPref. A password reset
 * is proved by logging in again with the new password. Every test starts from settings(), which
 * asserts that the drawer item really opens SettingsActivity.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import dravoto.shalasafar.Activities.DashboardActivity;
import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.Activities.SettingsActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.SharedPref;

/** Settings from the drawer: language, notification switch, reset password. */
public class SettingsTest extends AppTest {

    private Activity settings() {
        drawer(login(STUDENT, STUDENT_PASS), "Settings");
        Activity s = next();
        assertEquals(SettingsActivity.class, s.getClass());
        return s;
    }

    @Test
    public void languageChoiceRestartsTheScreensInThatLanguage() {
        Activity s = settings();
        // radios and titles line up by index, so each choice must restart Settings with the title
        // in that language.
        int[] radios = {R.id.hindi, R.id.english, R.id.gujarati};
        String[] titles = {"सेटिंग्स", "Settings", "સેટિંગ્સ"};
        for (int k = 0; k < radios.length; k++) {
            s.findViewById(R.id.language).performClick();
            s.findViewById(radios[k]).performClick();
            s.findViewById(R.id.btn_yes).performClick();
            // Confirming the choice finishes the current screen and starts a new Settings, so s is
            // replaced on each pass.
            assertTrue(s.isFinishing());
            s = next();
            assertEquals(SettingsActivity.class, s.getClass());
            byText(s, titles[k]);
        }
        // Gujarati was picked last, so the dashboard's drawer is searched by the Gujarati item
        // name. The news must show the Gujarati headline and not the English one.
        s.findViewById(R.id.back).performClick();
        Activity dashboard = next();
        assertEquals(DashboardActivity.class, dashboard.getClass());
        drawer(dashboard, "સમાચાર");
        Activity news = next();
        waitForText(news, "પરીક્ષા સમયપત્રક જાહેર");
        assertFalse(has(news, "Exam timetable announced"));
    }

    @Test
    public void notificationSwitchIsSentToTheServerAndKept() {
        Activity s = settings();
        // One click sends the switch, returns to the dashboard with the saved toast, and leaves
        // the stored flag reading "true".
        s.findViewById(R.id.notification).performClick();
        assertEquals(DashboardActivity.class, next().getClass());
        assertEquals("Saved successfully", toast());
        assertEquals("true", SharedPref.read(SharedPref.IS_NOTIFICATION, ""));
    }

    @Test
    public void resetPasswordChangesItOnTheServer() {
        Activity s = settings();
        s.findViewById(R.id.reset).performClick();
        // The old password must match the current one; after logout only the new one is used to
        // log in.
        type(s, R.id.ev_opass, STUDENT_PASS);
        type(s, R.id.ev_npass, "fresh456");
        s.findViewById(R.id.btn_reset).performClick();
        Activity dashboard = next();
        assertEquals("Saved successfully", toast());
        drawer(dashboard, "Logout");
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.ev_username, STUDENT);
        type(login, R.id.ev_password, "fresh456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(DashboardActivity.class, next().getClass());
    }

    @Test
    public void resetPasswordRefusesAWrongOldPasswordAndEmptyFields() {
        Activity s = settings();
        // A wrong old password brings the server's refusal toast, and Settings stays open.
        type(s, R.id.ev_opass, "wrong");
        type(s, R.id.ev_npass, "fresh456");
        s.findViewById(R.id.btn_reset).performClick();
        waitFor("the refusal", () -> "Please check your mobile number and password".equals(toast()));
        assertFalse(s.isFinishing());

        // Each empty field is refused on its own with the same error, first the old password and
        // then the new one.
        type(s, R.id.ev_opass, "");
        s.findViewById(R.id.btn_reset).performClick();
        assertEquals("Please fill this in correctly", error(s, R.id.ev_opass));
        type(s, R.id.ev_opass, STUDENT_PASS);
        type(s, R.id.ev_npass, "");
        s.findViewById(R.id.btn_reset).performClick();
        assertEquals("Please fill this in correctly", error(s, R.id.ev_npass));
    }
}
