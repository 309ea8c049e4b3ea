/*
 * Drives the teacher side of the app end to end under Robolectric. It covers login, the dashboard
 * drawer, and the class-and-subject filter that leads to the homework, check-homework and exam
 * lists. It also covers adding, editing and deleting homework with pictures, and marking a
 * student's submitted pages. Each test logs in and moves from screen to screen by clicking views
 * and taking the next started activity. It then checks the screens and, through direct server
 * calls, what the server now holds. The counts it asserts (three homework rows, four exams, one
 * submission) all assume the server's starting data.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dravoto.shalasafar.Activities.CreditActivity;
import dravoto.shalasafar.Activities.LoginActivity;
import dravoto.shalasafar.Activities.NotificationActivity;
import dravoto.shalasafar.Activities.SamacharActivity;
import dravoto.shalasafar.Activities.SettingsActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.DashboardActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.AllExamActivity;
import dravoto.shalasafar.Teacher.Activity.FilterActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.AddHWActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.CheckHomeworkActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.CompleteDetailActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.EditHWActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.HomeworkActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.IncompleteDtailActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.StuHomeworkListActivity;
import dravoto.shalasafar.Utils.SharedPref;

/** The teacher's dashboard, the filter, setting homework and checking it. */
public class TeacherHomeworkTest extends AppTest {

