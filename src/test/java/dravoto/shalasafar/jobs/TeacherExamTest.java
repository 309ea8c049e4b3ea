/*
 * Drives a teacher through setting exams, either OMR with an answer key or theory with a paper,
 * then editing and deleting them and checking students' papers. Each result is confirmed against
 * the server's own lists. addExam fills the add form. picture and pdf play the host's part of the
 * gallery and document pickers: they allow the permissions, register a stream for a content URI
 * and return it as the picker's result. exam, studentExam and paper read back what was saved,
 * through post. The tests expect four exams at the start, two OMR and two theory. The checking
 * filter uses a date six days back.
 */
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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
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
import dravoto.shalasafar.Teacher.Activity.Homework.CheckHomeworkActivity;

/** The teacher sets, changes and deletes exams, and checks the students' papers. */
public class TeacherExamTest extends AppTest {
    /**
     * The edit form shows dates as day-month-year; the server's exam_from starts with LocalDate's
     * ISO form, year-month-day.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Test
    public void teacherListsExamsByTypeAndAddsATheoryExamWithAPicturePaper() throws Exception {
        Activity list = examList();
        assertEquals(AllExamActivity.class, list.getClass());
        // Four exams with no filter, then two of each type through the type dialog applied to the
        // same list.
        waitFor("the exams", () -> rowCount(list, R.id.recyclerView) == 4);
        showType(list, R.id.omr);
        waitFor("the OMR exams", () -> rowCount(list, R.id.recyclerView) == 2);
        byText(list, "Weekly Quiz");
        showType(list, R.id.theory);
        waitFor("the theory exams", () -> rowCount(list, R.id.recyclerView) == 2);
        byText(list, "Weekly Test");

        LocalDate day = LocalDate.now().plusDays(2);
        // 45 minutes, 5 questions, 25 total marks at 5 a question: 5 × 5 = 25, so the marks check
        // passes.
        Activity form = addExam(list, "Chapter Test", "45", "5", "25", "5", day, LocalTime.of(9, 5));
        // first as OMR, then Back from the answer key refills the form, and the teacher makes it a theory exam
        form.findViewById(R.id.add_exam).performClick();
        next().onBackPressed();
        Activity add = next();
        assertEquals("09:05:00", text(add, R.id.select_time));
        add.findViewById(R.id.theory).performClick();
        // The page must finish uploading and show a server path under uploads/exam_paper/ before
        // add_exam is pressed.
        picture(add);
        waitFor("the uploaded page", () -> text(add, R.id.filename).startsWith("uploads/exam_paper/"));
        add.findViewById(R.id.add_exam).performClick();
        Activity added = next();
        assertEquals("Exam paper added successfully", toast());
        waitFor("the new exam listed", () -> rowCount(added, R.id.recyclerView) == 5);
        row(added, R.id.recyclerView, "Chapter Test");

        JsonObject e = exam("Chapter Test");
        // The server records theory as type 2 and OMR as type 1, and joins the day and the picked
        // time as "yyyy-MM-dd HH:mm:ss".
        assertEquals("2", e.get("exam_type").getAsString());
        assertEquals(day + " 09:05:00", e.get("exam_from").getAsString());
        assertEquals("45", e.get("time").getAsString());
        assertTrue(e.get("file_path").getAsString().startsWith("uploads/exam_paper/"));
    }

    @Test
    public void teacherAddsAnOmrExamWithItsAnswerKeyAndAPdfPaper() throws Exception {
        LocalDate day = LocalDate.now().plusDays(1);
        // 3 questions × 2 marks = 6 total, so this form passes the marks check and opens the key.
        Activity add = addExam(examList(), "Unit Test 3", "20", "3", "6", "2", day, LocalTime.of(11, 30));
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
        waitFor("the new exam listed", () -> rowCount(added, R.id.recyclerView) == 5);
        row(added, R.id.recyclerView, "Unit Test 3");

        JsonObject e = exam("Unit Test 3");
        assertEquals("1", e.get("exam_type").getAsString());
        // The key is stored as the chosen option numbers in question order, comma-joined:
        // radioButton3, 1 and 4 become "3,1,4".
        assertEquals("3,1,4", e.get("ans_box").getAsString());
        assertEquals("2", e.get("per_question_mark").getAsString());
        assertEquals(day + " 11:30:00", e.get("exam_from").getAsString());
        assertTrue(e.get("file_path").getAsString().startsWith("uploads/exam_paper/"));
    }

    @Test
    public void teacherChangesATheoryAndAnOmrExamAndDeletesExams() throws Exception {
        Activity list = examList();
        waitFor("the exams", () -> rowCount(list, R.id.recyclerView) == 4);
        Activity edit = tapToOpen(list, "Unit Test 2");
        assertEquals(EditxamActivity.class, edit.getClass());
        // Unit Test 2 starts yesterday at 10:00. The edit form shows the date as dd-MM-yyyy and
        // lists the exam's two pages.
        assertEquals(LocalDate.now().minusDays(1).format(DMY), text(edit, R.id.select_date));
        assertEquals("10:00:00", text(edit, R.id.select_time));
        assertEquals(2, rowCount(edit, R.id.recyclerView));
        type(edit, R.id.exam_title, "Unit Test 2 (revised)");
        edit.findViewById(R.id.add_exam).performClick();
        Activity edited = next();
        assertEquals("Exam paper updated successfully", toast());
        waitFor("the list", () -> rowCount(edited, R.id.recyclerView) == 4);
        row(edited, R.id.recyclerView, "Unit Test 2 (revised)");
        // Changing only the title must leave the stored start untouched.
        assertEquals(LocalDate.now().minusDays(1) + " 10:00:00", exam("Unit Test 2 (revised)").get("exam_from").getAsString());

        // a new start time, then the answer key and Back refill the form
        Activity first = tapToOpen(edited, "Unit Test 1");
        // The new time is picked first. It must survive the trip to the key and back, because it
        // is only saved at the end.
        pickTime(first.findViewById(R.id.select_time), LocalTime.of(12, 10));
        first.findViewById(R.id.add_exam).performClick();
        next().onBackPressed();
        Activity omr = next();
        // Growing the exam to 6 questions and 12 total marks, 2 each, makes the key show 6 rows.
        // The saved answers stay on the first five, and the new sixth row has nothing checked
        // (-1).
        type(omr, R.id.exam_total, "6");
        type(omr, R.id.exam_mark, "12");
        omr.findViewById(R.id.add_exam).performClick();
        Activity key = next();
        assertEquals(EditOmrActivity.class, key.getClass());
        waitFor("the answer key", () -> rowCount(key, R.id.recyclerView) == 6);
        answer(key, 2, R.id.radioButton4);
        assertEquals(-1, ((RadioGroup) keyRow(key, 5).findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        answer(key, 5, R.id.radioButton2);
        key.findViewById(R.id.add_exam).performClick();
        Activity keyed = next();
        assertEquals("Exam paper updated successfully", toast());
        // The saved key keeps the earlier answers, with question 3 changed to 4 and the new
        // question 6 set to 2.
        assertEquals("2,1,4,1,1,2", exam("Unit Test 1").get("ans_box").getAsString());
        assertTrue(exam("Unit Test 1").get("exam_from").getAsString().endsWith(" 12:10:00"));

        waitFor("the list", () -> rowCount(keyed, R.id.recyclerView) == 4);
        // Deleting from a list row needs no dialog. Deleting from the edit screen needs iv_ok in
        // its confirm dialog, and then returns to the list.
        inRow(row(keyed, R.id.recyclerView, "Weekly Quiz"), R.id.delete).performClick();
        waitFor("the exam gone", () -> rowCount(keyed, R.id.recyclerView) == 3);
        assertEquals("Exam paper deleted successfully", toast());
        Activity doomed = tapToOpen(keyed, "Unit Test 1");
        doomed.findViewById(R.id.delete).performClick();
        tapInDialog(R.id.iv_ok);
        Activity left = next();
        waitFor("the exam gone", () -> rowCount(left, R.id.recyclerView) == 2);
        // Both deletions are checked on the server's list, not only on screen.
        assertNull(exam("Unit Test 1"));
        assertNull(exam("Weekly Quiz"));
    }

    @Test
    public void teacherGradesATheoryAnswerWithMarkedPagesAndTheStudentSeesIt() throws Exception {
        Activity papers = papers("Weekly Test");
        assertEquals(CheckExamActivity.class, papers.getClass());
        waitFor("the submitted papers", () -> rowCount(papers, R.id.recyclerView) == 1);
        assertEquals("Students who took the exam: 1", text(papers, R.id.totalStudent));
        Activity check = open(papers, "Riya Shah");
        assertEquals(IncmExamActivity.class, check.getClass());
        assertEquals("Riya Shah", text(check, R.id.title));
        // textView1 shows the exam's total marks, 10 here; view1 is the area for marking the
        // pages.
        assertEquals("10", text(check, R.id.textView1));
        assertEquals(View.VISIBLE, check.findViewById(R.id.view1).getVisibility());
        RecyclerView pages = check.findViewById(R.id.recyclerView);
        waitFor("the student's page", () -> pages.getChildCount() == 1);

        // Tapping a page asks for a marking screen. The test starts CheckHomeworkActivity itself
        // with the asked intent and later hands its result back to the checking screen, as the
        // system would.
        pages.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent asked = asked(check);
        Activity mark = start(CheckHomeworkActivity.class, asked);
        mark.findViewById(R.id.manual_clear_button).performClick();
        // The canvas is cleared and one stroke is drawn, so there is a mark to save; next saves it
        // and finishes.
        stroke(mark, mark.findViewById(R.id.drawView), 40, 60);
        mark.findViewById(R.id.next).performClick();
        waitFor("the marked page saved", mark::isFinishing);
        // Passing the marking screen's own result intent back lets the checking screen pick up the
        // marked page before submitting.
        shadowOf(check).receiveResult(asked, Activity.RESULT_OK, shadowOf(mark).getResultIntent());

        // 8 of 10 gives grade B. That grade shows on the list and comes back, with the note and a
        // marked page under uploads/temp/, in the student's completed exam.
        type(check, R.id.textView2, "8");
        type(check, R.id.textView4, "Show the steps.");
        check.findViewById(R.id.submit).performClick();
        Activity graded = next();
        assertEquals("Paper checked successfully", toast());
        assertEquals(CheckExamActivity.class, graded.getClass());
        waitFor("the graded paper", () -> rowCount(graded, R.id.recyclerView) == 1);
        byText(graded, "Obtained marks: 8/10 Grade B");

        JsonObject seen = studentExam("Weekly Test").getAsJsonObject("result_theory");
        assertEquals("8", seen.get("obtain_marks").getAsString());
        assertEquals("B", seen.get("grade").getAsString());
        assertEquals("Show the steps.", seen.get("note").getAsString());
        assertTrue(seen.get("file").getAsString().startsWith("uploads/temp/"));
    }

    @Test
    public void teacherOpensAStudentsOmrResult() throws Exception {
        Activity filter = chooseClassAndSubject(tapToOpen(login(TEACHER, TEACHER_PASS), "Check Exam"));
        // The date is set before the subject so that picking a subject afterwards loads that
        // subject's exams for the day.
        pickDate(filter, R.id.date, LocalDate.now().minusDays(6));
        // a subject picked after the date brings that subject's exams: Science has none
        pick(filter, R.id.ev_subId, "Science");
        Spinner exams = filter.findViewById(R.id.exam_id);
        // Science has no exams here, and its exam spinner is left with a single entry.
        waitFor("Science's exams", () -> exams.getCount() == 1);
        pick(filter, R.id.ev_subId, "Mathematics");
        pick(filter, R.id.exam_id, "Weekly Quiz");
        filter.findViewById(R.id.btn_add).performClick();
        Activity papers = next();
        waitFor("the submitted sheets", () -> rowCount(papers, R.id.recyclerView) == 1);
        byText(papers, "Obtained marks: 2/4 Grade E");
        inRow(row(papers, R.id.recyclerView, "Riya Shah"), R.id.update).performClick();
        // The OMR result screen needs the sheet downloaded first; download() serves it before the
        // screen is checked.
        download();
        Activity result = next();
        assertEquals(OmrResultActivity.class, result.getClass());
        assertEquals("Weekly Quiz", text(result, R.id.title));
        assertEquals("2/4 Grade E", text(result, R.id.timer));
        ListView answers = result.findViewById(R.id.Omr);
        assertEquals(4, answers.getAdapter().getCount());
        File plain = new File(result.getCacheDir(), ".temp/omr_weekly_quiz.pdf");
        // The plain copy in the cache's .temp folder must equal the file the server holds.
        assertTrue(Arrays.equals(fetch("files/omr_weekly_quiz.pdf"), Files.readAllBytes(plain.toPath())));
    }

    @Test
    public void marksGiveTheGradeByTheCodesBandsAndNoOrZeroMarksAreRefused() throws Exception {
        // Raising exam 3's total to 100 makes the typed marks equal percentages, so the grade
        // bands can be read straight off.
        post("update_exam_paper", "api_key", "teacher-key-2", "data_id", "3", "total_marks", "100");
        Activity papers = papers("Weekly Test");
        waitFor("the submitted papers", () -> rowCount(papers, R.id.recyclerView) == 1);
        IncmExamActivity check = (IncmExamActivity) open(papers, "Riya Shah");
        assertEquals("100", text(check, R.id.textView1));
        // Each pair is the marks typed and the grade getGrade gives: A from 90, B 80–89, C 70–79,
        // D 60–69, E 40–59, F 1–39. Marks above the total, 101, give an empty grade.
        String[][] bands = {{"100", "A"}, {"90", "A"}, {"89", "B"}, {"80", "B"}, {"79", "C"}, {"70", "C"}, {"69", "D"},
                {"60", "D"}, {"59", "E"}, {"40", "E"}, {"39", "F"}, {"1", "F"}, {"101", ""}};
        for (String[] b : bands) {
            type(check, R.id.textView2, b[0]);
            assertEquals(b[0] + " marks", b[1], check.getGrade());
        }
        // Both empty and 0 are refused with the same field error. The screen stays open, and the
        // server's paper still has no grade.
        for (String none : new String[]{"", "0"}) {
            type(check, R.id.textView2, none);
            check.findViewById(R.id.submit).performClick();
            settle();
            assertEquals("Please enter the obtained marks", error(check, R.id.textView2));
        }
        assertFalse(check.isFinishing());
        assertFalse("nothing was graded", paper().has("grade"));
    }

    @Test
    public void addingAnExamRefusesMismatchedMarksAMissingPaperOrAnswerAndMixedPapers() throws Exception {
        // 3 questions × 2 marks is 6, not 5, so the mismatch error comes before any other check.
        Activity add = addExam(examList(), "Unit Test 3", "20", "3", "5", "2", LocalDate.now().plusDays(1), LocalTime.of(11, 30));
        add.findViewById(R.id.add_exam).performClick();
        assertEquals("Total marks must equal questions × marks per question", error(add, R.id.exam_per_q_mrk));

        add.findViewById(R.id.theory).performClick();
        add.findViewById(R.id.add_exam).performClick();
        // Once a PDF is chosen, adding pictures or a second PDF is refused, each with its own
        // toast, and nothing is started.
        assertEquals("Please choose images or a PDF", error(add, R.id.chooseFile));
        pdf(add);
        waitFor("the uploaded paper", () -> text(add, R.id.filename).endsWith(".pdf"));
        assertEquals(add.getString(R.string.image_pdf_error), refused(add, R.id.gallery));
        assertEquals(add.getString(R.string.more_pdf_error), refused(add, R.id.pdf));

        // With 6 total marks the form now matches and opens the key. The key refuses a missing
        // answer, then a missing paper, and once a picture is chosen it refuses a PDF.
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
        // None of these refusals saves the exam on the server.
        assertNull("nothing was saved", exam("Unit Test 3"));
    }

    // ---- helpers ----

    /** "Add exam" on the list, then the form filled: title, minutes, questions, total marks, marks a question, day, start. */
    private Activity addExam(Activity list, String title, String minutes, String questions, String marks, String perQuestion,
            LocalDate day, LocalTime start) {
        list.findViewById(R.id.add_exam).performClick();
        Activity add = next();
        assertEquals(AddExamActivity.class, add.getClass());
        type(add, R.id.exam_title, title);
        type(add, R.id.exam_time, minutes);
        type(add, R.id.exam_total, questions);
        type(add, R.id.exam_mark, marks);
        type(add, R.id.exam_per_q_mrk, perQuestion);
        pickDate(add, R.id.select_date, day);
        pickTime(add.findViewById(R.id.select_time), start);
        return add;
    }

