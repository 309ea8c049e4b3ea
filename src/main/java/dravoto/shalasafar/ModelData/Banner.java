/*
 * Holds one banner as Gson reads it: file_path and url come from the JSON keys of the same names
 * and stay null when a key is absent.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One dashboard banner (get_all_banner). */
public class Banner implements Serializable {

    @SerializedName("file_path")
    @Expose
    private String file_path;

    @SerializedName("url")
    @Expose
    private String url;

    public String getFile_path() {
        return file_path;
    }

    public String getUrl() {
        return url;
    }
}
