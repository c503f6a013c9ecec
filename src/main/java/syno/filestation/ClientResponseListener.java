/*
 * Serves two unrelated callbacks through the same two untyped fields, whose types depend on which
 * callback fires. As a Volley listener they hold a SynoClient and a BaseRequest, and the JSON
 * reply is parsed and handed to the request. As a cancel listener they hold an Animator and an
 * Operation, and the animator is ended.
 */
package syno.filestation;

import android.animation.Animator;
import android.util.Log;

import specialeffects.Operation;

import model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientResponseListener implements com.android.volley.Response.Listener, android.os.CancellationSignal.OnCancelListener {
    public final Object client;
    public final Object callback;

    public ClientResponseListener(Object client, Object callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object json) {
        BaseRequest request = (BaseRequest) callback;
        JSONObject jsonObj = (JSONObject) json;
        SynoClient client = (SynoClient) this.client;
        client.getClass();
        try {
            ApiResponse parsed = SynoClient.parseResponse(jsonObj);
            request.onSuccess(parsed);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is wrapped as a VolleyError so the request's usual error path
            // handles it.
            com.android.volley.VolleyError error = new com.android.volley.VolleyError(e);
            request.onError(error);
        }
    }

    @Override
    public void onCancel() {
        Operation operation = (Operation) callback;
        Animator anim = (Animator) client;
        anim.end();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
        }
    }
}
