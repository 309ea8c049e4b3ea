/*
 * Holds one medium choice as Gson reads it: its id and its text, both strings, each null when its
 * key is absent.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One medium (getAllMedium). */
public class GetMedium implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("medium")
    @Expose
    private String medium;

    public String getId() {
        return id;
    }

    public String getMedium() {
        return medium;
    }
}
