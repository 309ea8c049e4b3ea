/*
 * Gson-mapped record of one homework item the teacher set, read-only after parsing; every value is
 * a String and is null when its key is missing from the JSON.
 */
package dravoto.shalasafar.Teacher.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One homework set by the teacher (get_all_homework). */
public class AllHomework implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    /**
     * Dates stay as the server's text; CommanFuncation.printDate reformats a "yyyy-MM-dd" string
     * for display and throws when the text doesn't start in that form.
     */
    @SerializedName("issue_date")
    @Expose
    private String issue_date;

    @SerializedName("submit_date")
    @Expose
    private String submit_date;

    /**
     * Kept as sent; CommanFuncation.getMaterialUrl can prefix a relative path with the stored base
     * URL.
     */
    @SerializedName("image")
    @Expose
    private String image;

    /**
     * CommanFuncation.getVideoId pulls the YouTube id out of such a link and gives "" when none
     * matches.
     */
    @SerializedName("video_url")
    @Expose
    private String video_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getIssue_date() {
        return issue_date;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public String getImage() {
        return image;
    }

    public String getVideo_url() {
        return video_url;
    }
}
