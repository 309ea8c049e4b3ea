/*
 * Follows a student from the Mathematics menu into video lectures and into the MCQ practice exam.
 * The video test walks from the chapter list to the video list to the player, and checks the video
 * id handed along. The practice tests share choosePractice, which fills the selection screen, and
 * startPractice, which presses Next on it. The exam tests then answer, lock and move on, or let
 * the clock run out, and check the result and review screens. The empty-count test stays on the
 * selection screen to confirm that nothing is started.
 */
package dravoto.shalasafar.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import dravoto.shalasafar.Activities.ChapterListActivity;
import dravoto.shalasafar.Activities.ExamReviewActivity;
import dravoto.shalasafar.Activities.PracticeExamActivity;
import dravoto.shalasafar.Activities.PracticeResultActivity;
import dravoto.shalasafar.Activities.QuestionSelectionActivity;
import dravoto.shalasafar.Activities.VideoLectureActivity;
import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;

/** Video lectures and the practice exam, from a student's subject menu. */
public class PracticeTest extends AppTest {

    @Test
    public void videoLectureOfAChapterPlaysItsVideo() {
        Activity chapters = mathematicsMenu("Video Lectures");
        assertEquals(ChapterListActivity.class, chapters.getClass());
        waitFor("chapters", () -> has(chapters, "Polynomials"));
        // Only the row's show button opens the chapter's videos; tapping the row's text would not.
        tap(inRow(byText(chapters, "Real Numbers"), R.id.show));
        Activity videos = next();
        assertEquals(VideoLectureActivity.class, videos.getClass());
        // Exactly one row means the chapter has one video; that row's play button leads to the
        // player.
        waitFor("videos", () -> ((RecyclerView) videos.findViewById(R.id.recycler)).getChildCount() == 1);
        assertEquals("Real Numbers", text(videos, R.id.chname));
        tap(((RecyclerView) videos.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.play));
        Activity player = next();
        assertEquals(YoutubePlayerActivity.class, player.getClass());
        // The player view must receive the video id of the tapped row unchanged.
        assertEquals("M7lc1UVf-VE", ((YouTubePlayerView) player.findViewById(R.id.youTubePlayerView)).getVideoId());
    }

    @Test
    public void practiceExamEarnsTheChosenMarksForRightAnswersOnly() {
        // Three questions at 2 marks each give the total of 6 shown on the exam screen.
        Activity exam = startPractice("3");
        assertEquals(PracticeExamActivity.class, exam.getClass());
        assertEquals("3", text(exam, R.id.QuestionCount));
        assertEquals("6", text(exam, R.id.TotalMarks));
        assertTrue(page(exam, R.id.web1Question).contains("HCF of 12 and 18 is"));
        // question 1: B is right
        tap(exam.findViewById(R.id.button2));
        tap(exam.findViewById(R.id.lock));
        assertEquals("1", text(exam, R.id.marks));
        tap(exam.findViewById(R.id.next));
        assertEquals("2.", text(exam, R.id.questionNo));
        // question 2 (A is right): the hint leaves A and C, C is locked
        tap(exam.findViewById(R.id.helptaken));
        assertEquals(View.GONE, exam.findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, exam.findViewById(R.id.button4).getVisibility());
        tap(exam.findViewById(R.id.button3));
        tap(exam.findViewById(R.id.lock));
        assertEquals("1", text(exam, R.id.marks));
        assertEquals("2", text(exam, R.id.AtemptedQuestion));
        tap(exam.findViewById(R.id.next));
        // question 3 is skipped: next is refused until a locked answer, then the exam is finished
        tap(exam.findViewById(R.id.next));
        assertEquals("Please lock your answer before going to the next question", dialogText(R.id.message));
        tapInDialog(R.id.btn_yes);
        tap(exam.findViewById(R.id.done));
        tapInDialog(R.id.btn_yes);

        Activity result = next();
        assertEquals(PracticeResultActivity.class, result.getClass());
        // One right answer of three questions reads 33.0%. The result also shows 2 attempted and 1
        // hint taken.
        assertEquals("33.0%", text(result, R.id.tv_percent));
        assertEquals("1", text(result, R.id.tv_correct_ans));
        assertEquals("6", text(result, R.id.tv_marks));
        assertEquals("2", text(result, R.id.tv_Atempt));
        assertEquals("1", text(result, R.id.tv_help));
        tap(result.findViewById(R.id.tv_next));

        Activity review = next();
        assertEquals(ExamReviewActivity.class, review.getClass());
        RecyclerView rows = review.findViewById(R.id.rv_result);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Each row holds: your answer, correct answer, hint, status, marks. Question 1 earns the 2
        // chosen marks, question 2 (wrong, with the hint) earns 0, and question 3 hides its
        // own-answer field.
        String[][] seen = {{"B", "B", "No", "write", "2"}, {"C", "A", "Yes", "wrong", "0"}, {null, "A", "Not Attempted", "Not Attempted", "0"}};
        for (int k = 0; k < 3; k++) {
            // Scroll first and settle, because a position that has not been bound yet has no view
            // holder.
            rows.scrollToPosition(k);
            settle();
            View row = rows.findViewHolderForAdapterPosition(k).itemView;
            if (seen[k][0] != null) assertEquals(seen[k][0], text(row, R.id.yans));
            else assertEquals(View.GONE, row.findViewById(R.id.yans).getVisibility());
            assertEquals(seen[k][1], text(row, R.id.cans));
            assertEquals(seen[k][2], text(row, R.id.help));
            assertEquals(seen[k][3], text(row, R.id.status));
            assertEquals(seen[k][4], text(row, R.id.mark));
        }
    }