    /** The file chooser's option clicked where the paper already there forbids it: the toast shown. */
    private static String refused(Activity a, int option) {
        // Opens the chooser, picks the option, asserts that no picker was started, and returns the
        // latest toast as the refusal.
        a.findViewById(R.id.SelectFile).performClick();
        tapInDialog(option);
        assertNull(shadowOf(a).getNextStartedActivity());
        return toast();
    }

    /** Riya's paper for exam 3, as the server lists it to the teacher. */
    private JsonObject paper() throws IOException {
        // Takes the first paper listed for exam 3; the tests expect exactly one submitted paper
        // there.
        return post("get_all_theory_paper_check", "api_key", "teacher-key-2", "exam_id", "3", "exam_type", "2")
                .getAsJsonArray("result").get(0).getAsJsonObject();
    }

    /** Dashboard, "Check Exam", the filter with the exam's day and the exam: the students' papers. */
    private Activity papers(String exam) {
        Activity filter = chooseClassAndSubject(tapToOpen(login(TEACHER, TEACHER_PASS), "Check Exam"));
        pickDate(filter, R.id.date, LocalDate.now().minusDays(6));
        pick(filter, R.id.exam_id, exam);
        filter.findViewById(R.id.btn_add).performClick();
        return next();
    }

    /** Clicks the row's "check paper" card and returns the screen it opens. */
    private static Activity open(Activity a, String name) {
        inRow(row(a, R.id.recyclerView, name), R.id.update).performClick();
        return next();
    }

