/*
 * Drives the app by hand under Robolectric. play() launches the launcher activity, then reads one
 * command per line and runs it through command(), always followed by after(), which finishes
 * downloads, idles the main looper, draws frames and routes whatever the app started. Screens sit
 * on a back stack of Screen records: start() pauses and stops the one below before pushing, and
 * handOn() pops finished ones, delivers their results to the caller and resumes the one beneath.
 * Started intents go to one of three places: the app's own screens queue in asked until `next`,
 * result requests wait in forResult, and a pending picker or camera intent waits in picker until
 * `file` or `photo`. Views are addressed by id, content description or text through find/collect,
 * limited to the children onScreen keeps.
 */
package dravoto.shalasafar;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The start (not a test): AppTest starts the replacement server (stubs/server) on loopback and points SharedPref.main_url
 * at it; this launches the launcher activity under Robolectric (the device) and takes a person's input line by line,
 * acting as the device's screen, touch and the platform parts around the app (dialogs, pickers, camera, permissions,
 * downloads, other apps). Commands (stdin, or the file given by -Dplay.script): see HELP.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play extends AppTest {
    /**
     * Printed with the ready line and again for any unknown command word.
     */
    private static final String HELP = "ls | click X [N] | type ID TEXT | pick SPINNER [TEXT|N] | scroll LIST N | date ID yyyy-mm-dd"
            + " | time ID hh:mm | allow | file PATH | photo | drawer TEXT | stroke ID [x y] | open CLASS key=value key=int:N key=[a,b] ..."
            + " | wait SECONDS | next | back | shot [file] | quit";

    /** A screen on the back stack, and the screen that started it for a result with that request. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * Null for screens not started for a result, such as the launcher, `open` and most `next`
         * screens; finish() sends a result only when this is set.
         */
        final Activity caller;
        final Intent request;
        /**
         * True from the start because setup() takes the activity all the way to resumed. start()
         * clears it when a newer screen stops this one, and handOn() sets it again on restart;
         * finish() pauses and stops only while it is true.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    /**
     * The head of the deque is the top screen: push, peek and pop all work there, and top() reads
     * it.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** The app's own screens it asked for, started by `next`. */
    private final Deque<Intent> asked = new ArrayDeque<>();
    /** Intents started for a result, and the screen that asked. */
    private final Map<Intent, Activity> forResult = new IdentityHashMap<>();
    /** The picker or camera (another app) waiting for `file` or `photo`. */
    private Intent picker;
    /**
     * The last permission request allow() answered, so a repeated `allow` on the same request
     * object reports nothing instead of answering twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * The URL each WebView last reported through onPageFinished, keyed by identity, so every load
     * is reported once only.
     */
    private final Map<WebView, String> loaded = new IdentityHashMap<>();
    /**
     * Numbers the default shot files: shot-1.png, shot-2.png and so on.
     */
    private int shots;

    @Test
    public void play() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity's component, which start() needs to load
        // its class.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String script = System.getProperty("play.script");
        // An empty property counts as unset, so input falls back to stdin.
        BufferedReader in = new BufferedReader(script != null && !script.isEmpty() ? new FileReader(script) : new InputStreamReader(System.in));
        // Removing "main_url" from the server's address leaves its root, which is printed for the
        // person at the keyboard.
        System.out.println("> ready: " + top().getClass().getSimpleName() + ", server " + server.mainUrl().replace("main_url", "") + "  (" + HELP + ")");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // A limit of 3 keeps the rest of the line whole as the last part, so `type note two
            // words` gives ["type", "note", "two words"] and TEXT keeps its spaces.
            String[] a = line.split("\\s+", 3);
            // Blank lines and # comments are skipped without being echoed.
            if (a[0].isEmpty() || a[0].startsWith("#")) continue;
            System.out.println("> " + line);
            if (a[0].equals("quit")) return;
            try {
                command(a, line);
            } catch (Throwable e) {
                // the app's (or the command's) failure is shown, and the run goes on
                System.out.println("  exception: " + e);
                e.printStackTrace();
            }
            // after() runs even when the command threw, so the device still moves on and the stack
            // stays current.
            try {
                after();
            } catch (Throwable e) {
                System.out.println("  exception: " + e);
                e.printStackTrace();
            }
        }
    }

    private void command(String[] a, String line) throws Exception {
        // Everything after the command word, for the commands whose single argument may contain
        // spaces (click, file, drawer, stroke, wait).
        String rest = line.substring(a[0].length()).trim();
        if (a[0].equals("next")) {
            // Up to ten rounds of after() give the app time to ask for a screen, for example once
            // a server reply arrives; then the oldest asked intent is started.
            for (int k = 0; asked.isEmpty() && k < 10; k++) after();
            if (asked.isEmpty()) System.out.println("  no screen was asked for");
            else start(asked.poll());
            return;
        }
        if (a[0].equals("open")) {
            open(a.length > 1 ? a[1] : "", a.length > 2 ? a[2] : "");
            return;
        }
        // Every remaining command acts on a screen, so it needs one on the stack.
        if (stack.isEmpty()) {
            System.out.println("  no screen; `next` starts the one the app asked for");
            return;
        }
        // Taken once: the decor of the dialog on top if one shows, otherwise the top screen's
        // decor.
        View root = root();
        switch (a[0]) {
            case "ls":
                // root() differs from the screen's decor only when a dialog covers it.
                if (root != top().getWindow().getDecorView()) System.out.println("  (dialog)");
                list(root, 0);
                break;
            case "click": {
                View v = click(root, rest);
                if (v == null) System.out.println("  no such view" + (dialog() != null ? " in the dialog on top" : ""));
                else if (!v.isEnabled()) System.out.println("  " + describe(v) + " is disabled");
                else System.out.println("  clicked " + describe(v) + " -> " + v.performClick());
                // A click may enqueue a download that the app then polls, so it is completed at
                // once.
                finishDownloads();
                break;
            }
            case "type": {
                // type, pick and scroll act on the first view the key names.
                View v = find(root, a.length > 1 ? a[1] : "", 1);
                if (v instanceof EditText) ((EditText) v).setText(a.length > 2 ? a[2] : "");
                else System.out.println("  not an EditText: " + v);
                break;
            }
            case "pick": pick(find(root, a.length > 1 ? a[1] : "", 1), a.length > 2 ? a[2] : null); break;
            case "scroll": {
                View v = find(root, a.length > 1 ? a[1] : "", 1);
                // N counts from 1: `scroll list 5` goes to position 4; without N it goes to
                // position 0.
                int to = a.length > 2 ? Integer.parseInt(a[2]) - 1 : 0;
                if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(to);
                else if (v instanceof AbsListView) ((AbsListView) v).setSelection(to);
                else System.out.println("  not a list: " + v);
                break;
            }
            case "date":
            case "time": {
                View v = find(root, a.length > 1 ? a[1] : "", 1);
                // Needs both the view and the value; LocalDate.parse and LocalTime.parse throw on
                // a malformed value, which play() then prints.
                if (v == null || a.length < 3) System.out.println("  no such view, or no " + a[0]);
                else if (a[0].equals("date")) pickDate(v, LocalDate.parse(a[2]));
                else pickTime(v, LocalTime.parse(a[2]));
                break;
            }
            case "allow": allow(); break;
            case "file": file(new File(rest)); break;
            case "photo": photo(); break;
            case "drawer": drawer(top(), rest); finishDownloads(); break;
            case "stroke": {
                // Without x and y the stroke starts at a quarter of the view's width and height: a
                // 400×200 view gives (100, 50).
                String[] b = rest.split("\\s+");
                View v = find(root, b[0], 1);
                if (v == null) System.out.println("  no such view");
                else if (b.length > 2) stroke(top(), v, Float.parseFloat(b[1]), Float.parseFloat(b[2]));
                else stroke(top(), v, v.getWidth() / 4f, v.getHeight() / 4f);
                break;
            }
            case "back": {
                Dialog d = dialog();
                // A dialog on top takes back before the screen does, as it would on a device.
                if (d != null) d.onBackPressed();
                else top().onBackPressed();
                break;
            }
            case "wait":
                // Advances the looper's clock in 100 ms steps, ten per second: `wait 3` runs 30
                // steps, 3 s of looper time, not 3 s of real time.
                for (int k = 0; k < Integer.parseInt(rest) * 10; k++) shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                break;
            // Without a file name the next numbered file in target/play is written.
            case "shot": shot(a.length > 1 ? a[1] : "target/play/shot-" + (++shots) + ".png"); break;
            default: System.out.println("  ? " + HELP);
        }
    }

    /** After a command: pending downloads finish (the app may poll them without pause), the looper runs, and the device
     * hands on what the app asked for, finishes the screens that finished and resumes the one on top. */
    private void after() throws Exception {
        // as a user does, waits (up to 15 s) while a progress spinner shows; the display draws frames meanwhile
        // (a pager's or a drawer's slide moves only then)
        for (int k = 0; k < 10 || (k < 300 && busy()); k++) {
            // Downloads are completed on every round because the app may queue one while the
            // looper runs.
            finishDownloads();
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Drawing a frame is what moves a pager's or a drawer's slide forward.
            if (!stack.isEmpty()) frame(top().getWindow().getDecorView());
            // A short real pause per round, on top of the looper's 50 ms idle.
            Thread.sleep(10);
        }
        // Runs after the loop, once the layout has settled, so each WebView's current URL gets its
        // finished-page callback.
        if (!stack.isEmpty()) pagesLoaded(top().getWindow().getDecorView());
        handOn();
        // Only the latest toast is printed; the reset keeps it from being printed again after the
        // next command.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
            ShadowToast.reset();
        }
    }

    private void handOn() throws Exception {
        // Requests the top screen made for a result are noted first, so the loop below can tell
        // result intents from plain ones. A negative request code acts as a plain start, so those
        // are left out; the identity map matches the very same Intent object when it turns up in
        // the application's queue.
        if (!stack.isEmpty())
            for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; )
                if (r.requestCode >= 0) forResult.put(r.intent, top());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Every started intent is then taken from the application's queue and sorted exactly once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // The app's own component: queued, and started only by `next`.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(pkg)) {
                asked.add(i);
                System.out.println("  asks for " + i.getComponent().getShortClassName() + " (next)");
            } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                // Permission requests come back through onRequestPermissionsResult in allow(), not
                // as a result, so they are dropped from forResult.
                forResult.remove(i);
                System.out.println("  asks for permissions " + Arrays.toString(i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + " (allow)");
            } else if (forResult.containsKey(i)) {
                // Another app asked for a result becomes the one waiting picker; a later one
                // replaces an earlier one.
                picker = i;
                System.out.println("  asks another app for a result: " + i.getAction() + (i.getType() != null ? " " + i.getType() : "")
                        + (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) ? " (photo)" : " (file PATH)"));
            } else {
                // The inner EXTRA_INTENT and its EXTRA_TEXT are printed for wrapping intents, such
                // as a chooser around a share.
                Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  for another app, not started: " + i.getAction() + (i.getData() != null ? " " + i.getData() : "")
                        + (inner != null ? " " + inner.getAction() + " " + inner.getStringExtra(Intent.EXTRA_TEXT) : ""));
            }
        }
        boolean popped = false;
        // Finished screens are popped from the top until a live one remains.
        while (!stack.isEmpty() && top().isFinishing()) {
            finish(stack.pop());
            popped = true;
        }
        // Finishing screens deeper in the stack are finished and removed too; finish() returns
        // true so the predicate both acts and removes.
        stack.removeIf(s -> s.controller.get().isFinishing() && finish(s));
        // the screen below comes back, unless the one that finished asked for another
        if (popped && asked.isEmpty() && !stack.isEmpty() && !stack.peek().resumed) {
            stack.peek().controller.restart();
            stack.peek().controller.resume();
            stack.peek().resumed = true;
            System.out.println("  back to " + top().getClass().getSimpleName());
            settle();
        }
    }

    /**
     * Reused from frame to frame and created again only when the decor's size changes.
     */
    private Bitmap display;

    private void frame(View root) {
        // Bitmap.createBitmap rejects a zero width or height, and nothing is laid out yet.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight())
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(display));
    }

    /** The renderer's part: a page a WebView was asked to load has loaded (Robolectric's WebView loads nothing). */
    private void pagesLoaded(View v) {
        // Only a visible WebView gets the callback, but the walk still descends into every child.
        if (v instanceof WebView && v.getVisibility() == View.VISIBLE) {
            WebView w = (WebView) v;
            String url = w.getUrl();
            // Needs a URL, one not yet reported for this view, and a client to call.
            if (url != null && !url.equals(loaded.get(w)) && w.getWebViewClient() != null) {
                loaded.put(w, url);
                w.getWebViewClient().onPageFinished(w, url);
            }
        }
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) pagesLoaded(((ViewGroup) v).getChildAt(k));
    }

    /** A finished screen is destroyed; the screen that started it for a result gets it. */
    private boolean finish(Screen s) {
        Activity a = s.controller.get();
        // The order follows the device's: pause, hand the result to the caller, stop, destroy. The
        // result is sent before stop and destroy, and only while the caller is still alive; the
        // caller gets it parcelled through delivered().
        if (s.resumed) s.controller.pause();
        if (s.caller != null && !s.caller.isFinishing()) {
            Intent data = shadowOf(a).getResultIntent();
            shadowOf(s.caller).receiveResult(s.request, shadowOf(a).getResultCode(), data == null ? null : delivered(data));
        }
        if (s.resumed) s.controller.stop();
        s.controller.destroy();
        Intent result = shadowOf(a).getResultIntent();
        System.out.println("  finished " + a.getClass().getSimpleName() + (result == null ? "" : " with result "
                + shadowOf(a).getResultCode() + " " + (result.getExtras() == null ? "" : result.getExtras().toString())));
        // Always true, which lets removeIf in handOn() use finish() as its predicate.
        return true;
    }

    /** Starts the app's screen as the device does: the one below pauses and stops, the intent arrives parcelled. */
    private void start(Intent i) throws Exception {
        while (!stack.isEmpty() && top().isFinishing()) finish(stack.pop());
        // The screen that will be covered, or null when the stack is empty.
        Screen below = stack.peek();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        // The one below pauses before the new screen is set up and stops only after it, the order
        // a device uses.
        if (below != null && below.resumed) below.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, delivered(i)).setup();
        if (below != null && below.resumed) {
            below.controller.stop();
            below.resumed = false;
        }
        // The caller is whoever started this exact Intent object for a result, or null; removing
        // it keeps the map from growing.
        stack.push(new Screen(controller, forResult.remove(i), i));
        System.out.println("  started " + c.getSimpleName());
    }

    /** The host starts a screen by its class name (or the end of it) with string extras, key=int:N an int, key=[a,b] an ArrayList. */
    private void open(String name, String extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo found = null;
        // Matches the full class name or its end after a dot, so `open LoginActivity` finds
        // a.b.LoginActivity; if several match, the last one in the manifest wins.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (info.name.equals(name) || info.name.endsWith("." + name)) found = info;
        if (found == null) {
            System.out.println("  no such screen in the manifest: " + name);
            return;
        }
        Intent i = new Intent().setComponent(new ComponentName(app, found.name));
        String key = null;
        // A key=value token sets the key, and a token without '=' is added to the current key's
        // text after a space, so `title=two words` gives "two words". Tokens before any key are
        // ignored.
        for (String token : extras.split("\\s+")) {
            if (token.isEmpty()) continue;
            int eq = token.indexOf('=');
            if (eq > 0) key = token.substring(0, eq);
            else if (key == null) continue;
            String value = eq > 0 ? token.substring(eq + 1) : i.getStringExtra(key) + " " + token;
            // `ids=[a,b]` becomes the list ["a", "b"] and `n=int:-3` the int -3; anything else
            // stays a string.
            if (value.startsWith("[") && value.endsWith("]"))
                i.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.substring(1, value.length() - 1).split(","))));
            else if (value.matches("int:-?\\d+")) i.putExtra(key, Integer.parseInt(value.substring(4)));
            else i.putExtra(key, value);
        }
        start(i);
    }

    private Activity top() {
        // Reads the head of the stack, so callers make sure the stack is not empty first.
        return stack.peek().controller.get();
    }

    /** Whether the dialog on top shows a progress spinner (a request or a download under way). */
    private boolean busy() {
        Dialog d = stack.isEmpty() ? null : dialog();
        // Busy only while the dialog on top holds a ProgressBar that find() can reach among the
        // visible, on-screen children.
        return d != null && find(d.getWindow().getDecorView(), ProgressBar.class) != null;
    }

    private static View find(View v, Class<?> type) {
        // A hidden view hides its whole subtree, so the search is depth-first over what shows.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (View c : onScreen((ViewGroup) v)) {
                View r = find(c, type);
                if (r != null) return r;
            }
        return null;
    }

    /** The dialog showing over the top screen, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog down, so the latest one that still shows wins.
        for (int k = shown.size() - 1; k >= 0; k--) {
            Context c = shown.get(k).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(k).isShowing() && c == top()) return shown.get(k);
        }
        return null;
    }

    /** What touch reaches: the dialog on top when one shows, else the screen. */
    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The view `click X [N]` means: the first view that X names, or the N-th (from 1) of several; then the view that handles the touch. */
    private static View click(View root, String arg) {
        // The whole argument is tried first, so a label that itself ends in a number is found as
        // written. Only when that fails does a trailing number select: `click Delete 2` takes the
        // second view named Delete.
        View v = find(root, arg, 1);
        int sp = arg.lastIndexOf(' ');
        if (v == null && sp > 0 && arg.substring(sp + 1).matches("\\d+"))
            v = find(root, arg.substring(0, sp), Integer.parseInt(arg.substring(sp + 1)));
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** The rows of the spinner as it shows them; with a text or a number, selects that row. */
    private static void pick(View v, String choice) {
        if (!(v instanceof Spinner)) {
            System.out.println("  not a spinner: " + v);
            return;
        }
        Spinner s = (Spinner) v;
        SpinnerAdapter adapter = s.getAdapter();
        List<String> rows = new ArrayList<>();
        // Each row is shown by the adapter's own getView, and its first TextView gives the label;
        // a row without text falls back to the item's toString.
        for (int k = 0; adapter != null && k < adapter.getCount(); k++) {
            View row = adapter.getView(k, null, s);
            TextView t = row instanceof TextView ? (TextView) row : firstText(row);
            rows.add(t == null ? String.valueOf(adapter.getItem(k)) : t.getText().toString());
        }
        int at = choice == null ? -1 : rows.indexOf(choice);
        // A text match wins over a number: `pick grade 2` first looks for a row reading "2", then
        // takes row index 1. "0" gives -1 and falls through to the listing.
        if (at < 0 && choice != null && choice.matches("\\d+") && Integer.parseInt(choice) <= rows.size()) at = Integer.parseInt(choice) - 1;
        if (at < 0) {
            // With no choice, or none that matches, all rows are printed from 1, with the current
            // one marked.
            for (int k = 0; k < rows.size(); k++) System.out.println("  " + (k + 1) + ". " + rows.get(k) + (k == s.getSelectedItemPosition() ? "  (selected)" : ""));
            if (choice != null) System.out.println("  no row " + choice);
            return;
        }
        s.setSelection(at);
        System.out.println("  picked " + rows.get(at));
    }

    private static TextView firstText(View v) {
        // Depth-first; unlike find(), visibility is not checked.
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(k));
                if (t != null) return t;
            }
        return null;
    }

    /** The permission dialog answered "allow" for what the top screen asked. */
    private void allow() throws Exception {
        ShadowActivity.PermissionsRequest req = shadowOf(top()).getLastRequestedPermission();
        // Only the latest request of the top screen is answered.
        if (req == null || req == answered) {
            System.out.println("  no permission was asked for");
            return;
        }
        answered = req;
        // Grants in the shadow application, then calls back with an all-zeros result array, which
        // reads as PERMISSION_GRANTED for every permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        System.out.println("  allowed " + Arrays.toString(req.requestedPermissions));
        // A granted permission may let the app start a download at once.
        finishDownloads();
    }

    /** The picker answers with that file (a small picture made first if a .png is absent). */
    private void file(File f) throws Exception {
        // Only a waiting picker that is not the camera can take a file.
        Intent p = waiting(false);
        if (p == null) return;
        // A missing .png is made as a plain 60×80 picture so that a picture can be picked without
        // preparing one.
        if (!f.exists() && f.getName().endsWith(".png")) {
            f.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", f);
        }
        if (!f.exists()) {
            System.out.println("  no such file: " + f);
            return;
        }
        // The answer carries a file: URI of the absolute path as its data.
        answer(p, new Intent().setData(Uri.fromFile(f.getAbsoluteFile())));
    }

    /** The camera takes a picture into the file behind the address the app handed it. */
    private void photo() throws Exception {
        Intent p = waiting(true);
        if (p == null) return;
        // The app names where the camera must write; the picture is written there through the
        // content resolver, and the answer carries no data.
        Uri out = p.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        try (OutputStream o = top().getContentResolver().openOutputStream(out)) {
            o.write(png.toByteArray());
        }
        answer(p, null);
    }

    private Intent waiting(boolean camera) {
        // The camera flag must match whether the waiting intent is an image capture.
        if (picker == null || camera != MediaStore.ACTION_IMAGE_CAPTURE.equals(picker.getAction())) {
            System.out.println("  no " + (camera ? "camera" : "picker") + " is waiting");
            return null;
        }
        return picker;
    }

    private void answer(Intent p, Intent data) {
        // The picker is cleared and its caller removed from forResult before RESULT_OK is
        // delivered, so each request is answered once.
        picker = null;
        shadowOf(forResult.remove(p)).receiveResult(p, Activity.RESULT_OK, data);
        System.out.println("  answered " + p.getAction());
    }

    /** The DownloadManager's part: every pending request is fetched, written where asked, and announced. */
    private static void finishDownloads() throws Exception {
        ShadowDownloadManager dm = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Request ids are walked from 0 up to the request count; requests already marked
        // successful are skipped, and the rest are fetched through download().
        for (long id = 0; id < dm.getRequestCount(); id++)
            if (shadowOf(dm.getRequest(id)).getStatus() != DownloadManager.STATUS_SUCCESSFUL)
                System.out.println("  downloaded " + download(id).length + " bytes");
    }

    /** The screen, and the dialog on top when one shows, dimmed behind and centred as the window manager places it. */
    private void shot(String path) throws Exception {
        // The whole screen is drawn first, then any dialog over it.
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View w = d.getWindow().getDecorView();
            // Dims the screen with translucent black before the dialog is drawn on top.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 1080×1920 screen with an 800×600 dialog gives an offset of
            // (140, 660).
            canvas.translate((root.getWidth() - w.getWidth()) / 2f, (root.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
        }
        File f = new File(path);
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  wrote " + f.getAbsolutePath());
    }

    private static String idName(View v) {
        try {
            // Empty when the view has no id, or when the id has no resource entry and the lookup
            // throws.
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private static String describe(View v) {
        // Text for a TextView, the page for a WebView, otherwise the content description, then the
        // id, click, enable and check state and any error on the field.
        String t = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? page((WebView) v)
                : v.getContentDescription() != null ? " (" + v.getContentDescription() + ")" : "";
        return v.getClass().getSimpleName() + (idName(v).isEmpty() ? "" : " #" + idName(v)) + t
                + (v.isClickable() ? " [clickable]" : "") + (v.isEnabled() ? "" : " [disabled]")
                + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : "")
                + (v instanceof TextView && ((TextView) v).getError() != null ? " error: " + ((TextView) v).getError() : "");
    }

    /** What a WebView shows: the address it loaded, or the text of a page it was given as data, without the markup. */
    private static String page(WebView w) {
        ShadowWebView.LoadDataWithBaseURL d = shadowOf(w).getLastLoadDataWithBaseURL();
        // A URL, or no loaded data at all, is shown as the address (which may print "null").
        if (w.getUrl() != null || d == null) return " " + w.getUrl();
        // Style and script blocks are dropped and images become [image src] before the markup is
        // turned into text, so `<p>Hi <img src="a.png"></p>` shows as "Hi [image a.png]".
        String html = d.data.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "").replaceAll("(?i)<img[^>]*src=\"([^\"]*)\"[^>]*>", "[image $1]");
        return " \"" + Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim().replaceAll("\\s+", " ") + "\"";
    }

    private static void list(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only views with an id, text, a page or a click handler are printed, indented two spaces
        // per level; the walk still goes through the groups it leaves unprinted.
        if (!idName(v).isEmpty() || v instanceof TextView || v instanceof WebView || v.isClickable())
            System.out.println("  " + "  ".repeat(depth) + describe(v));
        if (v instanceof ViewGroup) for (View c : onScreen((ViewGroup) v)) list(c, depth + 1);
    }

    /** The n-th (from 1) visible view whose id, description or text is key, or null. */
    private static View find(View root, String key, int n) {
        List<View> found = new ArrayList<>();
        collect(root, key, found);
        // An n below 1 or past the matches gives null.
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    private static void collect(View v, String key, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        // The key matches the id's name with or without a leading '#', the content description, or
        // the exact text.
        if (key.equals(idName(v)) || key.equals("#" + idName(v))
                || (v.getContentDescription() != null && key.contentEquals(v.getContentDescription()))
                || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) found.add(v);
        if (v instanceof ViewGroup) for (View c : onScreen((ViewGroup) v)) collect(c, key, found);
    }

    /** The children that are within the group's width: not a pager's other pages, not a closed drawer. A WebView counts
     * as at least a pixel wide, as Robolectric lays it out at zero width. */
    private static List<View> onScreen(ViewGroup g) {
        List<View> in = new ArrayList<>();
        for (int k = 0; k < g.getChildCount(); k++) {
            View c = g.getChildAt(k);
            // The child's left edge in the group's visible frame, counting its slide offset and
            // the group's scroll.
            float left = c.getLeft() + c.getTranslationX() - g.getScrollX();
            float width = Math.max(c.getWidth(), c instanceof WebView ? 1 : 0);
            // Kept when it overlaps [0, width): a 1080-wide pager scrolled to 1080 keeps page 2
            // (left 0) and drops page 1 (left -1080, right edge at 0). A group not yet laid out
            // keeps all its children.
            if (g.getWidth() == 0 || (left + width > 0 && left < g.getWidth())) in.add(c);
        }
        return in;
    }
}
