/*
 * Holds one chapter entry as Gson reads it. id and chapter also have setters, so code can build or
 * change entries by hand.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One chapter of the practice exam chapter list (get_all_chapter_list). */
public class ChapterQuestions implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("chapter")
    @Expose
    private String chapter;

    /**
     * Read as an int: Gson accepts a JSON number or a numeric string here and throws on other
     * text. A missing key leaves it 0.
     */
    @SerializedName("number_of_question")
    @Expose
    private int number_of_question;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getNumber_of_question() {
        return number_of_question;
    }
}
