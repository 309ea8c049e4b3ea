/*
 * Gson-mapped record of one exam the teacher set, with every value a String that is null when
 * missing. The marks and counts are text, and nothing here checks that total_marks matches
 * per_question_mark times total_question.
 */
package dravoto.shalasafar.Teacher.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One exam set by the teacher (get_all_exam_paper); exam_type "1" is OMR, "2" theory. */
public class Exam implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Stored as text, so the codes in the class comment are the strings "1" and "2".
     */
    @SerializedName("exam_type")
    @Expose
    private String examType;

    @SerializedName("exam_from")
    @Expose
    private String examFrom;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("total_marks")
    @Expose
    private String totalMarks;

    @SerializedName("per_question_mark")
    @Expose
    private String perQuestionMark;

    /**
     * Only this teacher-side model has total_question; the student's Exam.Incomplete has no field
     * for it.
     */
    @SerializedName("total_question")
    @Expose
    private String totalQuestion;

    /**
     * Kept as sent; getMaterialUrl can expand a relative path into a full URL.
     */
    @SerializedName("file_path")
    @Expose
    private String filePath;

    @SerializedName("ans_box")
    @Expose
    private String ansBox;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExamType() {
        return examType;
    }

    public String getExamFrom() {
        return examFrom;
    }

    public String getTime() {
        return time;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getPerQuestionMark() {
        return perQuestionMark;
    }

    public String getTotalQuestion() {
        return totalQuestion;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getAnsBox() {
        return ansBox;
    }
}
