/*
 * Holds one board choice as Gson reads it: its id and its text, both strings, each null when its
 * key is absent.
 */
package dravoto.shalasafar.ModelData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One board (getAllboard). */
public class GetBoard implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("board")
    @Expose
    private String board;

    public String getId() {
        return id;
    }

    public String getBoard() {
        return board;
    }
}