    /** The exam with that title in the student's completed exams, as the server answers the student's screen. */
    private JsonObject studentExam(String title) throws IOException {
        // Completed exams sit under result.completed in the student's answer; titled gives the one
        // with that title, or null.
        JsonObject e = titled(post("get_all_exam_paper", "api_key", "student-key-1", "child_id", "1", "subject_id", "1")
                .getAsJsonObject("result").getAsJsonArray("completed"), title);
        assertNotNull("not completed: " + title, e);
        return e;
    }

    /** Picks an option for question k of the answer sheet. */
    private static void answer(Activity a, int k, int option) {
        keyRow(a, k).findViewById(option).performClick();
    }

    /** Row k of the answer key, scrolled into view. */
    private static View keyRow(Activity a, int k) {
        RecyclerView r = a.findViewById(R.id.recyclerView);
        // Scroll then idle, so the holder for row k is bound; an unbound position has no holder.
        r.scrollToPosition(k);
        shadowOf(getMainLooper()).idle();
        return r.findViewHolderForAdapterPosition(k).itemView;
    }

    /** Dashboard, "Add Exam", the filter: the teacher's Mathematics exams. */
    private Activity examList() {
        Activity filter = chooseClassAndSubject(tapToOpen(login(TEACHER, TEACHER_PASS), "Add Exam"));
        filter.findViewById(R.id.btn_add).performClick();
        return next();
    }

