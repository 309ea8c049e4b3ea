package dravoto.shalasafar.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.Exam.AddExamActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.AddOmrActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.AllExamActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.CheckExamActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.EditOmrActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.EditxamActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.IncmExamActivity;
import dravoto.shalasafar.Teacher.Activity.Exam.OmrResultActivity;
import dravoto.shalasafar.Teacher.Activity.FilterActivity;
import dravoto.shalasafar.Teacher.Activity.Homework.CheckHomeworkActivity;

/** Jobs 29-30: the teacher sets, changes and deletes exams, and checks the students' papers. */
public class TeacherExamTest extends AppTest {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** A device as the app knows it: public folders inside external storage. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void teacherListsExamsByTypeAndAddsATheoryExamWithAPicturePaper() throws Exception {
        Activity list = examList();
        assertEquals(AllExamActivity.class, list.getClass());
        waitFor("the exams", () -> count(list, R.id.recyclerView) == 4);
        showType(list, R.id.omr);
        waitFor("the OMR exams", () -> count(list, R.id.recyclerView) == 2);
        byText(list, "Weekly Quiz");
        showType(list, R.id.theory);
        waitFor("the theory exams", () -> count(list, R.id.recyclerView) == 2);
        byText(list, "Weekly Test");

        list.findViewById(R.id.add_exam).performClick();
        Activity add = next();
        assertEquals(AddExamActivity.class, add.getClass());
        add.findViewById(R.id.theory).performClick();
        type(add, R.id.exam_title, "Chapter Test");
        type(add, R.id.exam_time, "45");
        type(add, R.id.exam_total, "5");
        type(add, R.id.exam_mark, "25");
        LocalDate day = LocalDate.now().plusDays(2);
        pickDate(add, R.id.select_date, day);
        pickTime(add, 9, 5);
        assertEquals("09:05:00", text(add, R.id.select_time));
        picture(add);
        waitFor("the uploaded page", () -> text(add, R.id.filename).startsWith("uploads/exam_paper/"));
        add.findViewById(R.id.add_exam).performClick();
        Activity added = next();
        assertEquals("Exam paper added successfully", toast());
        waitFor("the new exam listed", () -> count(added, R.id.recyclerView) == 5);
        row(added, "Chapter Test");

        JsonObject e = exam("Chapter Test");
        assertEquals("2", e.get("exam_type").getAsString());
        assertEquals(day + " 09:05:00", e.get("exam_from").getAsString());
        assertEquals("45", e.get("time").getAsString());
        assertTrue(e.get("file_path").getAsString().startsWith("uploads/exam_paper/"));
    }

    @Test
    public void teacherAddsAnOmrExamWithItsAnswerKeyAndAPdfPaper() throws Exception {
        Activity list = examList();
        list.findViewById(R.id.add_exam).performClick();
        Activity add = next();
        type(add, R.id.exam_title, "Unit Test 3");
        type(add, R.id.exam_time, "20");
        type(add, R.id.exam_total, "3");
        type(add, R.id.exam_mark, "6");
        type(add, R.id.exam_per_q_mrk, "2");
        LocalDate day = LocalDate.now().plusDays(1);
        pickDate(add, R.id.select_date, day);
        pickTime(add, 11, 30);
        add.findViewById(R.id.add_exam).performClick();
        Activity key = next();
        assertEquals(AddOmrActivity.class, key.getClass());
        answer(key, 0, R.id.radioButton3);
        answer(key, 1, R.id.radioButton1);
        answer(key, 2, R.id.radioButton4);
        pdf(key);
        waitFor("the uploaded paper", () -> text(key, R.id.filename).endsWith(".pdf"));
        key.findViewById(R.id.add_exam).performClick();
        Activity added = next();
        assertEquals(AllExamActivity.class, added.getClass());
        assertEquals("Exam paper added successfully", toast());
        waitFor("the new exam listed", () -> count(added, R.id.recyclerView) == 5);
        row(added, "Unit Test 3");

        JsonObject e = exam("Unit Test 3");
        assertEquals("1", e.get("exam_type").getAsString());
        assertEquals("3,1,4", e.get("ans_box").getAsString());
        assertEquals("2", e.get("per_question_mark").getAsString());
        assertEquals(day + " 11:30:00", e.get("exam_from").getAsString());
        assertTrue(e.get("file_path").getAsString().startsWith("uploads/exam_paper/"));
    }

