/*
 * Starts screens that the app itself never opens and checks that each works with the extras it
 * reads. The screens cover drawing over pages in a chosen colour, uploading a marked page, passing
 * a video link to the player, and listing exam papers. Every intent is built by host, which first
 * confirms the screen is declared in the manifest and fails the test if it is not. Each test logs
 * in as the role the screen expects before starting it.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;

import dravoto.shalasafar.Activities.ExamPaperActivity;
import dravoto.shalasafar.Activities.PdfOmrActivity;
import dravoto.shalasafar.Activities.Showvideo;
import dravoto.shalasafar.Activities.YoutubePlayerActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Teacher.Activity.Homework.Extra2_Activity;
import dravoto.shalasafar.Teacher.Activity.Homework.Extra_Activity;
import dravoto.shalasafar.Teacher.Model.CustomCanvas;
import dravoto.shalasafar.Utils.SharedPref;

/** The screens nothing in the app starts, started by the host with the extras each reads. */
public class UnstartedScreensTest extends AppTest {

    @Test
    public void extraActivityDrawsOverThePagesInTheChosenColour() {
        login(TEACHER, TEACHER_PASS);
        Activity a = start(Extra_Activity.class, host(Extra_Activity.class)
                .putExtra("imageList", new ArrayList<>(Arrays.asList("uploads/homework/answer_2_1.jpeg", "uploads/homework/answer_revision.jpeg")))
                .putExtra("name", "Riya Shah"));
        // The name extra is shown upper-cased.
        assertEquals("RIYA SHAH", text(a, R.id.name));
        // One pager page per entry in imageList.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The draw button shows the colour bar and adds the drawing view as the container's last
        // child.
        a.findViewById(R.id.draw).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_color).getVisibility());
        ViewGroup container = a.findViewById(R.id.container);
        View canvas = container.getChildAt(container.getChildCount() - 1);
        assertTrue(canvas instanceof CustomCanvas);
        // The first stroke uses the default colour, red; the second, after the blue button, uses
        // blue.
        stroke(a, canvas, 20, 40);
        a.findViewById(R.id.blue).performClick();
        stroke(a, canvas, 20, 120);
        // Drawing the view onto an off-screen canvas lets Robolectric's legacy canvas shadow
        // record each path with its paint, in order.
        Canvas screen = new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888));
        canvas.draw(screen);
        ShadowLegacyCanvas drawn = Shadow.extract(screen);
        assertEquals(2, drawn.getPathPaintHistoryCount());
        assertEquals(a.getColor(R.color.red), drawn.getDrawnPathPaint(0).getColor());
        assertEquals(a.getColor(R.color.blue), drawn.getDrawnPathPaint(1).getColor());
    }

    @Test
    public void extra2ActivityUploadsTheMarkedPageAndReturnsItsPath() throws Exception {
        login(TEACHER, TEACHER_PASS);
        // The page extra is a full address: the server's image base from preferences plus the
        // relative path.
        String page = SharedPref.read(SharedPref.IMAGE_URL, "") + "uploads/homework/answer_2_1.jpeg";
        Activity a = start(Extra2_Activity.class, host(Extra2_Activity.class)
                .putExtra("path", page).putExtra("position", 2));
        ViewGroup container = a.findViewById(R.id.container);
        // The stroke needs the image loaded and the container laid out, or there is nothing to
        // draw over.
        waitFor("the page", () -> ((ImageView) a.findViewById(R.id.imageView)).getDrawable() != null && container.getHeight() > 0);
        // The stroke goes to the container's second child, the layer over the image.
        stroke(a, container.getChildAt(1), 20, 40);
        a.findViewById(R.id.captureImage).performClick();
        waitFor("the upload", a::isFinishing);
        assertEquals("Image uploaded successfully", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(2, result.getIntExtra("position", -1));
        String path = result.getStringExtra("path");
        assertTrue(path, path.startsWith("uploads/tmp/"));
        byte[] jpeg = fetch(path);
        // The uploaded file starts with the JPEG start-of-image marker, 0xFF 0xD8.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }

    @Test
    public void showvideoHandsTheYoutubeLinkToThePlayer() {
        // The title is shown, and the screen at once starts the player with the link.
        Activity a = start(Showvideo.class, host(Showvideo.class)
                .putExtra("title", "Euclid's division lemma").putExtra("link", "https://www.youtube.com/watch?v=M7lc1UVf-VE"));
        assertEquals("Euclid's division lemma", text(a, R.id.title));
        Activity player = next();
        assertEquals(YoutubePlayerActivity.class, player.getClass());
        YouTubePlayerView view = player.findViewById(R.id.youTubePlayerView);
        // The player gets the link's video id, the part after "v=".
        waitFor("the video", () -> "M7lc1UVf-VE".equals(view.getVideoId()));
    }

    @Test
    public void examPaperActivityListsTheChildsExamPapers() throws Exception {
        // Exam papers belong to the child, so this test logs in as the student.
        login(STUDENT, STUDENT_PASS);
        Activity a = start(ExamPaperActivity.class, host(ExamPaperActivity.class)
                .putExtra("title", "Online Exam"));
        assertEquals("Online Exam", text(a, R.id.title));
        RecyclerView list = a.findViewById(R.id.samachar);
        // Four papers is the starting data's count for this child.
        waitFor("the papers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        byText(a, "Unit Test 1");
        // A finished quiz shows its score, grade and a "Show result" label in the row's show view.
        View quiz = inRow(byText(a, "Weekly Quiz"), R.id.show);
        assertNotNull(byText(quiz, "2/4  Grade :E"));
        assertNotNull(byText(quiz, "Show result"));
        // Granting storage access first lets the tap go on to download without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, "Unit Test 1");
        download();
        // Once the download completes, the paper opens in the PDF and OMR screen.
        assertEquals(PdfOmrActivity.class, next().getClass());
    }

    // ---- helpers ----

    /** The intent the host starts the screen with, once it finds the screen in the manifest. */
    private static Intent host(Class<? extends Activity> screen) {
        ComponentName c = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        try {
            // getActivityInfo throws when the component is not declared, which is turned into a
            // test failure naming the screen.
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(c, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(screen.getName() + " is not in the manifest");
        }
        return new Intent().setComponent(c);
    }
}