    private static void showType(Activity list, int radio) {
        // Opens the type dialog, picks the radio, confirms with iv_ok, then settles so the
        // filtered list is bound.
        list.findViewById(R.id.exam_type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(radio).performClick();
        d.findViewById(R.id.iv_ok).performClick();
        settle();
    }

    /** The teacher's exam with that title, as the server lists it. */
    private JsonObject exam(String title) throws IOException {
        // Returns null when no exam has that title, which the delete and refusal tests rely on.
        return titled(post("get_all_exam_paper", "api_key", "teacher-key-2", "submit_by", "2", "subject_id", "1")
                .getAsJsonArray("result"), title);
    }

    /** The host's part of the gallery: the permissions allowed, then the picker returns a picture. */
    private void picture(Activity a) throws Exception {
        // The gallery option also asks for the camera permission; the PDF option only asks for
        // storage.
        selectFile(a, R.id.SelectFile, R.id.gallery, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent asked = asked(a);
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // The picker answers with a content URI. Registering a stream for it on the resolver's
        // shadow makes the app read a page image fetched from the server.
        Uri picked = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/41");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(fetch("files/theory_unit_test_2_page1.png")));
        // receiveResult delivers RESULT_OK with the URI as the picker would, and settle lets the
        // upload start.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    /** The host's part of the document picker: the permissions allowed, then it returns a PDF. */
    private void pdf(Activity a) throws Exception {
        selectFile(a, R.id.SelectFile, R.id.pdf, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent asked = asked(a);
        // The document picker is asked with ACTION_GET_CONTENT, and the gallery with ACTION_PICK.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(fetch("files/omr_unit_test_1.pdf")));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        // settle lets the upload begin; callers then wait for the filename field to show the
        // uploaded path.
        settle();
    }
}
