/*
 * Walks a student through the Mathematics online exams under Robolectric. exams() grants storage
 * and camera permissions and opens the exam list; each test then taps an exam, serves its PDF with
 * download(), works the OMR sheet or theory paper and checks the result screens and the Completed
 * tab. Some tests act as a teacher through the server's own endpoints with post(), inserting a
 * paper or grading an answer, before the student screens are checked again. loaded waits for the
 * list's pager adapter, and completed builds on it, so a tab is only used after the server's
 * answer has filled the list.
 */
package dravoto.shalasafar.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import dravoto.shalasafar.Activities.PdfOmrActivity;
import dravoto.shalasafar.Activities.PdfOmrResultActivity;
import dravoto.shalasafar.Activities.ResultActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Student.Activity.Exam.CmDetailActivity;
import dravoto.shalasafar.Student.Activity.Exam.IncompleteExamDetailActivity;
import dravoto.shalasafar.Student.Activity.Exam.MainExamActivity;
import dravoto.shalasafar.Student.Activity.Exam.PdfTheoryActivity;
import dravoto.shalasafar.Student.Activity.Exam.StartTheoryExamActivity;
import dravoto.shalasafar.Student.Activity.SeeFullImage;
import dravoto.shalasafar.Student.Activity.ShowPDFActivity;

/** The student's online exams, OMR and theory. */
public class ExamTest extends AppTest {

