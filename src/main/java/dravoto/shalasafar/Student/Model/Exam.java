/*
 * Gson-mapped shape of the student's exam list: one object holding two arrays, exams still to take
 * and finished exams with their results. Completed extends Incomplete, so each finished exam
 * carries every exam field plus result_omr and result_theory, and the same getters read them.
 * Every value, marks included, arrives as a String, so the caller must parse it before doing
 * arithmetic. Every nested type is Serializable, so a whole Exam, with its lists and results, can
 * be Java-serialized as one object.
 */
package dravoto.shalasafar.Student.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The student's exams (get_all_exam_paper): completed and not yet completed. */
public class Exam implements Serializable {

    /**
     * Null, not empty, when the JSON has no "completed" key; the getter hands out this same list,
     * not a copy.
     */
    @SerializedName("completed")
    @Expose
    private List<Completed> completed;

    /**
     * Same rule as completed: null when the key is missing.
     */
    @SerializedName("incomplete")
    @Expose
    private List<Incomplete> incomplete;

    public List<Completed> getCompleted() {
        return completed;
    }

    public List<Incomplete> getIncomplete() {
        return incomplete;
    }

    /** An exam not completed yet; exam_type "1" is OMR, "2" theory. */
    public static class Incomplete implements Serializable {

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("subject_name")
        @Expose
        private String subjectName;

        @SerializedName("exam_type")
        @Expose
        private String examType;

        @SerializedName("exam_from")
        @Expose
        private String examFrom;

        @SerializedName("file_path")
        @Expose
        private String filePath;

        @SerializedName("time")
        @Expose
        private String time;

        @SerializedName("ans_box")
        @Expose
        private String ansBox;

        @SerializedName("id")
        @Expose
        private String id;

        /**
         * Field and getter keep the JSON's snake-case name, unlike the other fields here.
         */
        @SerializedName("exam_status")
        @Expose
        private String exam_status;

        /**
         * The paper's own total; a finished exam also carries a total inside its result object,
         * which is read separately.
         */
        @SerializedName("total_marks")
        @Expose
        private String totalMarks;

        @SerializedName("per_question_mark")
        @Expose
        private String perQuestionMark;

        public String getTitle() {
            return title;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getExamType() {
            return examType;
        }

        public String getExamFrom() {
            return examFrom;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getTime() {
            return time;
        }

        public String getAnsBox() {
            return ansBox;
        }

        public String getId() {
            return id;
        }

        public String getExam_status() {
            return exam_status;
        }

        public String getTotalMarks() {
            return totalMarks;
        }

        public String getPerQuestionMark() {
            return perQuestionMark;
        }
    }

    /** A completed exam: the exam with its OMR or theory result. */
    public static class Completed extends Incomplete {

        /**
         * Gson fills only the result block that the JSON contains and leaves the other null, so
         * check for null before reading a result.
         */
        @SerializedName("result_omr")
        @Expose
        private ResultOmr resultOmr;

        @SerializedName("result_theory")
        @Expose
        private ResultTheory resultTheory;

        public ResultOmr getResultOmr() {
            return resultOmr;
        }

        public ResultTheory getResultTheory() {
            return resultTheory;
        }
    }

    /** The result of an OMR exam. */
    public static class ResultOmr implements Serializable {

        /**
         * The key is "obtain_mark", singular, while ResultTheory reads "obtain_marks"; each class
         * picks up only its own spelling.
         */
        @SerializedName("obtain_mark")
        @Expose
        private String obtainMark;

        @SerializedName("total_marks")
        @Expose
        private String totalMarks;

        @SerializedName("grade")
        @Expose
        private String grade;

        /**
         * Kept as the server sends it; nothing here splits or checks it.
         */
        @SerializedName("user_ans")
        @Expose
        private String userAns;

        public String getObtainMark() {
            return obtainMark;
        }

        public String getTotalMarks() {
            return totalMarks;
        }

        public String getGrade() {
            return grade;
        }

        public String getUserAns() {
            return userAns;
        }
    }

    /** The result of a theory exam. */
    public static class ResultTheory implements Serializable {

        @SerializedName("obtain_marks")
        @Expose
        private String obtainMarks;

        @SerializedName("total_marks")
        @Expose
        private String totalMarks;

        @SerializedName("grade")
        @Expose
        private String grade;

        @SerializedName("note")
        @Expose
        private String note;

        /**
         * A file value kept exactly as returned; it is not expanded into a full URL here.
         */
        @SerializedName("file")
        @Expose
        private String file;

        public String getObtainMarks() {
            return obtainMarks;
        }

        public String getTotalMarks() {
            return totalMarks;
        }

        public String getGrade() {
            return grade;
        }

        public String getNote() {
            return note;
        }

        public String getFile() {
            return file;
        }
    }
}
