/*
 * Holds one record that Gson decodes from JSON, keeping every value as a String under the key
 * fixed by its @SerializedName. The class has no logic beyond plain getters and setters. Each
 * field also carries @Expose, which matters only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; without that setting, all of these fields are read and
 * written anyway. Implementing Serializable lets whole instances go through Java serialization,
 * for example into Intent or Bundle extras, and since no serialVersionUID is declared the JVM
 * derives one from the class shape.
 */
package dravoto.shalasafar.Teacher.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Adding, removing or retyping a field changes the derived serialVersionUID, so data serialized
 * before such a change fails to deserialize afterwards.
 */
public class OMR implements Serializable{

    /**
     * The annotation pins the JSON key, so renaming the Java field does not change the wire name;
     * a key missing from the JSON leaves the field null.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("grade")
    @Expose
    private String grade;

    /**
     * Stored as the raw JSON text; no parsing or validation happens here.
     */
    @SerializedName("user_ans")
    @Expose
    private String user_ans;

    /**
     * Numeric-looking values such as marks are Strings: Gson's String adapter also accepts a JSON
     * number, so 12 and "12" both arrive as the text 12, and any arithmetic needs an explicit
     * parse by the caller.
     */
    @SerializedName("obtain_mark")
    @Expose
    private String obtain_mark;


    @SerializedName("result_id")
    @Expose
    private String result_id;

    @SerializedName("exam_title")
    @Expose
    private String exam_title;



    /**
     * Dates arrive as whatever text the JSON carries; no format is parsed or checked here.
     */
    @SerializedName("created_date")
    @Expose
    private String created_date;


    @SerializedName("submit_by")
    @Expose
    private String submit_by;

    @SerializedName("exam_to")
    @Expose
    private String exam_to;

    /**
     * Java resolves fields regardless of declaration order, so this accessor can sit above the
     * subject_name field it reads.
     */
    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    @SerializedName("standard")
    @Expose
    private String standard;

    @SerializedName("subject_name")
    @Expose
    private String subject_name;

    @SerializedName("medium")
    @Expose
    private String medium;

    @SerializedName("board")
    @Expose
    private String board;

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getUser_ans() {
        return user_ans;
    }

    public void setUser_ans(String user_ans) {
        this.user_ans = user_ans;
    }

    public String getObtain_mark() {
        return obtain_mark;
    }

    public void setObtain_mark(String obtain_mark) {
        this.obtain_mark = obtain_mark;
    }

    public String getResult_id() {
        return result_id;
    }

    public void setResult_id(String result_id) {
        this.result_id = result_id;
    }

    public String getExam_title() {
        return exam_title;
    }

    public void setExam_title(String exam_title) {
        this.exam_title = exam_title;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getSubmit_by() {
        return submit_by;
    }

    public void setSubmit_by(String submit_by) {
        this.submit_by = submit_by;
    }

    public String getExam_to() {
        return exam_to;
    }

    public void setExam_to(String exam_to) {
        this.exam_to = exam_to;
    }

    /**
     * Like every getter here, returns the stored value unchanged, which is null when the key was
     * absent from the JSON or was never set.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExam_from() {
        return exam_from;
    }

    public void setExam_from(String exam_from) {
        this.exam_from = exam_from;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAns_box() {
        return ans_box;
    }

    public void setAns_box(String ans_box) {
        this.ans_box = ans_box;
    }

    public String getPer_question_mark() {
        return per_question_mark;
    }

    public void setPer_question_mark(String per_question_mark) {
        this.per_question_mark = per_question_mark;
    }

    public String getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public String getMedium_id() {
        return medium_id;
    }

    public void setMedium_id(String medium_id) {
        this.medium_id = medium_id;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("exam_from")
    @Expose
    private String exam_from;

    @SerializedName("status")
    @Expose
    private String status;


    @SerializedName("ans_box")
    @Expose
    private String ans_box;

    @SerializedName("per_question_mark")
    @Expose
    private String per_question_mark;

    /**
     * This, obtain_mark and per_question_mark are independent Strings; nothing in this class keeps
     * them consistent with each other.
     */
    @SerializedName("total_marks")
    @Expose
    private String total_marks;


    @SerializedName("exam_type")
    @Expose
    private String exam_type;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("total_question")
    @Expose
    private String total_question;

    @SerializedName("subject_id")
    @Expose
    private String subject_id;

    @SerializedName("standard_id")
    @Expose
    private String standard_id;

    @SerializedName("medium_id")
    @Expose
    private String medium_id;

    @SerializedName("board_id")
    @Expose
    private String board_id;

    /**
     * Separate from result_id and exam_id; each is filled only from its own JSON key, so one being
     * set says nothing about the others.
     */
    @SerializedName("id")
    @Expose
    private String id;





    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    /**
     * Declared last in the file; the order of fields in the source has no effect on how Gson maps
     * keys to fields.
     */
    @SerializedName("exam_id")
    @Expose
    private String exam_id;



}
