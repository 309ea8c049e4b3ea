/*
 * Checks the student dashboard after a login. Each test waits for server data to reach the views,
 * then taps rows or menu entries. It then checks which activity class the started intent names, or
 * what the screen shows. Every test begins from its own login, so the tests do not depend on one
 * another. The private children helper is shared by three tests, both to read the child spinner
 * and to wait until the dashboard has its child list.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dravoto.shalasafar.Activities.AddChildActivity;
import dravoto.shalasafar.Activities.AllSubjectActivity;
import dravoto.shalasafar.Activities.BalShrustiActivity;
import dravoto.shalasafar.Activities.BlueprintActivity;
import dravoto.shalasafar.Activities.CalenderActivity;
import dravoto.shalasafar.Activities.ChapterListActivity;
import dravoto.shalasafar.Activities.CreditActivity;
import dravoto.shalasafar.Activities.DashboardActivity;
import dravoto.shalasafar.Activities.EassayActivity;
import dravoto.shalasafar.Activities.FeedbackActivity;
import dravoto.shalasafar.Activities.MymenuActivity;
import dravoto.shalasafar.Activities.NotificationActivity;
import dravoto.shalasafar.Activities.OtherMaterialActivity;
import dravoto.shalasafar.Activities.PathyapustakActivity;
import dravoto.shalasafar.Activities.QuestionSelectionActivity;
import dravoto.shalasafar.Activities.SamacharActivity;
import dravoto.shalasafar.Activities.SettingsActivity;
import dravoto.shalasafar.Activities.YearListActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.MainExamActivity;
import dravoto.shalasafar.Student.Activity.Homework.HomeworkActivity;

/** The student dashboard, adding a child, subjects and their menus. */
public class DashboardTest extends AppTest {

