/*
 * Holds one textbook chapter as Gson reads it, with read-only getters; each field is null when its
 * key is absent.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One textbook chapter (get_all_pathay_pustak). */
public class PathyaPustak implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    /**
     * chapter comes from its own key, separate from title. It is a string, so ordering entries by
     * it compares text rather than numbers.
     */
    @SerializedName("chapter")
    @Expose
    private String chapter;

    @SerializedName("board")
    @Expose
    private String board;

    /**
     * The path exactly as the server sends it; no URL is built here.
     */
    @SerializedName("file_path")
    @Expose
    private String file_path;

    public String getTitle() {
        return title;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getChapter() {
        return chapter;
    }

    public String getBoard() {
        return board;
    }

    public String getFile_path() {
        return file_path;
    }
}
