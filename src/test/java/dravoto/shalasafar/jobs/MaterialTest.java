/*
 * Drives a logged-in student through each Mathematics material screen under Robolectric and checks
 * where each list item leads. Textbooks open as an image, as a Drive link or as a download; old
 * papers are grouped by year; blueprints, essays and other material open their files. Downloads
 * are checked end to end by downloadAndOpen, which plays the download host's part and compares the
 * served bytes with each copy the app leaves behind. A separate round trip checks that
 * FileEncryptor and FileDecryptor undo each other with one password and do not give back the plain
 * bytes with another. The @Before grant runs before every test because the download paths write to
 * external storage.
 */
package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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

/** A subject's textbooks, old papers, blueprints, essays and other material. */
public class MaterialTest extends AppTest {

    /** Storage granted earlier. */
    @Before
    public void storage() {
        // Granting on the application's shadow makes the permission checks pass with no dialog, so
        // each download goes straight to writing files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void textbooksOpenByKind() throws Exception {
        // One list covers all three kinds: "Real Numbers" opens an image in PDFActivity,
        // "Polynomials" opens a Drive link, and "All chapters" goes through the download.
        Activity books = menu("Textbooks", PathyapustakActivity.class);
        // The rows arrive after loading, so a tap made before this wait would find no row to tap.
        waitFor("the books", () -> has(books, "Polynomials"));
        Activity image = tapToOpen(books, "Real Numbers");
        assertEquals(PDFActivity.class, image.getClass());
        assertEquals(View.VISIBLE, image.findViewById(R.id.imageview).getVisibility());
        Activity link = tapToOpen(books, "Polynomials");
        assertEquals(GoogleDrivePDF.class, link.getClass());
        byText(link, "Mathematics Guide");
        downloadAndOpen(books, "All chapters", "maths_textbook.pdf");
    }

    @Test
    public void oldPapersByYear() throws Exception {
        Activity years = menu("Old Papers", YearListActivity.class);
        waitFor("the years", () -> has(years, "2022"));
        // byText fails unless 2023 is listed as well, so the screen must show more years than the
        // one tapped.
        byText(years, "2023");
        Activity papers = tapToOpen(years, "2022");
        assertEquals(OldPaperActivity.class, papers.getClass());
        byText(papers, "Mathematics-March 2022");
        // Only the tapped year's papers may appear, so a March 2023 paper on the 2022 screen fails
        // the test.
        assertFalse(has(papers, "Mathematics-March 2023"));
        downloadAndOpen(papers, "Mathematics-July 2022", "maths_paper_2022_july.pdf");
    }

    @Test
    public void blueprintDownloadsAndOpens() throws Exception {
        Activity list = menu("Blueprint", BlueprintActivity.class);
        waitFor("the blueprints", () -> has(list, "Mathematics Blueprint"));
        downloadAndOpen(list, "Mathematics Blueprint", "maths_blueprint.pdf");
    }

    @Test
    public void essayOpensItsFile() {
        Activity list = menu("Essays", EassayActivity.class);
        waitFor("the essays", () -> has(list, "My School"));
        Activity pdf = tapToOpen(list, "My School");
        assertEquals(PDFActivity.class, pdf.getClass());
        // The essay skips the download flow: PDFActivity receives a relative server path in its
        // "url" extra.
        assertEquals("files/essay_my_school.pdf", pdf.getIntent().getStringExtra("url"));
        byText(pdf, "My School");
    }

    @Test
    public void otherMaterialDownloadsAndOpens() throws Exception {
        Activity list = menu("Other Material", OtherMaterialActivity.class);
        waitFor("the material", () -> has(list, "Practice Worksheet"));
        downloadAndOpen(list, "Practice Worksheet", "maths_worksheet.pdf");
    }

    @Test
    public void encryptionRoundTrip() throws Exception {
        File dir = Files.createTempDirectory("crypt").toFile();
        // The plain bytes start with a PDF header, so the later check that the encrypted file
        // lacks "PDF" shows the header was scrambled.
        byte[] plain = "%PDF-1.4 some pages".getBytes();
        File in = new File(dir, "in"), enc = new File(dir, "enc"), out = new File(dir, "out");
        Files.write(in.toPath(), plain);
        FileEncryptor.encrypt("ENCRYPTION_PASSWORD", in.getPath(), enc.getPath());
        assertFalse(new String(Files.readAllBytes(enc.toPath())).contains("PDF"));
        // The same password string is used for both steps, and the output must match the input
        // byte for byte.
        FileDecryptor.decrypt(enc.getPath(), out.getPath(), "ENCRYPTION_PASSWORD");
        assertArrayEquals(plain, Files.readAllBytes(out.toPath()));
        // A wrong password can end two ways and both pass: the decryptor throws
        // GeneralSecurityException, or it writes output that must differ from the plain bytes.
        try {
            FileDecryptor.decrypt(enc.getPath(), out.getPath(), "wrong");
            assertFalse(Arrays.equals(plain, Files.readAllBytes(out.toPath())));
        } catch (GeneralSecurityException expected) {
            // the usual end: the padding doesn't check out
        }
    }

    /** Logged-in student -> subjects -> Mathematics -> the menu item's screen. */
    private Activity menu(String item, Class<?> screen) {
        Activity a = mathematicsMenu(item);
        // The class check catches a menu item wired to the wrong screen before the caller starts
        // looking for rows.
        assertEquals(screen, a.getClass());
        return a;
    }

    /**
     * Taps the item, then does the host's part of the download (the user has granted storage); the app
     * encrypts it and opens the viewer, whose plain copy must be the server's bytes.
     */
    private static void downloadAndOpen(Activity screen, String item, String name) throws Exception {
        tap(screen, item);
        // download() supplies the bytes the server sent; the request's destination is where the
        // plain file was written before the app took it.
        byte[] sent = download();
        File plain = new File(downloadRequest().getDestination().getPath());
        assertEquals(PDFViewerActivity.class, next().getClass());
        File root = Environment.getExternalStorageDirectory();
        // Once the viewer is open, the plain download must be gone and the copy under the app-name
        // folder on external storage must differ from the served bytes. Only the cache's .temp
        // copy may hold the plain bytes.
        assertFalse(plain.exists());
        assertFalse(Arrays.equals(sent, Files.readAllBytes(new File(root, screen.getString(R.string.app_name) + "/" + name).toPath())));
        assertArrayEquals(sent, Files.readAllBytes(new File(screen.getCacheDir(), ".temp/" + name).toPath()));
    }
}