    @Test
    public void studentAnswersAnOmrExamAndSeesItsResult() throws Exception {
        Activity list = exams();
        tap(list, "Unit Test 1");
        // download returns the bytes the server sent, which the test compares with the files the
        // paper screen writes.
        byte[] pdf = download();
        Activity paper = next();
        assertEquals(PdfOmrActivity.class, paper.getClass());
        // kept encrypted in the app's folder, shown from a plain copy
        File kept = new File(Environment.getExternalStorageDirectory(), "Shala Safar/omr_unit_test_1.pdf");
        assertFalse(Arrays.equals(pdf, Files.readAllBytes(kept.toPath())));
        // The copy in the cache's .temp folder holds the exact served bytes.
        File shown = new File(paper.getCacheDir(), ".temp/omr_unit_test_1.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(shown.toPath()));
        // The bundled pdf.js viewer gets the cached copy as a file URL, at page-width zoom.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + shown.toURI().toURL() + "#zoom=page-width",
                shadowOf((WebView) paper.findViewById(R.id.webView)).getLastLoadedUrl());
        // The opening download was request 0, so the refreshes count from 1.
        paper = refreshTwice(paper, "omr_unit_test_1.pdf", 1);
        assertEquals(PdfOmrActivity.class, paper.getClass());

        // key 2,1,1,1,1 at 2 marks each: right, right, wrong, right, blank
        ViewGroup sheet = paper.findViewById(R.id.Omr);
        // Child q of the sheet is question q; imageView2 and imageView1 choose options 2 and 1,
        // and the fifth question stays blank.
        int[] marks = {R.id.imageView2, R.id.imageView1, R.id.imageView2, R.id.imageView1};
        for (int q = 0; q < marks.length; q++) sheet.getChildAt(q).findViewById(marks[q]).performClick();
        paper.findViewById(R.id.done).performClick();
        tapInDialog(R.id.btn_yes);
        Activity result = next();
        assertEquals(ResultActivity.class, result.getClass());
        // Traced against the key 2,1,1,1,1: questions 1, 2 and 4 are right, so 3 correct times 2
        // marks gives 6, four questions were attempted, and five questions give 10.
        assertEquals("6", text(result, R.id.tv_obtainMarks));
        assertEquals("3", text(result, R.id.tv_correct_ans));
        assertEquals("4", text(result, R.id.tv_Atempt));
        assertEquals("10", text(result, R.id.tv_marks));
        // the paper closed with its clock: running out the exam's time sends nothing again
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(15));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back returns to the exam list, where the Completed row sums up the attempt.
        result.onBackPressed();
        View row = completed(next(), "Unit Test 1");
        assertEquals("Result: 6/10 Grade D", text(row, R.id.desc));
        row.performClick();
        Activity answers = next();
        assertEquals(PdfOmrResultActivity.class, answers.getClass());
        assertEquals("6/10 Grade D", text(answers, R.id.timer));
        // Requests 0 to 2 were used for this paper already, so these refreshes are 3 and 4.
        answers = refreshTwice(answers, "omr_unit_test_1.pdf", 3);
        ViewGroup sheet2 = answers.findViewById(R.id.Omr);
        // Questions 1 and 4, both right, show bb32 on the chosen option; question 3 shows bg32 on
        // the wrong choice, option 2, and bg32_t on the key, option 1.
        assertEquals(R.drawable.bb32, drawable(sheet2.getChildAt(0), R.id.imageView2));
        assertEquals(R.drawable.bg32, drawable(sheet2.getChildAt(2), R.id.imageView2));
        assertEquals(R.drawable.bg32_t, drawable(sheet2.getChildAt(2), R.id.imageView1));
        assertEquals(R.drawable.bb32, drawable(sheet2.getChildAt(3), R.id.imageView1));
    }

    @Test
    public void studentWritesATheoryExamAndSeesItGraded() throws Exception {
        // A theory exam opens a start screen first; its paper pager holds two pages.
        Activity start = tapToOpen(exams(), "Unit Test 2");
        assertEquals(StartTheoryExamActivity.class, start.getClass());
        start.findViewById(R.id.start_exam).performClick();
        Activity paper = next();
        assertEquals(PdfTheoryActivity.class, paper.getClass());
        assertEquals(2, ((ViewPager) paper.findViewById(R.id.viewpager)).getAdapter().getCount());
        paper.findViewById(R.id.done).performClick();
        tapInDialog(R.id.btn_yes);
        Activity detail = next();
        assertEquals(IncompleteExamDetailActivity.class, detail.getClass());

        // At least one picture must be added before the answers can be submitted.
        addAnswerPicture(detail);
        detail.findViewById(R.id.submit).performClick();
        waitFor("the submit answer", () -> "Exam paper submitted successfully".equals(toast()));
        Activity back = next();
        assertEquals(MainExamActivity.class, back.getClass());

        // the teacher grades it through the server's own endpoint
        JsonObject paperCheck = post("get_all_theory_paper_check", "api_key", "teacher-key-2", "exam_id", "2")
                .getAsJsonArray("result").get(0).getAsJsonObject();
        // The uploaded answer is stored under uploads/papercheck/, and the same path comes back
        // later in the graded screen.
        String answer = paperCheck.get("file").getAsString();
        assertTrue(answer, answer.startsWith("uploads/papercheck/"));
        // The teacher's grade, 15 with grade B and a note, is what the student's detail screen
        // must show.
        post("update_theory_paper_check", "api_key", "teacher-key-2", "data_id", paperCheck.get("id").getAsString(),
                "obtain_marks", "15", "grade", "B", "note", "Neat work");

        back.onBackPressed();
        // The exam list is opened again, so its Completed tab reflects the new grade.
        completed(tapToOpen(next(), "Online Exam"), "Unit Test 2").performClick();
        Activity graded = next();
        assertEquals(CmDetailActivity.class, graded.getClass());
        assertEquals("20", text(graded, R.id.textView1));
        assertEquals("15", text(graded, R.id.textView2));
        assertEquals("B", text(graded, R.id.textView3));
        assertEquals("Neat work", text(graded, R.id.textView4));
        ViewPager answers = graded.findViewById(R.id.viewpager);
        // The answer image and the question image each ask for SeeFullImage, and fullImage reads
        // the path each one passes.
        answers.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals(answer, fullImage(graded));
        RecyclerView questions = graded.findViewById(R.id.recyclerView);
        questions.getChildAt(0).findViewById(R.id.imageView).performClick();
        assertEquals("files/theory_unit_test_2_page1.png", fullImage(graded));
    }

    @Test
    public void anEmptyOmrSheetIsNotSubmittedUntilTheTimeRunsOut() throws Exception {
        // An empty sheet is not submitted: after settling, no screen has been started.
        tap(exams(), "Unit Test 1");
        download();
        Activity paper = next();
        paper.findViewById(R.id.done).performClick();
        tapInDialog(R.id.btn_yes);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Running out the 15 minutes raises the Time is up dialog, and confirming it submits the
        // empty sheet with 0 marks and 0 attempted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("Time is up", dialogText(R.id.title));
        tapInDialog(R.id.btn_yes);
        Activity result = next();
        assertEquals(ResultActivity.class, result.getClass());
        assertEquals("0", text(result, R.id.tv_obtainMarks));
        assertEquals("0", text(result, R.id.tv_Atempt));
        result.onBackPressed();
        assertEquals("Result: 0/10 Grade F", text(completed(next(), "Unit Test 1"), R.id.desc));
    }

    @Test
    public void anOpenedTheoryPaperGoesStraightToTheAnswersWhichNeedAPicture() {
        // Backing out of an open theory paper and confirming goes to the answer screen.
        tapToOpen(exams(), "Unit Test 2").findViewById(R.id.start_exam).performClick();
        Activity paper = next();
        paper.onBackPressed();
        tapInDialog(R.id.btn_yes);
        Activity detail = next();
        assertEquals(IncompleteExamDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.submit).performClick();
        // Submitting with no picture is refused by a toast.
        assertEquals("Please add at least one image", toast());
        detail.onBackPressed();

        // Once opened, the paper skips the start screen and goes straight to the answer screen.
        assertEquals(IncompleteExamDetailActivity.class, tapToOpen(loaded(next()), "Unit Test 2").getClass());
    }

    @Test
    public void aSubmittedTheoryExamShowsNoMarksYetAndOpensItsPdfPaper() throws Exception {
        // Weekly Test is submitted but ungraded, so the marks and grade are empty in the row and
        // in the detail screen, and only the total of 10 shows.
        View row = completed(exams(), "Weekly Test");
        assertEquals("Result: /10 Grade ", text(row, R.id.desc));
        row.performClick();
        Activity detail = next();
        assertEquals(CmDetailActivity.class, detail.getClass());
        assertEquals("10", text(detail, R.id.textView1));
        assertEquals("", text(detail, R.id.textView2));
        assertEquals("", text(detail, R.id.textView3));
        // view1 downloads the paper and opens ShowPDFActivity.
        detail.findViewById(R.id.view1).performClick();
        byte[] pdf = download();
        Activity viewer = next();
        assertEquals(ShowPDFActivity.class, viewer.getClass());
        File shown = new File(viewer.getCacheDir(), ".temp/theory_weekly_test.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(shown.toPath()));
        // This viewer gets the cached file as a plain path, not as a file URL as on the OMR
        // screen.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + shown + "#zoom=page-width",
                shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aTheoryPdfPaperCanBeFetchedAgain() throws Exception {
        // Inserts a theory paper dated yesterday at 11:00 with a 20-minute time, reusing the
        // Weekly Test PDF as its media.
        post("insert_exam_paper", "api_key", "teacher-key-2", "title", "Revision Test", "subject_id", "1", "exam_type", "2",
                "total_marks", "10", "exam_from", LocalDate.now().minusDays(1) + " 11:00:00", "etime", "20",
                "media", "files/theory_weekly_test.pdf");
        // The detail button in the new row starts the download that leads to the start screen.
        tap(inRow(row(exams(), R.id.recyclerView, "Revision Test"), R.id.detail));
        download();
        next().findViewById(R.id.start_exam).performClick();
        Activity paper = next();
        assertEquals(PdfTheoryActivity.class, paper.getClass());
        assertEquals(PdfTheoryActivity.class, refreshTwice(paper, "theory_weekly_test.pdf", 1).getClass());
    }

    /**
     * Refresh, twice (the downloads request and request + 1): each fetches the paper again and reopens it once, shown
     * from the cache, with no plain copy in Download.
     */
    private static Activity refreshTwice(Activity paper, String name, int request) throws Exception {
        // The plain copy in Download must never appear; the paper is read only from the cache.
        File plain = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        // Each pass taps refresh, serves download k, settles and takes the reopened screen, so one
        // refresh reopens the paper once.
        for (int k = request; k < request + 2; k++) {
            tap(paper.findViewById(R.id.refresh));
            download(k);
            settle();
            paper = next();
            // Each reopened screen must have its cached copy and must start nothing more.
            assertTrue(new File(paper.getCacheDir(), ".temp/" + name).exists());
            assertFalse(plain.exists());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        return paper;
    }

    /** Dashboard -> subjects -> Mathematics -> Online Exam, with its lists loaded. */
    private Activity exams() {
        // Permissions are granted up front, so storage and camera use goes ahead without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity list = loaded(mathematicsMenu("Online Exam"));
        // The list must show Unit Test 1 before a test uses it.
        byText(list, "Unit Test 1");
        return list;
    }

    /** The exam list once the server's answer has filled its tabs. */
    private static Activity loaded(Activity list) {
        assertEquals(MainExamActivity.class, list.getClass());
        // The server's answer sets the pager adapter, so the test waits for it and then settles so
        // the tabs can draw their rows.
        waitFor("the exam list", () -> ((ViewPager) list.findViewById(R.id.container)).getAdapter() != null);
        settle();
        return list;
    }

    /** The list's Completed tab, with the row titled title. */
    private static View completed(Activity list, String title) {
        ((TabLayout) loaded(list).findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        return inRow(byText(list, title), R.id.detail);
    }

    private static String fullImage(Activity from) {
        // The requested screen must be SeeFullImage, and its image_url extra is the path the test
        // compares.
        Intent i = asked(from);
        assertEquals(SeeFullImage.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("image_url");
    }

    private static int drawable(View row, int id) {
        // Returns the resource id the drawable was created from, so a test can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
