/*
 * Holds one notification as Gson reads it from JSON. Title, message and file path are strings,
 * each left null when the server omits its key.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One notification (get_all_notification). */
public class Notification implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getFile_path() {
        return file_path;
    }
}
