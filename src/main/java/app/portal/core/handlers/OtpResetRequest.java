/*
 * Adds nothing to KidsListRequest, so this request sends the same two headers; the context is
 * passed up unchanged along with the other arguments.
 */
package app.portal.core.handlers;

import android.content.Context;

import app.parents.portal.callbacks.KidsListRequest;

import com.android.volley.Response;

import org.json.JSONObject;

/** The one-time-password reset request, with the app's headers. */
public class OtpResetRequest extends KidsListRequest {
    public OtpResetRequest(Context context, int method, String url, JSONObject body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, method, url, body, listener, errorListener);
    }
}
