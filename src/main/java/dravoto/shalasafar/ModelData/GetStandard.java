/*
 * Holds one standard choice as Gson reads it: its id and its text, both strings, each null when
 * its key is absent.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One standard (getAllstandard). */
public class GetStandard implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("standard")
    @Expose
    private String standard;

    public String getId() {
        return id;
    }

    public String getStandard() {
        return standard;
    }
}