    @Test
    public void dashboardShowsChildrenBannersAndLiveLectures() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        assertEquals(List.of("Riya Shah"), children(dashboard));
        ViewPager banners = dashboard.findViewById(R.id.backgroundImage);
        // The banner pager is filled after a server reply. Waiting for both an adapter and a
        // laid-out child guards the getChildAt(0) call two lines down, which would return null
        // before the first page exists.
        waitFor("the banners", () -> banners.getAdapter() != null && banners.getChildCount() > 0);
        // The test server supplies exactly two banners.
        assertEquals(2, banners.getAdapter().getCount());
        waitForImage(banners.getChildAt(0).findViewById(R.id.image));
        // The pager is looked up again inside the lambda on every poll. Only the adapter's
        // presence is awaited before the lecture title is searched for.
        waitFor("the live lectures", () -> ((ViewPager) dashboard.findViewById(R.id.vp_liveLacture)).getAdapter() != null);
        // The returned view is not used; the call only checks that the lecture title is on screen.
        byText(dashboard, "Real Numbers/Euclid's division lemma");
    }

    @Test
    public void drawerOpensEachOfItsScreens() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        // LinkedHashMap keeps insertion order, so the drawer rows are opened in the same sequence
        // on every run. The keys are string resource ids and are resolved with getString, so the
        // labels follow the app's resources.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.string.samachar, SamacharActivity.class);
        rows.put(R.string.calender, CalenderActivity.class);
        rows.put(R.string.balshrusti, BalShrustiActivity.class);
        rows.put(R.string.crdit, CreditActivity.class);
        rows.put(R.string.feedback, FeedbackActivity.class);
        rows.put(R.string.settings, SettingsActivity.class);
        rows.put(R.string.notification, NotificationActivity.class);
        rows.put(R.string.avilsubject, AllSubjectActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            drawer(dashboard, dashboard.getString(row.getKey()));
            // The intent only carries a ComponentName, so class names are compared rather than
            // Class objects.
            assertEquals(row.getValue().getName(), startedIntent().getComponent().getClassName());
        }
        // Share is kept out of the map because it starts a chooser, not one of the app's
        // activities.
        drawer(dashboard, dashboard.getString(R.string.share));
        Intent chooser = startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so it is unwrapped to check the
        // inner action.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void addedChildShowsInTheDashboardsSpinner() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        // The names are discarded; the call only waits until the spinner has its adapter, so the
        // dashboard is loaded before the add-child row is tapped.
        children(dashboard);
        Activity add = tapToOpen(dashboard, dashboard.getString(R.string.a_add_child));
        assertEquals(AddChildActivity.class, add.getClass());
        type(add, R.id.ev_firstname, "Aarav Shah");
        add.findViewById(R.id.male).performClick();
        type(add, R.id.ev_schoolName, "Shala Vidyalaya");
        pick(add, R.id.ev_boardId, "GSEB");
        pick(add, R.id.ev_mediumId, "English");
        pick(add, R.id.ev_standardId, "9");
        add.findViewById(R.id.btn_add).performClick();
        // After the form is saved, a fresh DashboardActivity is expected, and the spinner is read
        // from that new instance rather than from the old dashboard.
        Activity again = next();
        assertEquals(DashboardActivity.class, again.getClass());
        // The existing child comes first and the added one second, so the order of the list is
        // part of the check.
        assertEquals(List.of("Riya Shah", "Aarav Shah"), children(again));
    }

    @Test
    public void subjectOpensItsMenusAndEachMenuItsScreen() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        // Waits for the child list before opening subjects, as in the test above.
        children(dashboard);
        Activity subjects = tapToOpen(dashboard, dashboard.getString(R.string.avilsubject));
        assertEquals(AllSubjectActivity.class, subjects.getClass());
        byText(subjects, "Science");
        Activity menu = tapToOpen(subjects, "Mathematics");
        assertEquals(MymenuActivity.class, menu.getClass());
        assertEquals("Mathematics", text(menu, R.id.subject));
        // These menu labels are literal English strings, not resources, so they must match the
        // text the menu actually shows.
        Map<String, Class<?>> menus = new LinkedHashMap<>();
        menus.put("Textbooks", PathyapustakActivity.class);
        menus.put("Old Papers", YearListActivity.class);
        menus.put("Blueprint", BlueprintActivity.class);
        menus.put("Other Material", OtherMaterialActivity.class);
        menus.put("Essays", EassayActivity.class);
        // The subject menu's Bal Shrusti entry starts the same activity as the drawer row of that
        // name.
        menus.put("Bal Shrusti", BalShrustiActivity.class);
        menus.put("Video Lectures", ChapterListActivity.class);
        menus.put("Practice MCQ", QuestionSelectionActivity.class);
        menus.put("Online Exam", MainExamActivity.class);
        menus.put("Homework", HomeworkActivity.class);
        for (Map.Entry<String, Class<?>> m : menus.entrySet()) {
            tap(menu, m.getKey());
            Intent i = startedIntent();
            assertEquals(m.getValue().getName(), i.getComponent().getClassName());
            // Every menu entry must pass the chosen Subject as a serializable extra under
            // "subject". Reading back its name proves the Mathematics subject travels with every
            // screen.
            assertEquals("Mathematics", ((dravoto.shalasafar.ModelData.Subject) i.getSerializableExtra("subject")).getSubject_name());
        }
    }

    /** The names in the child spinner's drop-down, once the server's list has arrived. */
    private static List<String> children(Activity dashboard) {
        // The spinner's adapter stays null until the server's child list arrives, which is what
        // the wait below relies on.
        Spinner spinner = dashboard.findViewById(R.id.selectedchild);
        waitFor("the children", () -> spinner.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each drop-down row is built fresh with a null convertView, and its childName text is
            // read. A closed spinner only shows the selected child, so reading its views would
            // miss the others.
            names.add(text(spinner.getAdapter().getDropDownView(i, null, spinner), R.id.childName));
        }
        return names;
    }
}
