/*
 * Holds one subject as Gson reads it: identifiers, the menus it offers as a nested list, and one
 * string value per section of the app. There are getters only, and nothing here checks that the
 * menu list agrees with the section values.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** One subject with its menus and item counts (get_all_subject_list). */
public class Subject implements Serializable {

    /**
     * id and subject_id are two separate keys from the server; this class does not decide which
     * one a request uses.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("subject_id")
    @Expose
    private String subject_id;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    /**
     * Null, not empty, when the key is missing; an empty JSON array gives an empty list.
     */
    @SerializedName("menu")
    @Expose
    private List<Menu> menu;

    /**
     * The section values from here down are strings even where they hold counts. Showing them
     * needs no conversion, but arithmetic or comparison needs parsing.
     */
    @SerializedName("pathya_pustak")
    @Expose
    private String pathya_pustak;

    @SerializedName("bal_shrushti")
    @Expose
    private String bal_shrushti;

    @SerializedName("other_material")
    @Expose
    private String other_material;

    @SerializedName("blue_print")
    @Expose
    private String blue_print;

    @SerializedName("old_paper")
    @Expose
    private String old_paper;

    @SerializedName("essay")
    @Expose
    private String essay;

    @SerializedName("practice_exam")
    @Expose
    private String practice_exam;

    /**
     * Spelled "video_lacture" to match the JSON key.
     */
    @SerializedName("video_lacture")
    @Expose
    private String video_lacture;

    public String getId() {
        return id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public List<Menu> getMenu() {
        return menu;
    }

    public String getPathya_pustak() {
        return pathya_pustak;
    }

    public String getBal_shrushti() {
        return bal_shrushti;
    }

    public String getOther_material() {
        return other_material;
    }

    public String getBlue_print() {
        return blue_print;
    }

    public String getOld_paper() {
        return old_paper;
    }

    public String getEssay() {
        return essay;
    }

    public String getPractice_exam() {
        return practice_exam;
    }

    public String getVideo_lacture() {
        return video_lacture;
    }

    /** One menu of a subject; id picks the screen it opens. */
    public static class Menu implements Serializable {

        /**
         * The menu id is kept as a string, so matching it to a screen compares strings.
         */
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("menu")
        @Expose
        private String menu;

        public String getId() {
            return id;
        }

        public String getMenu() {
            return menu;
        }
    }
}
