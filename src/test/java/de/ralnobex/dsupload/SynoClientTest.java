/*
 * Checks SynoClient's base-URL normalisation, the error-code mapping of the exception classes, API
 * path discovery against the local server, where sign-in credentials travel, and error delivery to
 * a request's future. baseUrl seeds a cached API path and asserts that setBaseUrl drops it. query
 * runs the blocking queryApiPaths on a worker thread while the test thread pumps the main looper,
 * and returns either the list or the exception the call threw. One test puts a recording
 * HttpServer in front of the Nas server to see the raw request URIs.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import de.ralnobex.dsupload.lib.syno.exception.SynoApiInfoRetrievalException;
import de.ralnobex.dsupload.lib.syno.exception.SynoException;
import de.ralnobex.dsupload.lib.syno.exception.SynoInfoException;
import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import model.Account;
import model.ListResult;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syno.filestation.ApiErrorCode;
import syno.filestation.ApiInfo;
import syno.filestation.BaseRequest;
import syno.filestation.FolderListRequest;
import syno.filestation.SynoClient;

/** The FileStation client's base-URL rules, error codes and API-info query. */
@RunWith(RobolectricTestRunner.class)
public class SynoClientTest {
    @Rule
    public Nas nas = new Nas();

    /**
     * The seeded entry proves setBaseUrl cleared apiPaths for this input; the assertion message
     * names the input that failed.
     */
    static String baseUrl(String input) {
        SynoClient client = new SynoClient();
        client.apiPaths.put("SYNO.FileStation.List", new ApiInfo("entry.cgi"));
        client.setBaseUrl(input);
        assertTrue(input, client.apiPaths.isEmpty());
        return client.baseUrl;
    }

    @Test
    public void setBaseUrlAddsSchemeAndDefaultPort() {
        // A bare host gets http and port 5000; https without a port gets 5001; an explicit port or
        // path is kept; input with spaces comes back unchanged.
        assertEquals("http://192.168.1.5:5000", baseUrl("192.168.1.5"));
        assertEquals("http://nas.example.com:5000", baseUrl("nas.example.com"));
        assertEquals("http://nas.example.com:5005", baseUrl("nas.example.com:5005"));
        assertEquals("https://nas.example.com:5001", baseUrl("https://nas.example.com"));
        assertEquals("http://nas.example.com:8080/dsm", baseUrl("http://nas.example.com:8080/dsm"));
        assertEquals("not a server", baseUrl("not a server"));
    }

    /**
     * Builds the {"code": n} body the exception constructors read.
     */
    static JSONObject code(int code) throws Exception {
        return new JSONObject().put("code", code);
    }

    @Test
    public void errorCodesPreferTheApisOwnMeaning() throws Exception {
        // The same code 400 maps by exception type: a login error gives ERROR_AUTH_400, an info
        // error ERROR_400; a code with no mapping, such as 4711, gives null.
        assertEquals(ApiErrorCode.ERROR_AUTH_400, new SynoLoginException(code(400)).getCode());
        assertEquals(ApiErrorCode.ERROR_119, new SynoLoginException(code(119)).getCode());
        assertEquals(ApiErrorCode.ERROR_400, new SynoInfoException(code(400)).getCode());
        assertNull(new SynoLoginException(code(4711)).getCode());
        assertNull(new SynoException(code(4711)).getCode());
        // toString puts the class name, the code and the mapped text together.
        assertEquals("SynoException: Code 400 - No such account or incorrect password",
                new SynoLoginException(code(400)).toString());

        // With a message, the exception keeps that message and has no code of its own; the JSON
        // code 414 sits in a SynoException set as its cause.
        SynoException wrapped = new SynoException("Upload failed", code(414));
        assertNull(wrapped.getCode());
        assertEquals("Upload failed", wrapped.getMessage());
        assertEquals(ApiErrorCode.ERROR_414, ((SynoException) wrapped.getCause()).getCode());
    }

    /** queryApiPaths blocks until Volley delivers on the main looper, so it runs on a thread of its own. */
    Object query(SynoClient client, String... apis) throws Exception {
        // Run off the main thread because queryApiPaths waits for responses that Volley delivers
        // on the main looper, which only this test thread pumps.
        FutureTask<List<?>> task = new FutureTask<>(() -> client.queryApiPaths(apis));
        new Thread(task).start();
        Nas.waitFor(task::isDone);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // The cause is returned rather than thrown so the test can check its type.
            return e.getCause();
        }
    }

    @Test
    public void queryApiPathsRecordsEachApiAndFailsOnAMissingOne() throws Exception {
        SynoClient client = new SynoClient();
        client.setBaseUrl(nas.url());
        // The returned list follows the requested order, so index 0 is the Upload API; MD5 is
        // recorded under query.cgi, as the server reports it.
        List<?> infos = (List<?>) query(client, "SYNO.FileStation.Upload", "SYNO.FileStation.MD5");
        assertEquals("entry.cgi", ((ApiInfo) infos.get(0)).value);
        assertEquals("query.cgi", ((ApiInfo) client.apiPaths.get("SYNO.FileStation.MD5")).value);

        // Resetting the base URL empties apiPaths, so the size check below counts only the second
        // query.
        client.setBaseUrl(nas.url());
        Object error = query(client, "SYNO.FileStation.List", "SYNO.FileStation.Search");
        // Search is not offered by the server, so the query fails; List, asked first, stays
        // recorded, leaving one entry.
        assertTrue(String.valueOf(error), error instanceof SynoApiInfoRetrievalException);
        assertEquals("entry.cgi", ((ApiInfo) client.apiPaths.get("SYNO.FileStation.List")).value);
        assertEquals(1, client.apiPaths.size());
    }

    @Test
    public void loginSendsTheCredentialsInTheBodyNotInTheUrl() throws Exception {
        List<URI> uris = new ArrayList<>();
        // Port 0 picks a free port; each exchange is logged and then served by the Nas server, so
        // sign-in works as usual.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            uris.add(exchange.getRequestURI());
            nas.server.handle(exchange);
        });
        server.start();
        try {
            SynoClient client = new SynoClient();
            client.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            Object result = Nas.await(client.executeAction(new FolderListRequest(client, "alice", "secret", 2)));
            assertEquals("alice", ((Account) ((ListResult) result).value).username);
            // The client's session is the same Account object that the result carries.
            assertSame(client.session, ((ListResult) result).value);
            assertEquals("/webapi/auth.cgi", uris.get(0).getPath());
            // The first request goes to auth.cgi and its full URI, query included, holds no
            // password, so the password travels in the body.
            assertFalse(uris.get(0).toString(), uris.get(0).toString().contains("secret"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anErrorReachesTheFutureOfARequestMadeWithTheDefaultConstructor() throws Exception {
        // The no-argument constructor is the case under test; onSuccess does nothing because only
        // the error path is exercised.
        BaseRequest request = new BaseRequest() {
            @Override
            public void onSuccess(Object obj) {
            }
        };
        // The future is taken before the error arrives, so onError must complete a future that
        // already exists.
        Future<?> future = request.toFuture();
        VolleyError error = new VolleyError("offline");
        request.onError(error);
        try {
            future.get();
            // Reached only if get returned normally instead of failing.
            throw new AssertionError("no error");
        } catch (ExecutionException e) {
            // The very VolleyError passed to onError comes back as the ExecutionException's cause.
            assertSame(error, e.getCause());
        }
    }
}