    @Test
    public void teacherDashboardShowsBannersAndItsDrawerOpensEachScreen() {
        // A teacher login lands on the dashboard, not on the student screens.
        Activity dash = login(TEACHER, TEACHER_PASS);
        assertEquals(DashboardActivity.class, dash.getClass());
        ViewPager banners = dash.findViewById(R.id.backgroundImage);
        // Two banners is the number the server's starting data supplies to the pager.
        waitFor("banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);

        // The two arrays are parallel, so drawer row k must start opens[k]; reorder both together
        // or the class check compares the wrong pair.
        Class<?>[] opens = {SamacharActivity.class, CreditActivity.class, SettingsActivity.class, NotificationActivity.class};
        int[] rows = {R.string.samachar, R.string.crdit, R.string.settings, R.string.notification};
        for (int k = 0; k < rows.length; k++) {
            drawer(dash, dash.getString(rows[k]));
            assertEquals(opens[k].getName(), startedIntent().getComponent().getClassName());
        }
        // Share wraps a send intent in a chooser, so the text is read from the inner intent under
        // EXTRA_INTENT, not from the chooser itself.
        drawer(dash, dash.getString(R.string.share));
        Intent share = startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        // The homework entry starts the filter and finishes the dashboard, so the back press below
        // has to start a fresh dashboard, which next() then picks up.
        drawer(dash, dash.getString(R.string.HomeworkAdd));
        Activity filter = next();
        assertEquals(FilterActivity.class, filter.getClass());
        assertTrue(dash.isFinishing());

        filter.onBackPressed();
        Activity again = next();
        drawer(again, again.getString(R.string.logout));
        assertEquals(LoginActivity.class, next().getClass());
        // Logout stores the string "false" under the logged-in key, so the read compares strings,
        // not a boolean.
        assertEquals("false", SharedPref.read(SharedPref.IS_LOGGED_IN, ""));
    }

    @Test
    public void filterChainsBoardMediumStandardSubjectAndOpensEachTarget() {
        Activity dash = login(TEACHER, TEACHER_PASS);
        // The same filter screen serves homework, checking and exams; the entry tapped on the
        // dashboard decides what its button opens.
        Activity homework = chooseClassAndSubject(tapToOpen(dash, "Add Homework"));
        homework.findViewById(R.id.btn_add).performClick();
        Activity list = next();
        assertEquals(HomeworkActivity.class, list.getClass());
        assertEquals("Mathematics", text(list, R.id.title));
        // Choosing Mathematics on the filter leaves subject id "1" in shared preferences, which
        // the list then uses to load its rows.
        assertEquals("1", SharedPref.read(SharedPref.subject_id, ""));
        waitFor("the subject's homework", () -> rowCount(list, R.id.recyclerView) == 3);

        list.onBackPressed();
        // Back from the list starts a new screen, and next() takes it as the starting point for
        // the "Check Homework" entry.
        Activity check = chooseClassAndSubject(tapToOpen(next(), "Check Homework"));
        check.findViewById(R.id.btn_add).performClick();
        // On the check path the button refuses to move on without a date and puts this error on
        // the date field instead.
        assertEquals("Please select date", error(check, R.id.date));
        // Two days back is the day the starting data's second homework was set, so the student
        // list has work to show.
        pickDate(check, R.id.date, LocalDate.now().minusDays(2));
        check.findViewById(R.id.btn_add).performClick();
        Activity students = next();
        assertEquals(StuHomeworkListActivity.class, students.getClass());

        students.onBackPressed();
        // Two back presses, each followed by next(), climb from the student list back to a screen
        // that offers the exam entry.
        next().onBackPressed();
        Activity exams = chooseClassAndSubject(tapToOpen(next(), "Add Exam"));
        exams.findViewById(R.id.btn_add).performClick();
        Activity examList = next();
        assertEquals(AllExamActivity.class, examList.getClass());
        // Four exams is the starting data's count for the chosen subject.
        waitFor("the subject's exams", () -> rowCount(examList, R.id.recyclerView) == 4);
    }

    @Test
    public void teacherAddsHomeworkWithPicturesAndVideoThenEditsAndDeletesIt() throws Exception {
        Activity list = homeworkList();
        // Picking a date filters the list to homework set that day; two days back matches exactly
        // one row.
        pickDate(list, R.id.date, LocalDate.now().minusDays(2));
        waitFor("the homework of that day", () -> rowCount(list, R.id.recyclerView) == 1);
        byText(list, "Exercise 2.1");
        pickDate(list, R.id.date, LocalDate.now().plusDays(30));
        // A day with nothing set ends in a "No data found" toast, and the list then counts as -1
        // rather than zero.
        waitFor("no homework that day", () -> "No data found".equals(toast()));
        assertEquals(-1, rowCount(list, R.id.recyclerView));

        // The upload button on the list opens the add screen.
        list.findViewById(R.id.uploadImage).performClick();
        Activity add = next();
        assertEquals(AddHWActivity.class, add.getClass());
        type(add, R.id.edittext1, "Exercise 3.1");
        type(add, R.id.edittext2, "Solve all sums of exercise 3.1.");
        pickDate(add, R.id.edittext3, LocalDate.now().plusDays(5));
        type(add, R.id.edittext4, VIDEO);
        // The first picture comes from the gallery and makes the submitted-pages view appear; the
        // second comes from the camera and pushes the pager to two pages.
        picture(add, false);
        waitFor("the first picture", () -> add.findViewById(R.id.ll_submitted_view).getVisibility() == View.VISIBLE);
        picture(add, true);
        waitFor("the second picture", () -> text(add, R.id.pageNo).equals("Page 1 / 2"));
        add.findViewById(R.id.submit).performClick();
        Activity added = next();
        assertEquals("Homework added successfully", toast());
        // Four rows is the three starting rows plus the one just added; submitting returns to a
        // freshly started list.
        waitFor("the new homework listed", () -> rowCount(added, R.id.recyclerView) == 4);

        Activity edit = open(added, "Exercise 3.1");
        assertEquals(EditHWActivity.class, edit.getClass());
        assertEquals("Solve all sums of exercise 3.1.", text(edit, R.id.textView2));
        // The edit screen shows the submission date as dd-MM-yyyy. For example, five days after a
        // 3 March would appear as 08-03-yyyy.
        assertEquals(LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(edit, R.id.textView5));
        // The link typed on the add screen comes back unchanged in the edit screen's link field.
        assertEquals(VIDEO, text(edit, R.id.textView6));
        assertEquals("Page 1 / 2", text(edit, R.id.pageNo));
        type(edit, R.id.textView1, "Exercise 3.2");
        edit.findViewById(R.id.submit).performClick();
        Activity edited = next();
        assertEquals("Homework updated successfully", toast());
        waitFor("the changed homework listed", () -> rowCount(edited, R.id.recyclerView) == 4);
        // The server lists the changed homework last, after the three starting titles, so the edit
        // kept its place and did not add a row.
        assertEquals(List.of("Exercise 1.1", "Exercise 2.1", "Revision", "Exercise 3.2"), titles());

        Activity delete = open(edited, "Exercise 3.2");
        // Reopening after the edit shows the same date the edit screen showed, so the title change
        // left the date alone.
        assertEquals(text(edit, R.id.textView5), text(delete, R.id.textView5));
        assertEquals("Page 1 / 2", text(delete, R.id.pageNo));
        delete.findViewById(R.id.delete).performClick();
        // Delete asks first, and only the dialog's ok view goes on to delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        Activity left = next();
        assertEquals("Homework deleted successfully", toast());
        waitFor("the homework gone", () -> rowCount(left, R.id.recyclerView) == 3);
        // After the delete the server holds exactly the starting titles again.
        assertEquals(List.of("Exercise 1.1", "Exercise 2.1", "Revision"), titles());
    }

    @Test
    public void teacherMarksSubmittedWorkAndAcceptsItForTheStudent() throws Exception {
        Activity students = studentWork();
        // The student list's count text begins with the number submitted; one submission is in the
        // starting data.
        waitFor("the submitted work", () -> text(students, R.id.tv_count).startsWith("Submitted : 1"));
        Activity detail = open(students, "RIYA SHAH");
        assertEquals(IncompleteDtailActivity.class, detail.getClass());
        assertEquals("Exercise 2.1", text(detail, R.id.textView1));
        RecyclerView pages = detail.findViewById(R.id.recyclerView);
        waitFor("the student's page", () -> pages.getChildCount() == 1);
        // Tapping a submitted page asks for the checking screen for a result, and asked(detail)
        // reads that request back.
        pages.getChildAt(0).findViewById(R.id.imageView).performClick();

        Intent asked = asked(detail);
        // The test starts the checking screen itself with the delivered request, so it runs with
        // exactly the extras the detail screen sent.
        Activity check = start(CheckHomeworkActivity.class, delivered(asked));
        assertEquals("Page 1/1", text(check, R.id.pageNo));
        // Strokes are recorded only after the draw button, so it is pressed before stroking.
        check.findViewById(R.id.manual_clear_button).performClick();
        stroke(check, check.findViewById(R.id.drawView), 40, 60);
        // Next on the last page uploads the marked page and finishes with the list of paths as the
        // result.
        check.findViewById(R.id.next).performClick();
        waitFor("the marked page saved", check::isFinishing);
        Intent marked = shadowOf(check).getResultIntent();
        String path = ((List<?>) marked.getSerializableExtra("imageList")).get(0).toString();
        assertTrue(path, path.startsWith("uploads/tmp/"));
        // Handing the result back to the detail screen replaces its page with the uploaded one.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, marked);
        // opened again, the checking screen gets the marked page, not the student's original
        settle();
        pages.getChildAt(0).findViewById(R.id.imageView).performClick();
        // The repeated request now carries the uploaded path in place of the student's page.
        assertEquals(path, ((List<?>) asked(detail).getSerializableExtra("imageList")).get(0).toString());

        ((RadioButton) detail.findViewById(R.id.c)).setChecked(true);
        type(detail, R.id.textView3, "Good work.");
        detail.findViewById(R.id.submit).performClick();
        Activity back = next();
        assertEquals("Homework checked successfully", toast());
        JsonObject seen = studentHomework("Exercise 2.1");
        assertEquals("4", seen.get("status").getAsString());
        // The student now sees the marked page, not the page they sent.
        assertEquals(path, seen.get("file").getAsString());
        assertEquals("Good work.", seen.get("note").getAsString());

        TabLayout tabs = back.findViewById(R.id.tab_layout);
        // The tabs fill only once the pager has an adapter, so the test waits before selecting
        // one.
        waitFor("the lists", () -> ((ViewPager) back.findViewById(R.id.container)).getAdapter() != null);
        // The second tab lists checked work, where the student now appears and opens the
        // completed-detail screen with the note.
        tabs.getTabAt(1).select();
        settle();
        Activity done = tapToOpen(back, "RIYA SHAH");
        assertEquals(CompleteDetailActivity.class, done.getClass());
        assertEquals("Good work.", text(done, R.id.textView3));
    }

    @Test
    public void returnedWorkCarriesTheNoteToTheStudent() throws Exception {
        Activity students = studentWork();
        waitFor("the submitted work", () -> text(students, R.id.tv_count).startsWith("Submitted : 1"));
        Activity detail = open(students, "RIYA SHAH");
        ((RadioButton) detail.findViewById(R.id.i)).setChecked(true);
        type(detail, R.id.textView3, "Redo question 3.");
        detail.findViewById(R.id.submit).performClick();
        // This submit returns to the student list, where the other test's submit returns to a
        // screen with tabs.
        assertEquals(StuHomeworkListActivity.class, next().getClass());
        JsonObject seen = studentHomework("Exercise 2.1");
        assertEquals("3", seen.get("status").getAsString());
        assertEquals("Redo question 3.", seen.get("note").getAsString());
        assertEquals("uploads/homework/answer_2_1.jpeg", seen.get("file").getAsString());
    }

    @Test
    public void markingKeepsItsUndoRedoHistoryAndReplacesOnlyMarkedPages() {
        login(TEACHER, TEACHER_PASS);
        // Two pages are passed with folder "tmp", so marked pages upload under uploads/tmp/ and
        // unmarked ones keep these paths.
        ArrayList<String> pages = new ArrayList<>(Arrays.asList("uploads/homework/answer_2_1.jpeg", "uploads/homework/answer_revision.jpeg"));
        Activity check = start(CheckHomeworkActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckHomeworkActivity.class)
                .putExtra("imageList", pages).putExtra("name", "Riya Shah").putExtra("folder", "tmp"));
        View undo = check.findViewById(R.id.undo), redo = check.findViewById(R.id.redo), page = check.findViewById(R.id.drawView);
        stroke(check, page, 10, 10);
        // A stroke before the draw button records nothing, so undo stays disabled.
        assertFalse("touches draw only after the draw button", undo.isEnabled());

        check.findViewById(R.id.manual_clear_button).performClick();
        stroke(check, page, 10, 10);
        stroke(check, page, 50, 80);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // Two strokes then two undos empty the history: undo turns off and redo turns on.
        undo.performClick();
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // One redo brings back one stroke, so both buttons are enabled.
        redo.performClick();
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());
        stroke(check, page, 90, 30);
        // Drawing after an undo clears what redo could bring back.
        assertFalse("a new stroke drops the redo history", redo.isEnabled());

