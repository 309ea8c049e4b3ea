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
import android.widget.ImageView;
import android.widget.ListView;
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
import dravoto.shalasafar.ModelData.Navigation;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.SharedPref;

/** Jobs 18-23: the drawer's notifications, news, calendar, Bal Shrusti, credits and feedback. */
public class DrawerTest extends AppTest {

    /** Opens the drawer with the menu icon, scrolls to the row named item, taps it and returns the screen it opens. */
    static Activity drawer(Activity dashboard, String item) {
        dashboard.findViewById(R.id.menu).performClick();
        ListView menu = dashboard.findViewById(R.id.menu_items);
        int k = 0;
        while (!item.equals(((Navigation) menu.getItemAtPosition(k)).name)) k++;
        menu.setSelection(k);
        settle();
        View row = menu.getChildAt(k - menu.getFirstVisiblePosition());
        assertNotNull(byText(row, item));
        menu.performItemClick(row, k, menu.getItemIdAtPosition(k));
        return next();
    }

    /** Waits until a view of the screen shows t. */
    static void shows(Activity a, String t) {
        waitFor(t, () -> byText(a.getWindow().getDecorView(), t) != null);
    }

    static boolean has(Activity a, String t) {
        return byText(a.getWindow().getDecorView(), t) != null;
    }

    /** Taps the card that shows t (the text's clickable parent). */
    private static void tap(Activity a, String t) {
        View v = byText(a, t);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void loaded(ImageView image) {
        waitFor("the image", () -> image.getDrawable() != null);
    }

    @Test
    public void notificationsShowTheChildsTextsAndImageAndClearTheUnreadMark() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        SharedPref.write(SharedPref.notificationRead, false); // what a push would store
        getInstrumentation().callActivityOnResume(dashboard);
        View mark = dashboard.findViewById(R.id.notification_alert);
        assertEquals(View.VISIBLE, mark.getVisibility());

        getInstrumentation().callActivityOnPause(dashboard);
        Activity list = drawer(dashboard, "Notifications");
        assertEquals(NotificationActivity.class, list.getClass());
        shows(list, "Homework");
        byText(list, "Welcome");
        byText(list, "New study material has been added.");
        View row = (View) byText(list, "New Mathematics homework for Riya.").getParent();
        loaded((ImageView) row.findViewById(R.id.imageview));

        getInstrumentation().callActivityOnResume(dashboard);
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void newsForTheChildsBoardMediumAndLanguageOpensItsPdf() {
        Activity list = drawer(login(STUDENT, STUDENT_PASS), "News");
        assertEquals(SamacharActivity.class, list.getClass());
        shows(list, "Exam timetable announced");
        assertFalse(has(list, "CBSE results declared"));
        assertFalse(has(list, "પરીક્ષા સમયપત્રક જાહેર"));
        tap(list, "Exam timetable announced");
        Activity pdf = next();
        assertEquals(PDFActivity.class, pdf.getClass());
        byText(pdf, "Exam timetable announced");
        String url = shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("url=" + server.mainUrl().replace("main_url", "files/news_timetable.pdf")));
    }

    @Test
    public void calendarItemOpensItsImage() {
        Activity list = drawer(login(STUDENT, STUDENT_PASS), "Calendar");
        assertEquals(CalenderActivity.class, list.getClass());
        shows(list, "School Calendar");
        tap(list, "School Calendar");
        Activity pdf = next();
        assertEquals(PDFActivity.class, pdf.getClass());
        loaded((ImageView) pdf.findViewById(R.id.imageview));
    }

    @Test
    public void balShrustiItemOpensItsPdfAndBackLeavesTheList() {
        Activity list = drawer(login(STUDENT, STUDENT_PASS), "Bal Shrushti");
        assertEquals(BalShrustiActivity.class, list.getClass());
        shows(list, "Bal Shrusti June");
        tap(list, "Bal Shrusti June");
        assertEquals(PDFActivity.class, next().getClass());
        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void creditsShowNameEducationDescriptionAndPhoto() {
        Activity list = drawer(login(STUDENT, STUDENT_PASS), "Credits");
        assertEquals(CreditActivity.class, list.getClass());
        shows(list, "Asha Mehta");
        View row = (View) byText(list, "(M.Sc., B.Ed.)").getParent();
        assertNotNull(byText(row, "Asha Mehta"));
        assertNotNull(byText(row, "Question bank and textbooks"));
        byText(list, "Kiran Joshi");
        loaded((ImageView) ((View) row.getParent()).findViewById(R.id.profile_image));
    }

    @Test
    public void feedbackListsTheUsersFeedbackWithItsReply() {
        Activity list = drawer(login(STUDENT, STUDENT_PASS), "Feedback");
        assertEquals(FeedbackActivity.class, list.getClass());
        shows(list, "Video not playing");
        tap(list, "Video not playing");
        settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fixed, please try again.", ((TextView) d.findViewById(R.id.tv_reply)).getText().toString());
        d.dismiss();
        tap(list, "More papers");
        settle();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please add old papers for 2021.", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.ll_reply).getVisibility());
    }

    @Test
    public void teachersDrawerOpensTheSameScreens() {
        Activity dashboard = login(TEACHER, TEACHER_PASS);
        Activity notes = drawer(dashboard, "Notifications");
        shows(notes, "Welcome");
        assertFalse(has(notes, "Homework"));
        Activity news = drawer(dashboard, "News");
        shows(news, "Exam timetable announced");
        Activity credits = drawer(dashboard, "Credits");
        shows(credits, "Kiran Joshi");
        assertEquals(SettingsActivity.class, drawer(dashboard, "Settings").getClass());
    }
}
