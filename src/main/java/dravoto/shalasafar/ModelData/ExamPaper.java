/*
 * Adapts an Exam.Completed to the getter names the exam paper lists use, and folds its two
 * possible result kinds into one Result value.
 */
package dravoto.shalasafar.ModelData;

import java.io.Serializable;

import dravoto.shalasafar.Student.Model.Exam;

/**
 * One exam paper of either list (get_all_exam_paper, ExamPaperActivity): the same exam the answer sheet
 * (Exam.Incomplete) and the result screen (Exam.Completed) read, with its result once attempted.
 */
public class ExamPaper extends Exam.Completed {

    /**
     * Delegates to the inherited getFilePath under the underscore name the lists call.
     */
    public String getFile_path() {
        return getFilePath();
    }

    /** The OMR or theory result, null until the exam is attempted. */
    public Result getResult() {
        // The OMR result wins when both are present; the theory result is used only when there is
        // no OMR result. A new Result object is built on every call.
        if (getResultOmr() != null)
            return new Result(getResultOmr().getObtainMark(), getResultOmr().getTotalMarks(), getResultOmr().getGrade());
        if (getResultTheory() != null)
            return new Result(getResultTheory().getObtainMarks(), getResultTheory().getTotalMarks(), getResultTheory().getGrade());
        return null;
    }

    /** The result of an attempted exam paper. */
    public static class Result implements Serializable {
        private final String obtain_mark, total_marks, grade;

        /**
         * The package-private constructor means Results are built inside this package, as
         * getResult does; the fields are final, so a Result never changes after creation.
         */
        Result(String obtain_mark, String total_marks, String grade) {
            this.obtain_mark = obtain_mark;
            this.total_marks = total_marks;
            this.grade = grade;
        }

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
