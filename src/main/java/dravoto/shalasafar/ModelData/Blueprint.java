/*
 * Holds one blueprint entry as Gson reads it from JSON. All three values are strings and are null
 * when their key is missing; there are no setters, so values change only through deserialization.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One blueprint file (get_all_blue_print). */
public class Blueprint implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    public String getTitle() {
        return title;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getFile_path() {
        return file_path;
    }
}
