/*
 * Gives callers a local path they can open with plain file APIs, whatever kind of Uri a picker
 * returned; the cache copy it may create is not deleted here.
 */
package dravoto.shalasafar.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RealPathUtil {

    /**
     * The file path behind a picked Uri: the path of a file: Uri, the media DATA column of a
     * content: Uri, or else a copy of the content in the cache folder. Null if nothing is readable.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any failure of the DATA query falls through to copying: an exception, a null cursor or
        // an empty one. try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // A DATA path that is missing or unreadable also falls through to the copy.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The extension comes from the content's MIME type, so image/png gives
        // picked_<millis>.png; when no extension is known, the name has none.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
