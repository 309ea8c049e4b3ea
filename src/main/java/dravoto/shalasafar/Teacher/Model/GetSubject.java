/*
 * Gson-mapped subject row: its id and name plus the ids of the board, medium and standard it
 * belongs to, all Strings and null when missing.
 */
package dravoto.shalasafar.Teacher.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One subject of a board, medium and standard (get_all_subjectlist). */
public class GetSubject implements Serializable {

    /**
     * The subject's own id; the three other ids only tie it to a board, medium and standard.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    @SerializedName("board_id")
    @Expose
    private String board_id;

    @SerializedName("medium_id")
    @Expose
    private String medium_id;

    @SerializedName("standard_id")
    @Expose
    private String standard_id;

    public String getId() {
        return id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getBoard_id() {
        return board_id;
    }

    public String getMedium_id() {
        return medium_id;
    }

    public String getStandard_id() {
        return standard_id;
    }
}
