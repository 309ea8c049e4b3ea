/*
 * Holds one credits entry as Gson reads it from JSON: four strings, each null when its key is
 * absent, with read-only getters.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One credits entry (get_all_credits). */
public class Credit implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("education")
    @Expose
    private String education;

    /**
     * This is the image reference exactly as the server sends it; no URL is built here.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getEducation() {
        return education;
    }

    public String getImage() {
        return image;
    }
}
