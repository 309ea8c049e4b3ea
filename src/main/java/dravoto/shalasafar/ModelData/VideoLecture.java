/*
 * Holds one video lecture read from JSON: Gson maps the keys title, chapter and link onto the
 * private fields. The class has no setters, so callers read the values through the three getters.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One video lecture (get_all_video_lacture). */
public class VideoLecture implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("chapter")
    @Expose
    private String chapter;

    @SerializedName("link")
    @Expose
    private String link;

    public String getTitle() {
        return title;
    }

    public String getChapter() {
        return chapter;
    }

    public String getLink() {
        return link;
    }
}
