/*
 * Combines the server's fields for one question, filled by Gson from JSON, with fields the app
 * sets itself while the user answers. Only id, question, solution and answer carry
 * @SerializedName. The rest have no annotation, so Gson fills them by field name if such keys
 * appear; otherwise they stay null until their setters run. Being Serializable lets the whole
 * object, answers in progress included, pass through Java serialization.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** One practice MCQ (get_mcq_quetion); the setters keep the user's answer while practising. */
public class Questions implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("solution")
    @Expose
    private String solution;

    /**
     * The options in the order the server sends them. Gson builds Answer objects from the list's
     * element type, and a missing key leaves the list null.
     */
    @SerializedName("answer")
    @Expose
    private List<Answer> answer;

    /**
     * The fields from here down start null and change only through their setters or a same-named
     * JSON key.
     */
    private String true_answer;

    private String answer_value;

    private String userANS;

    private String hint;

    private String marks;

    private String status;

    private String timetaken;

    /**
     * skip has a getter but no setter, so only a "skip" key in the JSON ever gives it a value.
     */
    private String skip;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getSolution() {
        return solution;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    public String getTrue_answer() {
        return true_answer;
    }

    public void setTrue_answer(String true_answer) {
        this.true_answer = true_answer;
    }

    public String getAnswer_value() {
        return answer_value;
    }

    public void setAnswer_value(String answer_value) {
        this.answer_value = answer_value;
    }

    public String getUserANS() {
        return userANS;
    }

    public void setUserANS(String userANS) {
        this.userANS = userANS;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimetaken() {
        return timetaken;
    }

    public void setTimetaken(String timetaken) {
        this.timetaken = timetaken;
    }

    public String getSkip() {
        return skip;
    }

    /** One option of a question; is_true is "1" for the correct one. */
    public static class Answer implements Serializable {

        @SerializedName("answer")
        @Expose
        private String answer;

        @SerializedName("is_true")
        @Expose
        private String is_true;

        public String getAnswer() {
            return answer;
        }

        /**
         * Kept as a string; a missing key leaves it null, which never equals "1".
         */
        public String getIs_true() {
            return is_true;
        }
    }
}
