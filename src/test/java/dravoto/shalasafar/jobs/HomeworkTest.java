package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

/** Job 15: the student's homework list, submitting a picture, and a checked item's detail. */
public class HomeworkTest extends AppTest {

    @Test
    public void studentSubmitsAPictureAndTheItemShowsSubmitted() throws Exception {
        Activity list = homework();
        assertNotNull(byText(tab(list, IncompleteFragment.class), "Exercise 2.1"));
        assertNull(byText(tab(list, IncompleteFragment.class), "Revision"));
        assertNotNull(byText(tab(list, CompletedFragment.class), "Revision"));
        assertEquals(color(R.color.red), band(list, "Exercise 1.1"));
        assertEquals(color(R.color.colorPrimary), band(list, "Exercise 2.1"));

        Activity detail = open(list, "Exercise 1.1");
        assertEquals(IncompleteDtailActivity.class, detail.getClass());
        byText(detail, "Solve questions 1 to 5 of exercise 1.1.");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.captureImage).getVisibility());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        detail.findViewById(R.id.captureImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(detail.getCacheDir(), "answer.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the uploaded picture", () -> detail.findViewById(R.id.ll_submitted_view).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.submit).performClick();
        waitFor("the submit answer", () -> "Homework submitted successfully".equals(toast()));
        Activity again = next();
        assertEquals(HomeworkActivity.class, again.getClass());
        waitFor("the reloaded list", () -> byText(again.getWindow().getDecorView(), "Exercise 1.1") != null);
        assertNotNull(byText(tab(again, IncompleteFragment.class), "Exercise 1.1"));
        assertEquals(color(R.color.colorPrimary), band(again, "Exercise 1.1"));
        Activity submitted = open(again, "Exercise 1.1");
        assertEquals(View.GONE, submitted.findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.ll_submitted_view).getVisibility());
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
        assertEquals("M7lc1UVf-VE", video.getIntent().getStringExtra("vId"));
    }

    @Test
    public void workTheTeacherReturnsIsOpenToSubmitAgain() throws Exception {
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
        list.findViewById(R.id.date).performClick();
        LocalDate day = LocalDate.now().minusDays(2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("that day's list", () -> byText(list.getWindow().getDecorView(), "Exercise 1.1") == null);
        assertNotNull(byText(tab(list, IncompleteFragment.class), "Exercise 2.1"));
        byText(list, day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }

    /** Dashboard -> subjects -> Mathematics -> Homework, with its list loaded. */
    private Activity homework() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        waitFor("the home grid", () -> byText(dashboard.getWindow().getDecorView(), "Available Subjects") != null);
        clickCard(byText(dashboard, "Available Subjects"));
        Activity subjects = next();
        waitFor("the subjects", () -> byText(subjects.getWindow().getDecorView(), "Mathematics") != null);
        clickCard(byText(subjects, "Mathematics"));
        Activity menu = next();
        clickCard(byText(menu, "Homework"));
        Activity list = next();
        assertEquals(HomeworkActivity.class, list.getClass());
        waitFor("the homework list", () -> byText(list.getWindow().getDecorView(), "Exercise 1.1") != null);
        return list;
    }

    private static Activity open(Activity list, String title) {
        row(byText(list, title)).performClick();
        return next();
    }

    /** The row card (R.id.detail) that holds v. */
    private static View row(View v) {
        while (v.getId() != R.id.detail) v = (View) v.getParent();
        return v;
    }

    private static void clickCard(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View tab(Activity list, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.getView();
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** What another user (the teacher) does on the server meanwhile. */
    private void post(String name, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int k = 0; k < kv.length; k += 2)
            body.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.mainUrl().replace("main_url", "apiv2/" + name)).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":\"1\""));
    }

    private static int band(Activity list, String title) {
        return ((ColorDrawable) row(byText(list, title)).findViewById(R.id.two).getBackground()).getColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }
}