    @Test
    public void teacherChangesATheoryAndAnOmrExamAndDeletesExams() throws Exception {
        Activity list = examList();
        waitFor("the exams", () -> count(list, R.id.recyclerView) == 4);
        Activity edit = tile(list, "Unit Test 2");
        assertEquals(EditxamActivity.class, edit.getClass());
        assertEquals(LocalDate.now().minusDays(1).format(DMY), text(edit, R.id.select_date));
        assertEquals("10:00:00", text(edit, R.id.select_time));
        assertEquals(2, count(edit, R.id.recyclerView));
        type(edit, R.id.exam_title, "Unit Test 2 (revised)");
        edit.findViewById(R.id.add_exam).performClick();
        Activity edited = next();
        assertEquals("Exam paper updated successfully", toast());
        waitFor("the list", () -> count(edited, R.id.recyclerView) == 4);
        row(edited, "Unit Test 2 (revised)");
        assertEquals(LocalDate.now().minusDays(1) + " 10:00:00", exam("Unit Test 2 (revised)").get("exam_from").getAsString());

        Activity omr = tile(edited, "Unit Test 1");
        omr.findViewById(R.id.add_exam).performClick();
        Activity key = next();
        assertEquals(EditOmrActivity.class, key.getClass());
        waitFor("the answer key", () -> count(key, R.id.recyclerView) == 5);
        answer(key, 2, R.id.radioButton4);
        key.findViewById(R.id.add_exam).performClick();
        Activity keyed = next();
        assertEquals("Exam paper updated successfully", toast());
        assertEquals("2,1,4,1,1", exam("Unit Test 1").get("ans_box").getAsString());

        waitFor("the list", () -> count(keyed, R.id.recyclerView) == 4);
        View quiz = row(keyed, "Weekly Quiz");
        while (quiz.getId() != R.id.mainView) quiz = (View) quiz.getParent();
        quiz.findViewById(R.id.delete).performClick();
        waitFor("the exam gone", () -> count(keyed, R.id.recyclerView) == 3);
        assertEquals("Exam paper deleted successfully", toast());
        Activity doomed = tile(keyed, "Unit Test 1");
        doomed.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        Activity left = next();
        waitFor("the exam gone", () -> count(left, R.id.recyclerView) == 2);
        assertNull(exam("Unit Test 1"));
        assertNull(exam("Weekly Quiz"));
    }

    @Test
    public void teacherGradesATheoryAnswerWithMarkedPagesAndTheStudentSeesIt() throws Exception {
        Activity papers = papers("Weekly Test");
        assertEquals(CheckExamActivity.class, papers.getClass());
        waitFor("the submitted papers", () -> count(papers, R.id.recyclerView) == 1);
        assertEquals("Students who took the exam: 1", text(papers, R.id.totalStudent));
        Activity check = open(papers, "Riya Shah");
        assertEquals(IncmExamActivity.class, check.getClass());
        assertEquals("Riya Shah", text(check, R.id.title));
        assertEquals("10", text(check, R.id.textView1));
        assertEquals(View.VISIBLE, check.findViewById(R.id.view1).getVisibility());
        RecyclerView pages = check.findViewById(R.id.recyclerView);
        waitFor("the student's page", () -> pages.getChildCount() == 1);

        pages.getChildAt(0).findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult asked = asked(check);
        Activity mark = start(CheckHomeworkActivity.class, asked.intent);
        mark.findViewById(R.id.manual_clear_button).performClick();
        stroke(mark, mark.findViewById(R.id.drawView));
        mark.findViewById(R.id.next).performClick();
        waitFor("the marked page saved", mark::isFinishing);
        shadowOf(check).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(mark).getResultIntent());

