/*
 * Holds the fields of a login answer that Gson reads from JSON. All four are strings, each null
 * when its key is missing, with getters only.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The login answer (login, check_registraion_otp). */
public class LoginData implements Serializable {

    @SerializedName("user_id")
    @Expose
    private String user_id;

    @SerializedName("user_name")
    @Expose
    private String user_name;

    @SerializedName("api_key")
    @Expose
    private String api_key;

    /**
     * The value is kept as the raw string from the server; no interpretation of it happens in this
     * class.
     */
    @SerializedName("admin")
    @Expose
    private String admin;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getAdmin() {
        return admin;
    }
}
