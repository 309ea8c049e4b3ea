/*
 * Gson-mapped homework answer: a "result" object with two lists, "other" for homework still open
 * and "completed" for finished work. Other extends Completed, so an open item has every shared
 * field (name, subject, dates, files, status) plus four ids of its own, and Gson fills the
 * inherited fields from the same JSON object. All values are Strings, and any of them, the lists
 * included, is null when its key is missing.
 */
package dravoto.shalasafar.Student.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The homework answer (get_all_homework_check). */
public class Homework implements Serializable {

    /**
     * Null when the response lacks "result", so check it before reading either list.
     */
    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

    /** Homework not completed yet (other) and completed. */
    public static class Result implements Serializable {

        /**
         * Holds Other objects, which are also Completed instances, so code that takes a Completed
         * accepts items from both lists.
         */
        @SerializedName("other")
        @Expose
        private List<Other> other;

        @SerializedName("completed")
        @Expose
        private List<Completed> completed;

        public List<Other> getOther() {
            return other;
        }

        public List<Completed> getCompleted() {
            return completed;
        }
    }

    /** Homework not completed yet; status "1" pending, "2" submitted, "3" returned. */
    public static class Other extends Completed {

        /**
         * The row's own id, separate from homework_id and homework_check_id; the three are
         * distinct keys.
         */
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("homework_id")
        @Expose
        private String homework_id;

        @SerializedName("homework_check_id")
        @Expose
        private String homework_check_id;

        @SerializedName("child_id")
        @Expose
        private String child_id;

        public String getId() {
            return id;
        }

        public String getHomework_id() {
            return homework_id;
        }

        public String getHomework_check_id() {
            return homework_check_id;
        }

        public String getChild_id() {
            return child_id;
        }
    }

    /**
     * Fields shared by both lists: used directly for finished homework and as the base of Other.
     */
    public static class Completed implements Serializable {

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("standard_name")
        @Expose
        private String standard_name;

        @SerializedName("board_name")
        @Expose
        private String board_name;

        @SerializedName("subject_name")
        @Expose
        private String subject_name;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("description")
        @Expose
        private String description;

        @SerializedName("note")
        @Expose
        private String note;

        @SerializedName("issue_date")
        @Expose
        private String issue_date;

        @SerializedName("submit_date")
        @Expose
        private String submit_date;

        /**
         * image, file and video_url are kept as the server sends them;
         * CommanFuncation.getMaterialUrl can turn a relative path into a full URL.
         */
        @SerializedName("image")
        @Expose
        private String image;

        @SerializedName("file")
        @Expose
        private String file;

        /**
         * The status codes listed on Other come from this field; it stays a String, so the codes
         * are text such as "1", not numbers.
         */
        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("video_url")
        @Expose
        private String video_url;

        public String getName() {
            return name;
        }

        public String getStandard_name() {
            return standard_name;
        }

        public String getBoard_name() {
            return board_name;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getNote() {
            return note;
        }

        public String getIssue_date() {
            return issue_date;
        }

        public String getSubmit_date() {
            return submit_date;
        }

        public String getImage() {
            return image;
        }

        public String getFile() {
            return file;
        }

        public String getStatus() {
            return status;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
