/*
 * A JsonObjectRequest whose only change is the header map; the OtpReset, PaymentHistory and
 * ResetPwd requests subclass it to send the same headers.
 */
package app.parents.portal.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** A JSON request to the school's server with the app's headers. */
public class KidsListRequest extends JsonObjectRequest {
    public KidsListRequest(Context context, int method, String url, JSONObject body,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map on every call holding only these two entries, so any headers the base class
        // would return are replaced rather than added to.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My Sections");
        return headers;
    }
}
