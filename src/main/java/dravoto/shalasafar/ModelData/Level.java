/*
 * Holds one level as Gson reads it: its id and its text, both strings, each null when the key is
 * absent.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One practice exam level (get_level). */
public class Level implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("level")
    @Expose
    private String level;

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }
}