    @Test
    public void practiceExamEndsWithTheResultWhenTheTimeRunsOut() {
        Activity exam = startPractice("2");
        tap(exam.findViewById(R.id.button1));
        tap(exam.findViewById(R.id.lock));
        // The total reads 5:0 for 5 minutes; after the lock the time left already reads 4 and some
        // seconds.
        assertEquals("5:0", text(exam, R.id.Totaltime));
        assertTrue(text(exam, R.id.Totlaleft).matches("4:\\d+"));
        // Idling the main looper five minutes runs the countdown out and brings the "Time is up"
        // dialog. Its yes opens the result, with the one locked answer counted as attempted and
        // none as correct.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("Time is up", dialogText(R.id.message));
        tapInDialog(R.id.btn_yes);
        Activity result = next();
        assertEquals(PracticeResultActivity.class, result.getClass());
        assertEquals("1", text(result, R.id.tv_Atempt));
        assertEquals("0", text(result, R.id.tv_correct_ans));
    }

    @Test
    public void anEmptyNumberOfQuestionsIsRefused() {
        Activity select = choosePractice("");
        tap(select.findViewById(R.id.btn_next));
        // The empty count is refused by an error on the field. settle then lets any pending start
        // run, so a null next activity really means nothing was launched.
        assertEquals("Please enter the number of questions", error(select, R.id.NoOfQuestion));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Practice on chapter "Real Numbers", level "Easy", 2 marks a question, 5 minutes. */
    private Activity choosePractice(String questions) {
        Activity select = mathematicsMenu("Practice MCQ");
        assertEquals(QuestionSelectionActivity.class, select.getClass());
        Spinner chapter = select.findViewById(R.id.chRecycler), level = select.findViewById(R.id.level);
        // The spinners fill from a load, so index 1 can only be selected once their entries have
        // arrived.
        waitFor("chapters and levels", () -> chapter.getCount() == 3 && level.getCount() == 4);
        chapter.setSelection(1);
        level.setSelection(1);
        ((Spinner) select.findViewById(R.id.mark)).setSelection(2);
        type(select, R.id.NoOfQuestion, questions);
        type(select, R.id.NoOfMinute, "5");
        // settle lets the selection and text listeners run before the caller presses Next.
        settle();
        return select;
    }

    private Activity startPractice(String questions) {
        tap(choosePractice(questions).findViewById(R.id.btn_next));
        return next();
    }

    private static String page(Activity a, int id) {
        // The question is rendered into a WebView through loadDataWithBaseURL, so the shadow's
        // last loaded data is the HTML to search.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
