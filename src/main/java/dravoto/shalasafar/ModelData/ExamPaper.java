package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One exam paper with its result, null until attempted (get_all_exam_paper, ExamPaperActivity). */
public class ExamPaper implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("file_path")
    @Expose
    private String file_path;

    @SerializedName(value = "result", alternate = {"result_omr", "result_theory"})
    @Expose
    private Result result;

    public String getTitle() {
        return title;
    }

    public String getFile_path() {
        return file_path;
    }

    public Result getResult() {
        return result;
    }

    /** The result of an attempted exam paper. */
    public static class Result implements Serializable {

        @SerializedName(value = "obtain_mark", alternate = "obtain_marks")
        @Expose
        private String obtain_mark;

        @SerializedName("total_marks")
        @Expose
        private String total_marks;

        @SerializedName("grade")
        @Expose
        private String grade;

        public String getObtain_mark() {
            return obtain_mark;
        }

        public String getTotal_marks() {
            return total_marks;
        }

        public String getGrade() {
            return grade;
        }
    }
}
