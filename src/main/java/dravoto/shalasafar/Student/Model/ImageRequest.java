/*
 * Multipart upload request that adds nothing to VolleyMultipartRequest; the body comes from
 * overriding getParams and getByteData.
 */
package dravoto.shalasafar.Student.Model;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import dravoto.shalasafar.Teacher.Model.VolleyMultipartRequest;

/** The multipart upload request of the image callers; ImageRequest.DataPart is VolleyMultipartRequest.DataPart. */
public class ImageRequest extends VolleyMultipartRequest {

    /**
     * Passes everything to the parent; the listener receives the raw NetworkResponse.
     */
    public ImageRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
