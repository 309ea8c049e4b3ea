/*
 * Static helpers the screens share, with two pieces of process-wide state: one progress dialog at
 * a time and a registry of open screens. showProgress always drops any earlier dialog first, and
 * because the dialog can't be cancelled, every dialog shown must be ended through dismissProgress.
 * Screens join the registry through addActivities and leave it only through closeAllScreens,
 * either all of them or those registered under one name. The other helpers are stateless: server
 * URLs, YouTube ids, date formatting, image downscaling, colour, file deletion, connectivity and
 * icon lookup.
 */
package dravoto.shalasafar.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.thekhaeng.pushdownanim.PushDownAnim;

import dravoto.shalasafar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: progress dialog, toasts, font size, the open-screen registry,
 * server file URLs, YouTube ids, image compression and icons.
 */
public class CommanFuncation {

    /**
     * Re-exported so callers can reach the PushDownAnim scale mode through this class.
     */
    public static final int MODE_SCALE = PushDownAnim.MODE_SCALE;
    /** Optional stored text size in sp; 0 or absent keeps the layouts' sizes. */
    private static final String FONT_SIZE = "font_size";
    /**
     * Longest side in pixels that compressImage aims for; power-of-two sampling can leave the
     * result well below it.
     */
    private static final int MAX_IMAGE_SIDE = 1280;
    /**
     * Takes the first match of v=, youtu.be/ or embed/, then everything up to ?, &, # or /; e.g.
     * "youtu.be/abc123?t=5" yields abc123.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|embed/)([^?&#/]+)");
    /**
     * This order fixes which icon each id maps to; adding or moving an entry changes every
     * subject's icon.
     */
    private static final int[] SUBJECT_ICONS = {R.drawable.biology1, R.drawable.biology2, R.drawable.biology3,
            R.drawable.introductiontobiologyvector};

    /**
     * Only one dialog is tracked; a second showProgress closes the first.
     */
    private static Dialog progressDialog;
    /**
     * Holds strong references to the screens until one of the closeAllScreens methods removes
     * them.
     */
    private static final List<Pair<String, Activity>> screens = new ArrayList<>();

    public static void showProgress(Activity activity) {
        // Dismissing first keeps an earlier dialog from staying on screen untracked.
        dismissProgress();
        // A missing or finishing screen gets no new window, and progressDialog stays null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new Dialog(activity);
        progressDialog.setContentView(new ProgressBar(activity));
        // The back key can't close it, so every showProgress needs a matching dismissProgress.
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                // Dismissing after the owning window is gone throws IllegalArgumentException; it
                // is swallowed and the field is still reset.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the owning screen is already gone
            }
            progressDialog = null;
        }
    }

    public static void tostMessage(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Sets every text in the view tree to the stored font size, when one is stored. */
    public static void applyfontSize(Context context, View view) {
        int size = SharedPref.get(context).getInt(FONT_SIZE, 0);
        if (size > 0 && view != null) {
            setTextSize(view, size);
        }
    }

    private static void setTextSize(View view, int size) {
        // Button, EditText and other TextView subclasses also match here and get the size.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses through every nested group, so passing a screen's root view covers the
            // whole screen.
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextSize(group.getChildAt(i), size);
            }
        }
    }

    /** Registers an open screen under a name, so that closeAllScreens can finish it later. */
    public static void addActivities(String name, Activity activity) {
        if (activity != null) {
            // Duplicates aren't checked; a screen registered twice is finished twice later.
            screens.add(new Pair<>(name, activity));
        }
    }

    /** Finishes every registered screen and empties the registry. */
    public static void closeAllScreens() {
        for (Pair<String, Activity> screen : screens) {
            // finish only asks the screen to close; the list is cleared after the loop, so the
            // iteration is not disturbed.
            screen.second.finish();
        }
        screens.clear();
    }

    /** Finishes and unregisters the screens registered under this name. */
    public static void closeAllScreens(String name) {
        // Removal goes through the iterator, which avoids ConcurrentModificationException while
        // looping.
        Iterator<Pair<String, Activity>> iterator = screens.iterator();
        while (iterator.hasNext()) {
            Pair<String, Activity> screen = iterator.next();
            if (screen.first.equals(name)) {
                screen.second.finish();
                iterator.remove();
            }
        }
    }

    /** Full URL of a file path the server returned; an absolute http(s) URL is kept. */
    public static String getMaterialUrl(String path) {
        // A null path comes back as null, and a full http or https URL is returned untouched.
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Plain concatenation with no slash added: either the stored base must end with one or the
        // path must start with one.
        return SharedPref.read(SharedPref.IMAGE_URL, "") + path;
    }

    /** The YouTube id in a watch?v=, youtu.be/ or embed/ link; "" if there is none. */
    public static String getVideoId(String link) {
        // A null link is matched as empty text, so it gives "" instead of throwing.
        Matcher matcher = VIDEO_ID.matcher(link != null ? link : "");
        return matcher.find() ? matcher.group(1) : "";
    }

    /** "yyyy-MM-dd" to "dd-MM-yyyy". */
    public static String printDate(String date) throws ParseException {
        // Text after the date, such as a time, is ignored; a string that doesn't start with
        // yyyy-MM-dd throws ParseException to the caller.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
    }

    /**
     * Writes a JPEG copy of the image, scaled down to at most MAX_IMAGE_SIDE pixels a side, to the
     * cache folder and returns its path. The original path is returned if the image can't be read.
     */
    public static String compressImage(Activity activity, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits: a 4000x3000 photo goes 4000, 2000, then
        // 1000 at sample 4, giving about 1000x750. An unreadable file leaves the sizes at -1, so
        // the loop stops at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Second pass decodes the pixels at the chosen sample; null means the file isn't a
        // readable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Named by the current time, so each call writes a new file; nothing here deletes the
        // older ones.
        File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 80, whatever the input format, so any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // Runs on success and on failure; the bitmap isn't needed once it has been written.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Keeps hue and saturation and cuts brightness by a fifth, e.g. a value of 1.0 becomes
        // 0.8; HSVToColor returns an opaque colour, so the input's alpha is dropped.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public static void DeleteRecursive(File file) {
        // Null for a plain file or an unreadable folder, so the loop is skipped and only the
        // delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder can't be deleted while it still has entries.
                DeleteRecursive(child);
            }
        }
        file.delete();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // False when there is no service or no active network; true only for a connected one.
        return info != null && info.isConnected();
    }

    public static int getSubjectIcon(String subjectId) {
        // valueOf turns null into "null", and masking the sign bit keeps the hash non-negative so
        // the index stays in range; "1" hashes to 49, and 49 % 4 = 1 picks biology2.
        return SUBJECT_ICONS[(String.valueOf(subjectId).hashCode() & 0x7fffffff) % SUBJECT_ICONS.length];
    }

    /** Icon of a subject menu entry, by menu id. */
    public static int getMenuIcon(String menuId) {
        // valueOf makes a null id the text "null", which falls through to the default icon.
        switch (String.valueOf(menuId)) {
            case "1":
                return R.drawable.balshrusti;
            case "8":
                return R.drawable.play;
            case "13":
                return R.drawable.write;
            default:
                return R.drawable.availablesubject;
        }
    }
}
