/*
 * Tests the screens behind the dashboard's drawer for the student, and a few of them for the
 * teacher. Each test logs in, opens one drawer row and waits for the server's list. It then checks
 * the rows' texts and images, or what tapping a row opens. The notification test also drives the
 * dashboard's resume and pause by hand. That lets it watch the unread mark appear before the list
 * is opened and disappear after.
 */
package dravoto.shalasafar.jobs;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dravoto.shalasafar.Activities.BalShrustiActivity;
import dravoto.shalasafar.Activities.CalenderActivity;
import dravoto.shalasafar.Activities.CreditActivity;
import dravoto.shalasafar.Activities.FeedbackActivity;
import dravoto.shalasafar.Activities.NotificationActivity;
import dravoto.shalasafar.Activities.PDFActivity;
import dravoto.shalasafar.Activities.SamacharActivity;
import dravoto.shalasafar.Activities.SettingsActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.SharedPref;

/** The drawer's notifications, news, calendar, Bal Shrusti, credits and feedback. */
public class DrawerTest extends AppTest {

    @Test
    public void notificationsShowTheChildsTextsAndImageAndClearTheUnreadMark() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        // Storing false marks a notification as unread. Calling onResume directly then makes the
        // dashboard read the flag again without a real lifecycle change.
        SharedPref.write(SharedPref.notificationRead, false); // what a push would store
        getInstrumentation().callActivityOnResume(dashboard);
        View mark = dashboard.findViewById(R.id.notification_alert);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // The dashboard is paused before the drawer opens, so the later resume call follows a
        // pause and the lifecycle stays in order.
        getInstrumentation().callActivityOnPause(dashboard);
        drawer(dashboard, "Notifications");
        Activity list = next();
        assertEquals(NotificationActivity.class, list.getClass());
        // Only the first text is awaited. Once it appears the list has loaded, and the remaining
        // texts are checked without waiting.
        waitForText(list, "Homework");
        byText(list, "Welcome");
        byText(list, "New study material has been added.");
        // The image is searched inside the homework notification's own row, so it must belong to
        // that item rather than to any row in the list.
        View row = (View) byText(list, "New Mathematics homework for Riya.").getParent();
        waitForImage(row.findViewById(R.id.imageview));

        // Opening the list is expected to clear the unread flag, so resuming the dashboard now
        // hides the mark.
        getInstrumentation().callActivityOnResume(dashboard);
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void newsForTheChildsBoardMediumAndLanguageOpensItsPdf() {
        drawer(login(STUDENT, STUDENT_PASS), "News");
        Activity list = next();
        assertEquals(SamacharActivity.class, list.getClass());
        waitForText(list, "Exam timetable announced");
        // The news list is filtered to the child's board, medium and language. An item for another
        // board and an item in another language must both be absent.
        assertFalse(has(list, "CBSE results declared"));
        assertFalse(has(list, "પરીક્ષા સમયપત્રક જાહેર"));
        Activity pdf = tapToOpen(list, "Exam timetable announced");
        assertEquals(PDFActivity.class, pdf.getClass());
        byText(pdf, "Exam timetable announced");
        String url = shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl();
        // The PDF is shown in a WebView whose URL ends with url= and the file address. That
        // address comes from replacing main_url in the server's base URL with the file path. For
        // example, a base ending in /main_url gives /files/news_timetable.pdf.
        assertTrue(url, url.endsWith("url=" + server.mainUrl().replace("main_url", "files/news_timetable.pdf")));
    }

    @Test
    public void calendarItemOpensItsImage() {
        drawer(login(STUDENT, STUDENT_PASS), "Calendar");
        Activity list = next();
        assertEquals(CalenderActivity.class, list.getClass());
        waitForText(list, "School Calendar");
        Activity pdf = tapToOpen(list, "School Calendar");
        assertEquals(PDFActivity.class, pdf.getClass());
        waitForImage(pdf.findViewById(R.id.imageview));
    }

    @Test
    public void balShrustiItemOpensItsPdfAndBackLeavesTheList() {
        drawer(login(STUDENT, STUDENT_PASS), "Bal Shrushti");
        Activity list = next();
        assertEquals(BalShrustiActivity.class, list.getClass());
        waitForText(list, "Bal Shrusti June");
        assertEquals(PDFActivity.class, tapToOpen(list, "Bal Shrusti June").getClass());
        list.findViewById(R.id.back).performClick();
        // The list's own back button finishes it rather than starting another screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void creditsShowNameEducationDescriptionAndPhoto() {
        drawer(login(STUDENT, STUDENT_PASS), "Credits");
        Activity list = next();
        assertEquals(CreditActivity.class, list.getClass());
        waitForText(list, "Asha Mehta");
        // The education text's parent is the row that also holds the name and description. The
        // photo lies one level higher, so it is found in that row's parent.
        View row = (View) byText(list, "(M.Sc., B.Ed.)").getParent();
        assertNotNull(byText(row, "Asha Mehta"));
        assertNotNull(byText(row, "Question bank and textbooks"));
        byText(list, "Kiran Joshi");
        waitForImage(((View) row.getParent()).findViewById(R.id.profile_image));
    }

    @Test
    public void feedbackListsTheUsersFeedbackWithItsReply() {
        drawer(login(STUDENT, STUDENT_PASS), "Feedback");
        Activity list = next();
        assertEquals(FeedbackActivity.class, list.getClass());
        waitForText(list, "Video not playing");
        tap(list, "Video not playing");
        // The dialog is shown after the tap, so the tests settle before reading ShadowDialog's
        // latest dialog.
        settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fixed, please try again.", ((TextView) d.findViewById(R.id.tv_reply)).getText().toString());
        // The reply dialog is closed before the second feedback item opens its own dialog.
        d.dismiss();
        tap(list, "More papers");
        settle();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please add old papers for 2021.", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        // A feedback item without a reply hides the whole reply block.
        assertEquals(View.GONE, d.findViewById(R.id.ll_reply).getVisibility());
    }

    @Test
    public void teachersDrawerOpensTheSameScreens() {
        Activity dashboard = login(TEACHER, TEACHER_PASS);
        drawer(dashboard, "Notifications");
        Activity notes = next();
        waitForText(notes, "Welcome");
        // The teacher's notifications leave out the student's homework notice.
        assertFalse(has(notes, "Homework"));
        drawer(dashboard, "News");
        Activity news = next();
        waitForText(news, "Exam timetable announced");
        drawer(dashboard, "Credits");
        Activity credits = next();
        waitForText(credits, "Kiran Joshi");
        drawer(dashboard, "Settings");
        Activity settings = next();
        assertEquals(SettingsActivity.class, settings.getClass());
        settings.onBackPressed();
        // Backing out of settings must bring the dashboard's activity class to the front again.
        assertEquals(dashboard.getClass(), next().getClass());
    }
}
