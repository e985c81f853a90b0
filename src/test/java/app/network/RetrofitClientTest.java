/*
 * Exercises the shared network client against a mock server. One org-settings call checks the
 * headers added to every request, and the four clients' timeouts and base URLs are read back.
 * Failures of three kinds are checked as they reach an RxJava subscriber. The failure helper
 * subscribes with a test observer and reads the first error straight away, so it depends on the
 * call finishing during subscription.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.ServerRule;
import co.classplus.app.data.model.splash.OrgSettingsResponse;
import co.classplus.app.data.network.retrofit.RetrofitException;

import io.reactivex.observers.TestObserver;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private RetrofitException failureOf(MockResponse response) {
        rule.server.enqueue(response);
        TestObserver<OrgSettingsResponse> observer = new ApiService().getApi()
                .getOrgSettings("learning", "Learning Academy", 1, "learning").test();
        // The cast fails the test if the delivered error is not a RetrofitException.
        return (RetrofitException) observer.errors().get(0);
    }

    @Test
    public void everyRequestCarriesTheAppHeadersAndClientsTheirTimeouts() throws Exception {
        rule.server.enqueue(new MockResponse().setBody("{\"data\":{}}"));
        new ApiService().getApi().getOrgSettings("learning", "Learning Academy", 1, "learning").test().assertComplete();

        RecordedRequest request = rule.server.takeRequest();
        assertEquals("Mobile-Android", request.getHeader("User-Agent"));
        assertEquals("1.0.79.1", request.getHeader("App-Version"));
        assertEquals("4", request.getHeader("Api-Version"));
        // Device-Id must equal the app's device id and also be non-null, so two nulls cannot pass
        // as equal.
        assertEquals(ClassplusApplication.getDeviceId(), request.getHeader("Device-Id"));
        assertNotNull(request.getHeader("Device-Id"));
        // Device-Details joins the build brand, model and SDK level with underscores.
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_SDK-" + Build.VERSION.SDK_INT, request.getHeader("Device-Details"));

        for (OkHttpClient client : new OkHttpClient[]{
                (OkHttpClient) RetrofitClient.getInstance().apiRetrofit().callFactory(),
                (OkHttpClient) RetrofitClient.getInstance().chatRetrofit().callFactory(),
                (OkHttpClient) RetrofitClient.getInstance().studentsRetrofit().callFactory(),
                (OkHttpClient) RetrofitClient.getInstance().loggingRetrofit().callFactory()}) {
            // All four clients use 10000 ms for connecting, reading and writing alike.
            assertEquals(10000, client.connectTimeoutMillis());
            assertEquals(10000, client.readTimeoutMillis());
            assertEquals(10000, client.writeTimeoutMillis());
        }
    }

    @Test
    public void settingKeepsEachRootsPath() {
        String server = rule.server.url("/").toString();
        // The students client keeps the api/ path under the server root, while the chat client
        // uses the bare root.
        assertEquals(server + "api/", RetrofitClient.getInstance().studentsRetrofit().baseUrl().toString());
        assertEquals(server, RetrofitClient.getInstance().chatRetrofit().baseUrl().toString());
    }

    @Test
    public void failuresReachTheSubscriberAsRetrofitExceptionsOfTheirKind() {
        RetrofitException http = failureOf(new MockResponse().setResponseCode(406).setBody("{}"));
        assertEquals(RetrofitException.Kind.HTTP, http.getKind());
        assertEquals(406, http.getStatusCode());
        // The URL kept on the exception includes the query string, with the space in the org name
        // encoded as %20.
        assertEquals(rule.server.url("/v1/orgs/learning/settings?orgName=Learning%20Academy&orgId=1").toString(), http.getUrl());

        // A connection dropped before any response is a NETWORK failure, which has no status code
        // and reports -1.
        RetrofitException network = failureOf(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals(RetrofitException.Kind.NETWORK, network.getKind());
        assertEquals(-1, network.getStatusCode());

        // A JSON array where an object is expected fails during parsing and is classed as
        // UNEXPECTED.
        RetrofitException unexpected = failureOf(new MockResponse().setBody("[1, 2]"));
        assertEquals(RetrofitException.Kind.UNEXPECTED, unexpected.getKind());
    }
}
