/*
 * Holds one chapter as Gson reads it from JSON, with read-only getters and no setters.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One chapter with its video lecture count (get_all_chapter). */
public class Chapter implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("chapter")
    @Expose
    private String chapter;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    /**
     * The key is spelled "video_lacture" and must stay so to match the server. The value is kept
     * as a string, so any arithmetic on it needs parsing first.
     */
    @SerializedName("video_lacture")
    @Expose
    private String video_lacture;

    public String getId() {
        return id;
    }

    public String getChapter() {
        return chapter;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getVideo_lacture() {
        return video_lacture;
    }
}
