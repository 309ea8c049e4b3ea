/*
 * Holds one material entry as Gson reads it from JSON: title, board and file path, all strings
 * left null when their key is absent, exposed through getters only.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One other-material file (get_all_other_material). */
public class Material implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("board")
    @Expose
    private String board;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    public String getTitle() {
        return title;
    }

    public String getBoard() {
        return board;
    }

    public String getFile_path() {
        return file_path;
    }
}
