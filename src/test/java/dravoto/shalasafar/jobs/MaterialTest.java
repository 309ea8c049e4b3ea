package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import dravoto.shalasafar.Activities.BlueprintActivity;
import dravoto.shalasafar.Activities.EassayActivity;
import dravoto.shalasafar.Activities.GoogleDrivePDF;
import dravoto.shalasafar.Activities.OldPaperActivity;
import dravoto.shalasafar.Activities.OtherMaterialActivity;
import dravoto.shalasafar.Activities.PDFActivity;
import dravoto.shalasafar.Activities.PDFViewerActivity;
import dravoto.shalasafar.Activities.PathyapustakActivity;
import dravoto.shalasafar.Activities.YearListActivity;
import dravoto.shalasafar.AppTest;
import dravoto.shalasafar.R;
import dravoto.shalasafar.Utils.FileDecryptor;
import dravoto.shalasafar.Utils.FileEncryptor;

/** Jobs 8-12: a subject's textbooks, old papers, blueprints, essays and other material. */
public class MaterialTest extends AppTest {

    /** A device as the app knows it: public folders inside external storage; storage granted earlier. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void textbooksOpenByKind() throws Exception {
        Activity books = menu("Textbooks", PathyapustakActivity.class);
        waitFor("the books", () -> find(books, "Polynomials") != null);
        tap(books, "Real Numbers");
        Activity image = next();
        assertEquals(PDFActivity.class, image.getClass());
        assertEquals(View.VISIBLE, image.findViewById(R.id.imageview).getVisibility());
        tap(books, "Polynomials");
        Activity link = next();
        assertEquals(GoogleDrivePDF.class, link.getClass());
        byText(link, "Mathematics Guide");
        download(books, "All chapters", "maths_textbook.pdf");
    }

    @Test
    public void oldPapersByYear() throws Exception {
        Activity years = menu("Old Papers", YearListActivity.class);
        waitFor("the years", () -> find(years, "2022") != null);
        byText(years, "2023");
        tap(years, "2022");
        Activity papers = next();
        assertEquals(OldPaperActivity.class, papers.getClass());
        byText(papers, "Mathematics-March 2022");
        assertEquals(null, find(papers, "Mathematics-March 2023"));
        download(papers, "Mathematics-July 2022", "maths_paper_2022_july.pdf");
    }

    @Test
    public void blueprintDownloadsAndOpens() throws Exception {
        Activity list = menu("Blueprint", BlueprintActivity.class);
        waitFor("the blueprints", () -> find(list, "Mathematics Blueprint") != null);
        download(list, "Mathematics Blueprint", "maths_blueprint.pdf");
    }

    @Test
    public void essayOpensItsFile() {
        Activity list = menu("Essays", EassayActivity.class);
        waitFor("the essays", () -> find(list, "My School") != null);
        tap(list, "My School");
        Activity pdf = next();
        assertEquals(PDFActivity.class, pdf.getClass());
        assertEquals("files/essay_my_school.pdf", pdf.getIntent().getStringExtra("url"));
        byText(pdf, "My School");
    }

    @Test
    public void otherMaterialDownloadsAndOpens() throws Exception {
        Activity list = menu("Other Material", OtherMaterialActivity.class);
        waitFor("the material", () -> find(list, "Practice Worksheet") != null);
        download(list, "Practice Worksheet", "maths_worksheet.pdf");
    }

    @Test
    public void encryptionRoundTrip() throws Exception {
        File dir = Files.createTempDirectory("crypt").toFile();
        byte[] plain = "%PDF-1.4 some pages".getBytes();
        File in = new File(dir, "in"), enc = new File(dir, "enc"), out = new File(dir, "out");
        Files.write(in.toPath(), plain);
        FileEncryptor.encr("ENCRYPTION_PASSWORD", in.getPath(), enc.getPath());
        assertFalse(new String(Files.readAllBytes(enc.toPath())).contains("PDF"));
        FileDecryptor.desc(enc.getPath(), out.getPath(), "ENCRYPTION_PASSWORD");
        assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
        try {
            FileDecryptor.desc(enc.getPath(), out.getPath(), "wrong");
            assertFalse(Arrays.equals(plain, Files.readAllBytes(out.toPath())));
        } catch (GeneralSecurityException expected) {
            // the usual end: the padding doesn't check out
        }
    }

    /** Logged-in student -> subjects -> Mathematics -> the menu item's screen. */
    private Activity menu(String item, Class<?> screen) {
        tap(login(STUDENT, STUDENT_PASS), "Available Subjects");
        Activity subjects = next();
        waitFor("the subjects", () -> find(subjects, "Mathematics") != null);
        tap(subjects, "Mathematics");
        Activity menu = next();
        tap(menu, item);
        Activity a = next();
        assertEquals(screen, a.getClass());
        return a;
    }

    /**
     * Taps the item, then does the host's part of the download (the user has granted storage): the
     * DownloadManager fetches what the app asked for to the destination it asked for, at once (the
     * app polls it without pause) and announces it; the app encrypts it and opens the viewer, whose
     * plain copy must be the server's bytes.
     */
    private void download(Activity screen, String item, String name) throws Exception {
        ShadowDownloadManager dm = shadowOf((DownloadManager) screen.getSystemService(Activity.DOWNLOAD_SERVICE));
        click(screen, item);
        assertEquals(1, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(0));
        byte[] sent;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            sent = in.readAllBytes();
        }
        File plain = new File(request.getDestination().getPath());
        plain.getParentFile().mkdirs();
        Files.write(plain.toPath(), sent);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        assertEquals(PDFViewerActivity.class, next().getClass());
        File root = Environment.getExternalStorageDirectory();
        assertFalse(plain.exists());
        assertFalse(Arrays.equals(sent, Files.readAllBytes(new File(root, screen.getString(R.string.app_name) + "/" + name).toPath())));
        assertArrayEquals(sent, Files.readAllBytes(new File(root, ".temp/" + name).toPath()));
    }

    private static View find(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    /** Taps the view showing text, as a finger would: the nearest view around it that handles clicks. */
    private static void tap(Activity a, String text) {
        click(a, text);
        settle();
    }

    private static void click(Activity a, String text) {
        View v = byText(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue(v.performClick());
    }
}
