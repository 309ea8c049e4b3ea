/*
 * Holds one old paper entry as Gson reads it from JSON, with getters only.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One old paper (get_all_old_paper). */
public class OldPaper implements Serializable {

    /**
     * The year is kept as the string sent, so sorting or comparing years needs parsing first.
     * Every field is null when its key is missing.
     */
    @SerializedName("year")
    @Expose
    private String year;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    @SerializedName("board")
    @Expose
    private String board;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    public String getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getBoard() {
        return board;
    }

    public String getFile_path() {
        return file_path;
    }
}