        // The first page has a stroke left, so next uploads it and moves on.
        check.findViewById(R.id.next).performClick();
        waitFor("page 2", () -> text(check, R.id.pageNo).equals("Page 2/2"));
        // History is per page: page 2 starts with undo disabled.
        assertFalse("the next page starts without history", undo.isEnabled());
        check.findViewById(R.id.manual_clear_button).performClick();
        stroke(check, page, 30, 30);
        // Undoing the only stroke leaves page 2 unmarked, so next on the last page finishes
        // without uploading it.
        undo.performClick();
        check.findViewById(R.id.next).performClick();
        assertTrue("an unmarked page is not uploaded", check.isFinishing());
        List<?> result = (List<?>) shadowOf(check).getResultIntent().getSerializableExtra("imageList");
        assertTrue(result.get(0).toString().startsWith("uploads/tmp/"));
        // The result list keeps the order of the pages, with only the marked one swapped for its
        // uploaded path.
        assertEquals("uploads/homework/answer_revision.jpeg", result.get(1));
    }

    @Test
    public void addAndEditRefuseAnEmptyField() throws Exception {
        Activity list = homeworkList();
        list.findViewById(R.id.uploadImage).performClick();
        Activity add = next();
        type(add, R.id.edittext1, "Exercise 4.1");
        type(add, R.id.edittext2, "Solve it.");
        add.findViewById(R.id.submit).performClick();
        // With title and description filled but no date, submit puts the date error on the date
        // field.
        assertEquals("Please select the submission date", error(add, R.id.edittext3));
        pickDate(add, R.id.edittext3, LocalDate.now().plusDays(1));
        // Each field is emptied on its own while the other two are filled, so each error can only
        // come from that field.
        refuses(add, R.id.edittext1, "Please enter a title");
        refuses(add, R.id.edittext2, "Please enter a description");
        // No started activity means no submit went through to return to the list.
        assertNull("nothing was sent", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The server still holds only the starting titles, so nothing was added.
        assertEquals(List.of("Exercise 1.1", "Exercise 2.1", "Revision"), titles());

        add.onBackPressed();
        Activity again = next();
        waitFor("the list", () -> rowCount(again, R.id.recyclerView) == 3);
        Activity edit = open(again, "Revision");
        // The edit screen checks its title and description fields the same way as the add screen.
        refuses(edit, R.id.textView1, "Please enter a title");
        refuses(edit, R.id.textView2, "Please enter a description");
        assertNull("nothing was sent", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- helpers ----

    private static final String VIDEO = "https://www.youtube.com/watch?v=M7lc1UVf-VE";

    /** Dashboard, "Add Homework", the filter: the teacher's Mathematics homework list. */
    private Activity homeworkList() {
        // The three rows awaited are the starting data's Mathematics homework, so callers start
        // from a known list.
        Activity filter = chooseClassAndSubject(tapToOpen(login(TEACHER, TEACHER_PASS), "Add Homework"));
        filter.findViewById(R.id.btn_add).performClick();
        Activity list = next();
        waitFor("the homework list", () -> rowCount(list, R.id.recyclerView) == 3);
        return list;
    }

    /** Dashboard, "Check Homework", the filter and the day homework 2 was set: the students' work. */
    private Activity studentWork() {
        // The date must be set before the button, or the filter stays put with a date error.
        Activity filter = chooseClassAndSubject(tapToOpen(login(TEACHER, TEACHER_PASS), "Check Homework"));
        pickDate(filter, R.id.date, LocalDate.now().minusDays(2));
        filter.findViewById(R.id.btn_add).performClick();
        return next();
    }

    /** Empties the field and submits: the screen refuses with the field's error and sends nothing. */
    private static void refuses(Activity a, int field, String error) {
        // The old text is kept so it can be restored after the check.
        String was = text(a, field);
        type(a, field, "");
        a.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(error, error(a, field));
        // Restoring the field means the next call finds only its own field empty.
        type(a, field, was);
    }

    /** Scrolls the list to the row that shows the text, clicks it and returns the screen it opens. */
    private static Activity open(Activity a, String text) {
        // row() scrolls the recycler to the row with that text before the tap.
        tap(row(a, R.id.recyclerView, text));
        return next();
    }

    /** The host's part of the image chooser: the permission dialog allowed, then the gallery or camera returns a picture. */
    private void picture(Activity a, boolean camera) throws Exception {
        // The chooser is reached through the capture button, and its gallery or camera choice is
        // picked with all three permissions allowed.
        selectFile(a, R.id.captureImage, camera ? R.id.image : R.id.gallery, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The camera returns no data intent, because it writes straight into the file it was given
        // in EXTRA_OUTPUT.
        Intent asked = asked(a), data = null;
        File photo;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri shared = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera's output file is looked for in the app's pictures folder under the URI's
            // last path segment, and it must already exist.
            photo = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shared.getLastPathSegment());
            assertTrue("the camera's file " + shared, photo.exists());
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "page.png");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // For the gallery, a media row is inserted and its DATA column gives the file path the
            // app will read; the picked URI goes back as the result data.
            Uri picked = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (Cursor c = a.getContentResolver().query(picked, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                photo = new File(c.getString(0));
            }
            // The media folder may not exist yet, and without it the write below fails.
            photo.getParentFile().mkdirs();
            data = new Intent().setData(picked);
        }
        // Both choices fill the file with the same sample page before the result is delivered.
        Files.write(photo.toPath(), fetch("files/hw_exercise_1_1.png"));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        settle();
    }

    /** The student's homework row with that title, as the server answers the student's screen. */
    private JsonObject studentHomework(String title) throws IOException {
        // The server is queried with the student's key and child for the same board, medium,
        // standard and subject the teacher chose.
        JsonObject r = post("get_all_homework_check", "api_key", "student-key-1", "child_id", "1", "board_id", "1", "medium_id", "1",
                "standard_id", "1", "subject_id", "1").getAsJsonObject("result");
        JsonObject e = titled(r.getAsJsonArray("other"), title);
        // The result is split into "other" and "completed" arrays, and a checked homework can sit
        // in either, so both are searched.
        if (e == null) e = titled(r.getAsJsonArray("completed"), title);
        assertNotNull("no homework " + title, e);
        return e;
    }

    /** The titles of the teacher's Mathematics homework, as the server lists them. */
    private List<String> titles() throws IOException {
        List<String> t = new ArrayList<>();
        // The list is filtered to homework set by the teacher with id 2 for subject 1, in the
        // server's order.
        for (JsonElement e : post("get_all_homework", "api_key", "teacher-key-2", "subject_id", "1", "submitted_by", "2").getAsJsonArray("result"))
            t.add(e.getAsJsonObject().get("title").getAsString());
        return t;
    }
}
