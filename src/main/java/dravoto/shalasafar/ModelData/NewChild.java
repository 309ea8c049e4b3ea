/*
 * Holds one child record as Gson reads it from JSON, with read-only getters; each field is null
 * when its key is missing.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One child of the parent (getAllChild). */
public class NewChild implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * standard and standard_id come from separate JSON keys, and nothing in this class keeps the
     * two consistent.
     */
    @SerializedName("standard")
    @Expose
    private String standard;

    /**
     * board_id, medium_id and standard_id are ids kept as strings, so comparing them with other
     * ids compares text.
     */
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

    public String getName() {
        return name;
    }

    public String getStandard() {
        return standard;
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
