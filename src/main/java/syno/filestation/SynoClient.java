/*
 * Client for a Synology NAS web API built on two Volley queues. setBaseUrl normalises the server
 * address and clears the cached API paths. queryApiPaths looks up paths synchronously, while
 * fetchInfo and executeAction return a ResultFuture; that future is completed with an ErrorResult
 * when building or sending the request fails. Every request goes through enqueue, which appends
 * the session ID once session is set and picks GET or POST depending on whether a form body is
 * given.
 */
package syno.filestation;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import model.ApiResult;
import model.ErrorResult;
import model.ApiResponse;
import model.FileEntry;
import model.Account;
import model.ListResult;
import futures.ResultFuture;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.RequestQueue;

import de.ralnobex.dsupload.lib.syno.exception.SynoApiInfoRetrievalException;
import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SynoClient {
    /**
     * Null until a login stores it. requireLogin and enqueue both read it, and enqueue adds its
     * sid to every request.
     */
    public Account session;
    /**
     * Set here only through setBaseUrl; buildBaseUri parses it for each request.
     */
    public String baseUrl;
    /**
     * Each attempt times out after 5000 ms, with Volley's default retry count and backoff.
     */
    public static final DefaultRetryPolicy RETRY_POLICY = new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    /**
     * Filled by queryApiPaths, keyed by the queried API name, and emptied whenever the base URL
     * changes.
     */
    public final HashMap apiPaths = new HashMap();
    /**
     * Two queues of the same make: plainQueue carries the blocking API-info queries, cachedQueue
     * every other request.
     */
    public final RequestQueue plainQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    public final RequestQueue cachedQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    /**
     * A Volley queue dispatches nothing until it is started, so both queues are started before any
     * request is added.
     */
    public SynoClient() {
        this.cachedQueue.start();
        this.plainQueue.start();
    }

    /**
     * Each array entry must have name, path and isdir fields; a missing or mistyped one throws
     * JSONException and discards the partial list.
     */
    public static ArrayList parseFileList(SynoClient synoClient, JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            String string = jSONObject.getString("name");
            String string2 = jSONObject.getString("path");
            arrayList.add(new FileEntry(string, string2, jSONObject.getBoolean("isdir")));
        }
        return arrayList;
    }

    /**
     * A missing "success" throws. Otherwise only data is kept on success and only error on
     * failure, and either is left null when its key is absent; for example, {"success":false}
     * gives both null.
     */
    public static ApiResponse parseResponse(JSONObject jSONObject) throws JSONException {
        JSONObject jSONObject2;
        JSONObject jSONObject3;
        boolean z = jSONObject.getBoolean("success");
        if (z) {
            if (jSONObject.has("data")) {
                jSONObject2 = jSONObject.getJSONObject("data");
                jSONObject3 = null;
            } else {
                jSONObject2 = null;
                jSONObject3 = null;
            }
        } else {
            if (jSONObject.has("error")) {
                jSONObject3 = jSONObject.getJSONObject("error");
                jSONObject2 = null;
            } else {
                jSONObject2 = null;
                jSONObject3 = null;
            }
        }
        return new ApiResponse(z, jSONObject2, jSONObject3);
    }

    public final ResultFuture fetchInfo() {
        ResultFuture resultFuture = new ResultFuture();
        try {
            Uri.Builder buildBaseUri = buildBaseUri();
            // Failing here completes the returned future with an ErrorResult rather than throwing
            // to the caller.
            requireLogin();
            buildBaseUri.path("/webapi/entry.cgi").appendQueryParameter("api", "SYNO.FileStation.Info").appendQueryParameter("version", "2").appendQueryParameter("method", "get");
            enqueue(buildBaseUri, new ResponseFutureListener(resultFuture), this.cachedQueue);
        } catch (Exception e) {
            resultFuture.complete(new ErrorResult(e));
        }
        return resultFuture;
    }

    public final Uri.Builder buildBaseUri() {
        try {
            Uri.parse(this.baseUrl);
        } catch (Exception unused) {
        }
        return Uri.parse(this.baseUrl).buildUpon();
    }

    public final void enqueue(Uri.Builder builder, BaseRequest baseRequest, RequestQueue requestQueue) {
        enqueue(builder, baseRequest, requestQueue, null);
    }

    /**
     * With a form body (URL-encoded) the request is a POST that carries it, so its values stay out
     * of the URL.
     */
    public final void enqueue(Uri.Builder builder, BaseRequest baseRequest, RequestQueue requestQueue, final String formBody) {
        Account account = this.session;
        // Without a session no _sid is appended, so queryApiPaths can run before login.
        if (account != null) {
            builder.appendQueryParameter("_sid", account.sid);
        }
        String builder2 = builder.build().toString();
        // A null form body means GET with no body. Both listeners receive baseRequest.
        final JsonObjectRequest apiStringRequest = new JsonObjectRequest(formBody == null ? Request.Method.GET : Request.Method.POST, builder2, null, new ClientResponseListener(this, baseRequest), new ErrorHandler(baseRequest)) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return formBody == null ? null : formBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        apiStringRequest.setRetryPolicy(RETRY_POLICY);
        // Together with NoCache in both queues, no response is stored for reuse.
        apiStringRequest.setShouldCache(false);
        requestQueue.add(apiStringRequest);
    }

    // Enqueues the request and blocks the calling thread until its result arrives.
    public final ApiResult executeBlocking(Uri.Builder builder, RequestQueue requestQueue) throws InterruptedException {
        // await has no timeout. The call returns only after the latch, passed to
        // SyncResponseListener, reaches zero, and then reads whatever result was stored in
        // atomicReference.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference atomicReference = new AtomicReference();
        enqueue(builder, new SyncResponseListener(atomicReference, countDownLatch), requestQueue);
        countDownLatch.await();
        return (ApiResult) atomicReference.get();
    }

    public final void requireLogin() throws SynoLoginException {
        if (this.session == null) {
            throw new SynoLoginException("Not logged in");
        }
    }

    public final ArrayList queryApiPaths(String... strArr) throws Exception {
        Uri.Builder buildBaseUri = buildBaseUri();
        // Asks for all names in one call; for example, ("SYNO.API.Auth",
        // "SYNO.FileStation.Upload") becomes query=SYNO.API.Auth,SYNO.FileStation.Upload.
        buildBaseUri.path("/webapi/query.cgi").appendQueryParameter("api", "SYNO.API.Info").appendQueryParameter("version", "1").appendQueryParameter("method", "query").appendQueryParameter("query", TextUtils.join(",", strArr));
        ApiResult executeBlocking = executeBlocking(buildBaseUri, this.plainQueue);
        if (executeBlocking instanceof ErrorResult) {
            // A transport or parse failure rethrows the exception carried by the error result.
            throw ((ErrorResult) executeBlocking).exception;
        }
        ApiResponse apiResponse = (ApiResponse) ((ListResult) executeBlocking).value;
        if (!apiResponse.success) {
            throw new SynoApiInfoRetrievalException("Could not retrieve API info: " + apiResponse.error);
        }
        ArrayList arrayList = new ArrayList();
        // Names are handled in the order given. If one is absent the method throws, but paths
        // already stored for earlier names stay in apiPaths.
        for (String str : strArr) {
            if (apiResponse.data.has(str)) {
                JSONObject jSONObject = apiResponse.data.getJSONObject(str);
                String string = jSONObject.getString("path");
                // minVersion and maxVersion are read only so that a missing or non-integer value
                // throws JSONException; neither value is kept.
                jSONObject.getInt("minVersion");
                jSONObject.getInt("maxVersion");
                ApiInfo apiInfo = new ApiInfo(string);
                arrayList.add(apiInfo);
                this.apiPaths.put(str, apiInfo);
            } else {
                Log.e("SynoClient", "Syno API info did not work for API: " + str);
                String concat = "Could not retrieve API info for: ".concat(str);
                throw new SynoApiInfoRetrievalException(concat);
            }
        }
        return arrayList;
    }

    public final void setBaseUrl(String str) {
        if (Patterns.IP_ADDRESS.matcher(str).matches()) {
            StringBuilder sb = new StringBuilder("http://");
            sb.append(str);
            str = sb.toString();
        } else if (Patterns.DOMAIN_NAME.matcher(str).matches()) {
            StringBuilder sb2 = new StringBuilder("http://");
            sb2.append(str);
            str = sb2.toString();
        } else if (!Patterns.WEB_URL.matcher(str).matches()) {
            // Unrecognised input is stored as given, without scheme or default port.
            this.baseUrl = str;
            this.apiPaths.clear();
            return;
        } else if (!str.startsWith("http")) {
            str = "http://".concat(str);
        }
        Uri.Builder buildUpon = Uri.parse(str).buildUpon();
        Uri build = buildUpon.build();
        if (build.getPort() == -1) {
            boolean equals = "https".equals(build.getScheme());
            StringBuilder sb3 = new StringBuilder();
            sb3.append(build.getAuthority());
            sb3.append(equals ? ":5001" : ":5000");
            buildUpon.encodedAuthority(sb3.toString());
        }
        this.baseUrl = buildUpon.build().toString();
        // Paths learned from the previous server may differ, so they are dropped and must be
        // queried again.
        this.apiPaths.clear();
    }

    public final ResultFuture executeAction(UriAction uriAction) {
        ResultFuture resultFuture = new ResultFuture();
        try {
            // apply gets a fresh base builder; a SynoLoginException or any runtime exception it
            // throws completes the future with an ErrorResult.
            uriAction.apply(buildBaseUri(), resultFuture);
        } catch (Exception e) {
            resultFuture.complete(new ErrorResult(e));
        }
        return resultFuture;
    }
}
