package dravoto.shalasafar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start (not a test): starts the replacement server (stubs/server) on loopback, points SharedPref.main_url at it,
 * launches the launcher activity under Robolectric (the device) and takes a person's input line by line.
 * Commands (stdin, or the file given by -Dplay.script): ls | click ID-or-text | type ID text | back | next | shot [file] | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shots;

    @Test
    public void play() throws Exception {
        server.ShalaServer srv = server.ShalaServer.start(Integer.getInteger("play.port", 0));
        dravoto.shalasafar.Utils.SharedPref.main_url = srv.mainUrl();
        // the host's part: a device runs the manifest's FirebaseInitProvider, Robolectric does not
        com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        String script = System.getProperty("play.script");
        BufferedReader in = new BufferedReader(script != null && !script.isEmpty() ? new FileReader(script) : new InputStreamReader(System.in));
        System.out.println("> ready: " + top().getClass().getSimpleName() + "  (ls, click X, type ID TEXT, back, next, shot [file], quit)");
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+", 3);
            if (a[0].isEmpty() || a[0].startsWith("#")) continue;
            System.out.println("> " + line);
            switch (a[0]) {
                case "ls": list(top().getWindow().getDecorView(), 0); break;
                case "click": {
                    View v = find(top().getWindow().getDecorView(), line.trim().substring(6).trim());
                    if (v == null) { System.out.println("  no such view"); break; }
                    while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                    System.out.println("  clicked " + describe(v) + " -> " + v.performClick());
                    break;
                }
                case "type": {
                    View v = find(top().getWindow().getDecorView(), a[1]);
                    if (v instanceof EditText) ((EditText) v).setText(a.length > 2 ? a[2] : "");
                    else System.out.println("  not an EditText: " + v);
                    break;
                }
                case "back": top().onBackPressed(); if (top().isFinishing() && stack.size() > 1) stack.pop(); break;
                case "next": {
                    Intent i = shadowOf(top()).getNextStartedActivity();
                    for (int k = 0; i == null && k < 10; k++) { settle(); i = shadowOf(top()).getNextStartedActivity(); }
                    if (i == null) System.out.println("  no activity was started"); else start(i);
                    break;
                }
                case "shot": shot(a.length > 1 ? a[1] : "target/play/shot-" + (++shots) + ".png"); break;
                case "quit": return;
                default: System.out.println("  ?");
            }
            settle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) { System.out.println("  toast: " + toast); ShadowToast.reset(); }
        }
    }

    private void start(Intent i) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(c, i).setup());
        settle();
        System.out.println("  started " + c.getSimpleName());
    }

    private Activity top() { return stack.peek().get(); }

    private static void settle() throws InterruptedException {
        // PAUSED looper: run what is due, let background threads (Volley, Glide) post back, and move the clock for animations
        for (int k = 0; k < 10; k++) { shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(10); }
    }

    private void shot(String path) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File(path);
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("  wrote " + f.getAbsolutePath());
    }

    private static String idName(View v) {
        try { return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()); }
        catch (Exception e) { return ""; }
    }

    private static String describe(View v) {
        String t = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v.getContentDescription() != null ? " (" + v.getContentDescription() + ")" : "";
        return v.getClass().getSimpleName() + (idName(v).isEmpty() ? "" : " #" + idName(v)) + t + (v.isClickable() ? " [clickable]" : "");
    }

    private static void list(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (!idName(v).isEmpty() || v instanceof TextView || v.isClickable())
            System.out.println("  " + "  ".repeat(depth) + describe(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list(((ViewGroup) v).getChildAt(i), depth + 1);
    }

    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(v)) || key.equals("#" + idName(v))
                || (v.getContentDescription() != null && key.contentEquals(v.getContentDescription()))
                || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), key);
                if (r != null) return r;
            }
        return null;
    }
}
