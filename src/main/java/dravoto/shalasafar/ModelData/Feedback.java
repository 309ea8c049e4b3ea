/*
 * Holds one feedback entry as Gson reads it, with getters only.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One feedback entry with its reply. */
public class Feedback implements Serializable {

    @SerializedName("subject")
    @Expose
    private String subject;

    /**
     * The JSON key is spelled "massage" and must stay so to match the server's payload.
     */
    @SerializedName("massage")
    @Expose
    private String massage;

    /**
     * Null when the entry has no "reply" key in the JSON.
     */
    @SerializedName("reply")
    @Expose
    private String reply;

    public String getSubject() {
        return subject;
    }

    public String getMassage() {
        return massage;
    }

    public String getReply() {
        return reply;
    }
}
