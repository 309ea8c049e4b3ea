/*
 * Tests the student's homework for Mathematics. The test server's items are split between the
 * Incomplete and Completed tab fragments, and each row carries a coloured band. The tests cover
 * opening an item and submitting a picture, and checking the uploaded file's width on the server.
 * They also cover a checked item's teacher note, image and video, work the teacher returns, and
 * listing by date. The helpers tab, band and open search within one fragment, read a row's band
 * colour, or open a row's detail.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Homework.CompleteDetailActivity;
import dravoto.shalasafar.Student.Activity.Homework.HomeworkActivity;
import dravoto.shalasafar.Student.Activity.Homework.IncompleteDtailActivity;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Model.Homework;
import dravoto.shalasafar.Student.fragment.CompletedFragment;
import dravoto.shalasafar.Student.fragment.IncompleteFragment;

/** The student's homework list, submitting a picture, and a checked item's detail. */
public class HomeworkTest extends AppTest {

    @Test
    public void studentSubmitsAPictureAndTheItemShowsSubmitted() throws Exception {
        Activity list = homework();
        // The search is limited to one tab fragment's view, so the test can prove Revision is only
        // in Completed.
        assertNotNull(byText(tab(list, IncompleteFragment.class), "Exercise 2.1"));
        assertNull(byText(tab(list, IncompleteFragment.class), "Revision"));
        assertNotNull(byText(tab(list, CompletedFragment.class), "Revision"));
        // The two incomplete items carry different band colours, red and the primary colour.
        assertEquals(color(R.color.red), band(list, "Exercise 1.1"));
        assertEquals(color(R.color.colorPrimary), band(list, "Exercise 2.1"));

        Activity detail = open(list, "Exercise 1.1");
        assertEquals(IncompleteDtailActivity.class, detail.getClass());
        byText(detail, "Solve questions 1 to 5 of exercise 1.1.");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.captureImage).getVisibility());
        // The detail screen starts with one row in its list before any picture is added.
        assertEquals(1, rowCount(detail, R.id.recyclerView));
        addAnswerPicture(detail);

        detail.findViewById(R.id.submit).performClick();
        waitFor("the submit answer", () -> "Homework submitted successfully".equals(toast()));
        Activity again = next();
        assertEquals(HomeworkActivity.class, again.getClass());
        // The list is fetched again after the submission, so the test waits for the item to
        // reappear.
        waitFor("the reloaded list", () -> has(again, "Exercise 1.1"));
        assertNotNull(byText(tab(again, IncompleteFragment.class), "Exercise 1.1"));
        // After the submission the item's band changes from red to the primary colour.
        assertEquals(color(R.color.colorPrimary), band(again, "Exercise 1.1"));
        Activity submitted = open(again, "Exercise 1.1");
        assertEquals(View.GONE, submitted.findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.ll_submitted_view).getVisibility());
        // The uploaded file's path is read from the detail's intent extra and fetched from the
        // test server. Its width of 40 pixels is checked against the picture that was sent.
        String file = ((Homework.Other) submitted.getIntent().getSerializableExtra("list")).getFile();
        BufferedImage sent = ImageIO.read(new URL(server.mainUrl().replace("main_url", file)));
        assertEquals(40, sent.getWidth());
    }

    @Test
    public void checkedHomeworkShowsTheTeachersNoteImagesAndVideo() {
        Activity list = homework();
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        Activity detail = open(list, "Revision");
        assertEquals(CompleteDetailActivity.class, detail.getClass());
        byText(detail, "Well done.");
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_submitted_view).getVisibility());

        RecyclerView teacher = detail.findViewById(R.id.recyclerView);
        teacher.getChildAt(0).findViewById(R.id.imageView).performClick();
        Activity full = next();
        assertEquals(SeeFullImage.class, full.getClass());
        assertEquals("files/hw_revision.png", full.getIntent().getStringExtra("image_url"));

        detail.findViewById(R.id.view1).performClick();
        Activity video = next();
        assertEquals(YoutubePlayerActivity.class, video.getClass());
        // The video's id is passed in the "vId" extra.
        assertEquals("M7lc1UVf-VE", video.getIntent().getStringExtra("vId"));
    }

    @Test
    public void workTheTeacherReturnsIsOpenToSubmitAgain() throws Exception {
        // The teacher returns item 2 with status 3 and a note before the student opens the list.
        // The item then shows as open to submit again.
        post("update_homework_check", "api_key", "teacher-key-2", "data_id", "2", "status", "3", "note", "Redo question 4.");
        Activity list = homework();
        assertNotNull(byText(tab(list, IncompleteFragment.class), "Exercise 2.1"));
        Activity detail = open(list, "Exercise 2.1");
        byText(detail, "Redo question 4.");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.captureImage).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void listByDateShowsThatDaysHomework() {
        Activity list = homework();
        // A day two days back is picked. The wait ends when Exercise 1.1, which is not on that
        // day's list, has gone.
        LocalDate day = LocalDate.now().minusDays(2);
        pickDate(list, R.id.date, day);
        waitFor("that day's list", () -> !has(list, "Exercise 1.1"));
        assertNotNull(byText(tab(list, IncompleteFragment.class), "Exercise 2.1"));
        // The picked date is shown as dd-MM-yyyy.
        byText(list, day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }

    /** Dashboard -> subjects -> Mathematics -> Homework, with its list loaded. */
    private Activity homework() {
        Activity list = mathematicsMenu("Homework");
        assertEquals(HomeworkActivity.class, list.getClass());
        waitFor("the homework list", () -> has(list, "Exercise 1.1"));
        return list;
    }

    private static Activity open(Activity list, String title) {
        inRow(byText(list, title), R.id.detail).performClick();
        return next();
    }

    private static View tab(Activity list, Class<?> fragment) {
        // Returns the view of the first attached fragment of the given class. If none is attached,
        // it throws an AssertionError so the test fails with the fragment's name.
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.getView();
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    private static int band(Activity list, String title) {
        // The band is the row's R.id.two view, whose background is read as a ColorDrawable.
        return ((ColorDrawable) inRow(byText(list, title), R.id.two).getBackground()).getColor();
    }

    private static int color(int id) {
        // Resolves the colour resource to an int, so it can be compared with the band's colour.
        return RuntimeEnvironment.getApplication().getColor(id);
    }
}
