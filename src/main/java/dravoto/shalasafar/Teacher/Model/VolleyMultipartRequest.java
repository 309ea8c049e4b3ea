/*
 * Builds a multipart/form-data body by hand for a Volley request: getBody writes the text fields
 * from getParams, then the file fields from getByteData, each opened by the boundary, and finishes
 * with the closing boundary. getBodyContentType announces the same boundary. parseNetworkResponse
 * hands the raw NetworkResponse to the listener without parsing it.
 */
package dravoto.shalasafar.Teacher.Model;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that posts a multipart/form-data body: each getParams() entry as a text field
 * and each getByteData() entry as a file field named by its key. The raw response is delivered.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Set once per request and read by both getBodyContentType and getBody, so the header and the
     * body always agree; the body must never contain this text.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * The default null gives a body with text fields only; a subclass returns the files keyed by
     * form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Volley's default getParams returns null, which adds no text fields.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For {"id": "5"} this writes --boundary, CRLF, Content-Disposition: form-data;
                // name="id", a blank line, then 5 and CRLF; names and values go in unescaped.
                write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // Guessed from the file extension, e.g. "a.jpg" gives image/jpeg; an unknown
                // extension gives null and falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(part.fileName);
                write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName
                        + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
                // The file bytes are copied as they are; only the surrounding text goes through
                // UTF-8.
                bos.write(part.content, 0, part.content.length);
                write(bos, "\r\n");
            }
        }
        // The trailing "--" marks the end of the body; it is written even when there are no
        // fields.
        write(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) {
        // UTF-8, so names and values outside ASCII reach the server intact.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed on unchanged; cache entries follow its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener receives the status, headers and bytes unparsed.
        mListener.onResponse(response);
    }

    /** One file field: its file name and bytes. */
    public static class DataPart {

        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
