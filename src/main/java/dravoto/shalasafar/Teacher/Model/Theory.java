/*
 * Gson-mapped record of one student's submitted theory paper as the teacher sees it: who submitted
 * it, for which exam, the marks and grade once checked, and any note. Every value is a String and
 * is null when the JSON lacks it.
 */
package dravoto.shalasafar.Teacher.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One student's theory exam answer (get_all_theory_paper_check); grade is null until checked. */
public class Theory implements Serializable {

    /**
     * This record's own id; exam_id and child_id point separately to the exam and to the student.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("exam_id")
    @Expose
    private String exam_id;

    @SerializedName("child_id")
    @Expose
    private String child_id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    /**
     * exam_paper and file are two separate file values, each kept exactly as the server sends it.
     */
    @SerializedName("exam_paper")
    @Expose
    private String exam_paper;

    @SerializedName("file")
    @Expose
    private String file;

    @SerializedName("total_marks")
    @Expose
    private String total_marks;

    /**
     * Text like total_marks; parse both before comparing or adding them.
     */
    @SerializedName("obtain_marks")
    @Expose
    private String obtain_marks;

    @SerializedName("grade")
    @Expose
    private String grade;

    @SerializedName("note")
    @Expose
    private String note;

    /**
     * The submission date as the server's text, not parsed here.
     */
    @SerializedName("submit_date")
    @Expose
    private String submit_date;

    public String getId() {
        return id;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getChild_id() {
        return child_id;
    }

    public String getName() {
        return name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getExam_paper() {
        return exam_paper;
    }

    public String getFile() {
        return file;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public String getObtain_marks() {
        return obtain_marks;
    }

    public String getGrade() {
        return grade;
    }

    public String getNote() {
        return note;
    }

    public String getSubmit_date() {
        return submit_date;
    }
}