        type(check, R.id.textView2, "8");
        type(check, R.id.textView4, "Show the steps.");
        check.findViewById(R.id.submit).performClick();
        Activity graded = next();
        assertEquals("Paper checked successfully", toast());
        assertEquals(CheckExamActivity.class, graded.getClass());
        waitFor("the graded paper", () -> count(graded, R.id.recyclerView) == 1);
        byText(graded, "Obtained marks: 8/10 Grade B");

        JsonObject seen = studentExam("Weekly Test").getAsJsonObject("result_theory");
        assertEquals("8", seen.get("obtain_marks").getAsString());
        assertEquals("B", seen.get("grade").getAsString());
        assertEquals("Show the steps.", seen.get("note").getAsString());
        assertTrue(seen.get("file").getAsString().startsWith("uploads/temp/"));
    }

    @Test
    public void teacherOpensAStudentsOmrResult() throws Exception {
        Activity papers = papers("Weekly Quiz");
        waitFor("the submitted sheets", () -> count(papers, R.id.recyclerView) == 1);
        byText(papers, "Obtained marks: 2/4 Grade E");
        ShadowDownloadManager dm = shadowOf((DownloadManager) papers.getSystemService(Context.DOWNLOAD_SERVICE));
        clickRow(papers, "Riya Shah", R.id.update);
        download(papers, dm);
        Activity result = next();
        assertEquals(OmrResultActivity.class, result.getClass());
        assertEquals("Weekly Quiz", text(result, R.id.title));
        assertEquals("2/4 Grade E", text(result, R.id.timer));
        ListView answers = result.findViewById(R.id.Omr);
        assertEquals(4, answers.getAdapter().getCount());
        File plain = new File(Environment.getExternalStorageDirectory(), ".temp/omr_weekly_quiz.pdf");
        assertTrue(Arrays.equals(fetch("files/omr_weekly_quiz.pdf"), Files.readAllBytes(plain.toPath())));
    }

    @Test
    public void marksGiveTheGradeByTheCodesBandsAndNoOrZeroMarksAreRefused() throws Exception {
        post("update_exam_paper", "api_key", "teacher-key-2", "data_id", "3", "total_marks", "100");
        Activity papers = papers("Weekly Test");
        waitFor("the submitted papers", () -> count(papers, R.id.recyclerView) == 1);
        IncmExamActivity check = (IncmExamActivity) open(papers, "Riya Shah");
        assertEquals("100", text(check, R.id.textView1));
        String[][] bands = {{"100", "A"}, {"90", "A"}, {"89", "B"}, {"80", "B"}, {"79", "C"}, {"70", "C"}, {"69", "D"},
                {"60", "D"}, {"59", "E"}, {"40", "E"}, {"39", "F"}, {"1", "F"}, {"101", ""}};
        for (String[] b : bands) {
            type(check, R.id.textView2, b[0]);
            assertEquals(b[0] + " marks", b[1], check.getGrade());
        }
        for (String none : new String[]{"", "0"}) {
            type(check, R.id.textView2, none);
            check.findViewById(R.id.submit).performClick();
            settle();
            assertEquals("Please enter the obtained marks", ((TextView) check.findViewById(R.id.textView2)).getError().toString());
        }
        assertFalse(check.isFinishing());
        assertFalse("nothing was graded", paper().has("grade"));
    }

    @Test
    public void addingAnExamRefusesMismatchedMarksAMissingPaperOrAnswerAndMixedPapers() throws Exception {
        Activity list = examList();
        list.findViewById(R.id.add_exam).performClick();
        Activity add = next();
        type(add, R.id.exam_title, "Unit Test 3");
        type(add, R.id.exam_time, "20");
        type(add, R.id.exam_total, "3");
        type(add, R.id.exam_mark, "5");
        type(add, R.id.exam_per_q_mrk, "2");
        pickDate(add, R.id.select_date, LocalDate.now().plusDays(1));
        pickTime(add, 11, 30);
        add.findViewById(R.id.add_exam).performClick();
        assertEquals("Total marks must equal questions × marks per question", error(add, R.id.exam_per_q_mrk));

        add.findViewById(R.id.theory).performClick();
        add.findViewById(R.id.add_exam).performClick();
        assertEquals("Please choose images or a PDF", error(add, R.id.chooseFile));
        pdf(add);
        waitFor("the uploaded paper", () -> text(add, R.id.filename).endsWith(".pdf"));
        assertEquals(add.getString(R.string.image_pdf_error), refused(add, R.id.gallery));
        assertEquals(add.getString(R.string.more_pdf_error), refused(add, R.id.pdf));

        add.findViewById(R.id.omr).performClick();
        type(add, R.id.exam_mark, "6");
        add.findViewById(R.id.add_exam).performClick();
        Activity key = next();
        answer(key, 0, R.id.radioButton2);
        answer(key, 2, R.id.radioButton2);
        key.findViewById(R.id.add_exam).performClick();
        assertEquals("Please select an answer for every question", toast());
        answer(key, 1, R.id.radioButton2);
        key.findViewById(R.id.add_exam).performClick();
        assertEquals("Please choose images or a PDF", error(key, R.id.chooseFile));
        picture(key);
        waitFor("the uploaded page", () -> text(key, R.id.filename).endsWith(".jpeg"));
        assertEquals(key.getString(R.string.image_pdf_error), refused(key, R.id.pdf));
        assertNull("nothing was saved", exam("Unit Test 3"));
    }

    // ---- helpers ----

    /** The file chooser's option clicked where the paper already there forbids it: the toast shown. */
    private static String refused(Activity a, int option) {
        a.findViewById(R.id.SelectFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        return toast();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Riya's paper for exam 3, as the server lists it to the teacher. */
    private JsonObject paper() throws IOException {
        return post("get_all_theory_paper_check", "api_key", "teacher-key-2", "exam_id", "3", "exam_type", "2")
                .getAsJsonArray("result").get(0).getAsJsonObject();
    }

    /** Dashboard, "Check Exam", the filter with the exam's day and the exam: the students' papers. */
    private Activity papers(String exam) {
        Activity filter = choose(tile(login(TEACHER, TEACHER_PASS), "Check Exam"));
        pickDate(filter, R.id.date, LocalDate.now().minusDays(6));
        select(filter, R.id.exam_id, exam);
        filter.findViewById(R.id.btn_add).performClick();
        return next();
    }

    /** A finger stroke across the view, delivered through the window as a touch screen does. */
    private static void stroke(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View w = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 40, at[1] + 60, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + 90, at[1] + 80, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + 90, at[1] + 80, 0));
    }

    /** Clicks the row's "check paper" card and returns the screen it opens. */
    private static Activity open(Activity a, String name) {
        clickRow(a, name, R.id.update);
        return next();
    }

    private static void clickRow(Activity a, String name, int id) {
        View v = row(a, name);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        v.findViewById(id).performClick();
    }

    /**
     * The host's part of a download (storage granted): the DownloadManager fetches what the app asked
     * for to where it asked, reports it done and announces it.
     */
    private void download(Activity a, ShadowDownloadManager dm) throws IOException {
        assertEquals(1, dm.getRequestCount());
        DownloadManager.Request request = dm.getRequest(0);
        File dest = new File(shadowOf(request).getDestination().getPath());
        dest.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(dest.toPath(), in.readAllBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        settle();
    }

    /** The exam with that title in the student's completed exams, as the server answers the student's screen. */
    private JsonObject studentExam(String title) throws IOException {
        for (JsonElement e : post("get_all_exam_paper", "api_key", "student-key-1", "child_id", "1", "subject_id", "1")
                .getAsJsonObject("result").getAsJsonArray("completed"))
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject();
        throw new AssertionError("not completed: " + title);
    }

    /** Picks an option for question k of the answer sheet. */
    private static void answer(Activity a, int k, int option) {
        RecyclerView r = a.findViewById(R.id.recyclerView);
        r.scrollToPosition(k);
        shadowOf(getMainLooper()).idle();
        r.findViewHolderForAdapterPosition(k).itemView.findViewById(option).performClick();
    }

    /** Dashboard, "Add Exam", the filter: the teacher's Mathematics exams. */
    private Activity examList() {
        Activity filter = choose(tile(login(TEACHER, TEACHER_PASS), "Add Exam"));
        filter.findViewById(R.id.btn_add).performClick();
        return next();
    }

    private static void showType(Activity list, int radio) {
        list.findViewById(R.id.exam_type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(radio).performClick();
        d.findViewById(R.id.iv_ok).performClick();
        settle();
    }

    /** The teacher's exam with that title, as the server lists it. */
    private JsonObject exam(String title) throws IOException {
        for (JsonElement e : post("get_all_exam_paper", "api_key", "teacher-key-2", "submit_by", "2", "subject_id", "1")
                .getAsJsonArray("result"))
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject();
        return null;
    }

    /** The host's part of the gallery: the permissions allowed, then the picker returns a picture. */
    private void picture(Activity a) throws Exception {
        selectFile(a, R.id.gallery, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult asked = asked(a);
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        Uri picked = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/41");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(fetch("files/theory_unit_test_2_page1.png")));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    /** The host's part of the document picker: the permissions allowed, then it returns a PDF. */
    private void pdf(Activity a) throws Exception {
        selectFile(a, R.id.pdf, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult asked = asked(a);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(fetch("files/omr_unit_test_1.pdf")));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    /** The file chooser's option clicked; the permission dialog, where the screen asks, answered "allow". */
    private static void selectFile(Activity a, int option, String... perms) {
        boolean ask = a.checkSelfPermission(perms[perms.length - 1]) != PackageManager.PERMISSION_GRANTED;
        a.findViewById(R.id.SelectFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        if (!ask) return;
        shadowOf(a).getNextStartedActivity();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
    }

    /** The screen the activity started for a result, taken off the list of started screens. */
    private static ShadowActivity.IntentForResult asked(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("nothing asked for", r);
        shadowOf(a).getNextStartedActivity();
        return r;
    }

    /** The host's part of a date dialog: the user turns the picker to d and presses OK. */
    private static void pickDate(Activity a, int id, LocalDate d) {
        a.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The host's part of the time dialog: the user sets h:m and presses OK. */
    private static void pickTime(Activity a, int h, int m) {
        a.findViewById(R.id.select_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, m);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Board GSEB, medium English, standard 10, subject Mathematics, each list from the server. */
    private static Activity choose(Activity filter) {
        assertEquals(FilterActivity.class, filter.getClass());
        select(filter, R.id.ev_boardId, "GSEB");
        select(filter, R.id.ev_mediumId, "English");
        select(filter, R.id.ev_standardId, "10");
        select(filter, R.id.ev_subId, "Mathematics");
        return filter;
    }

    private static void select(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        waitFor(item, () -> indexOf(s, item) > 0);
        s.setSelection(indexOf(s, item));
        settle();
    }

    private static int indexOf(Spinner s, String item) {
        for (int k = 0; k < s.getAdapter().getCount(); k++) if (item.equals(s.getAdapter().getItem(k))) return k;
        return -1;
    }

    /** Clicks the first clickable view holding the text (a tile, a row) and returns the screen it opens. */
    private static Activity tile(Activity a, String text) {
        View v = byText(a, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        return next();
    }

    /** The list row showing the text, scrolled into view as the user would. */
    private static View row(Activity a, String text) {
        RecyclerView r = a.findViewById(R.id.recyclerView);
        for (int k = 0; k < r.getAdapter().getItemCount(); k++) {
            r.scrollToPosition(k);
            shadowOf(getMainLooper()).idle();
            View v = byText(r, text);
            if (v != null) return v;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    private JsonObject post(String name, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int k = 0; k < kv.length; k += 2) body.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/apiv2/" + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
