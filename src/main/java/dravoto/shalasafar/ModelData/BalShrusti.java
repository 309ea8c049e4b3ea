/*
 * Holds one item as Gson reads it from JSON. Each field is filled from the key named in its
 * @SerializedName, and a key absent from the JSON leaves its field null.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One Bal Shrusti item (get_all_bal_shrusti). */
public class BalShrusti implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getFile_path() {
        return file_path;
    }
}
