/*
 * Builds and caches the Retrofit clients for the chat, students, main API and logging back ends.
 * Each getter creates its client on the first call and returns the same object afterwards. All
 * four clients add the same device headers and ten-second timeouts to the requests they send. Base
 * URLs pass through root, which can redirect every client to one server named by a system
 * property. The three non-chat clients each build a Gson with the timetable event deserializer.
 */
package app.network;

import android.os.Build;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.model.timetable.TimetableEvent;
import co.classplus.app.data.network.deserializers.TimetableEventDeserializer;

import app.network.rxadapter.ErrorHandlingCallAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client implementation
 */
public class RetrofitClient {

    /**
     * Each field stays null until its getter first runs; nothing resets them.
     */
    public Retrofit studentsRetrofit, apiRetrofit, loggingRetrofit;
    /**
     * Created lazily by getInstance; the getters' cached clients live on this one object.
     */
    public static RetrofitClient INSTANCE;

    public Retrofit chatRetrofit;
    /**
     * @return {@link RetrofitClient} class instance
     */
    public static RetrofitClient getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new RetrofitClient();
        }
        return INSTANCE;
    }

    /**
     * The system property "ede.server.url" (for example http://localhost:8080) points every root
     * at that server, keeping each root's path; without it the root is used as written.
     */
    static String root(String url) {
        String server = System.getProperty("ede.server.url");
        // An empty property counts as unset.
        if (server == null || server.isEmpty()) {
            return url;
        }
        // The regex matches only the leading scheme and host, so the root's path survives.
        // Trailing slashes on the server value are removed first, so exactly one slash comes
        // before the path. For example, a server value ending in a slash, combined with the
        // students root, gives that server followed by /api/. A root without an http or https
        // prefix is returned unchanged.
        return url.replaceFirst("^https?://[^/]+", server.replaceAll("/+$", ""));
    }

    public Retrofit chatRetrofit(){
        if (chatRetrofit == null) {
            // Each getter builds its own OkHttp client, so the four clients share no connection
            // pool.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Runs for every request through this client. header() replaces any value the caller
            // set for the same name, and the original method and body are carried over unchanged.
            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                // Built per request: brand Acme, model X1 and SDK 30 give Acme_X1_SDK-30.
                String device_details = Build.BRAND + "_" + Build.MODEL + "_SDK-" + Build.VERSION.SDK_INT;
                requestBuilder.header("User-Agent", "Mobile-Android");
                requestBuilder.header("App-Version", "1.0.79.1");
                requestBuilder.header("Api-Version", "4");
                // The device id is read at each request rather than once when the client is built.
                requestBuilder.header("Device-Id", ClassplusApplication.getDeviceId());
                requestBuilder.header("Device-Details", device_details);

                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            // Connect, read and write each time out after 10 seconds; the other three clients use
            // the same limits.
            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();


            // specify root url
            String ROOT = root("https://chat.learning.example/");

            // Uses a plain Gson converter without the timetable deserializer. Retrofit requires
            // the base URL to end in a slash, and root keeps that slash.
            chatRetrofit= new Retrofit.Builder()
                    .baseUrl(ROOT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                    .client(client)
                    .build();
        }

        return chatRetrofit;
    }
    /**
     * @return {@link Retrofit} instance
     */
    public Retrofit studentsRetrofit() {
        if (null == studentsRetrofit) {
            // *** Initialize retrofit for the first time *** //

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                String device_details = Build.BRAND + "_" + Build.MODEL + "_SDK-" + Build.VERSION.SDK_INT;
                requestBuilder.header("User-Agent", "Mobile-Android");
                requestBuilder.header("App-Version", "1.0.79.1");
                requestBuilder.header("Api-Version", "4");
                requestBuilder.header("Device-Id", ClassplusApplication.getDeviceId());
                requestBuilder.header("Device-Details", device_details);

                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            GsonBuilder gsonBuilder = new GsonBuilder();

            // Timetable events in responses are parsed by this deserializer instead of Gson's
            // default reflection.
            gsonBuilder.registerTypeAdapter(TimetableEvent.class, new TimetableEventDeserializer());

            Gson gson = gsonBuilder.create();



            // specify root url
            String ROOT = root("https://students-cms-api.learning.example/api/");

            // Same headers and timeouts as the chat client; only the root and the Gson differ.
            studentsRetrofit = new Retrofit.Builder()
                    .baseUrl(ROOT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                    .client(client)
                    .build();

        }
        // *** Return Retrofit Instance *** //
        return studentsRetrofit;
    }

    /**
     * @return {@link Retrofit} instance
     */
    public Retrofit apiRetrofit() {
        if (null == apiRetrofit) {
            // *** Initialize retrofit for the first time *** //

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                String device_details = Build.BRAND + "_" + Build.MODEL + "_SDK-" + Build.VERSION.SDK_INT;
                requestBuilder.header("User-Agent", "Mobile-Android");
                requestBuilder.header("App-Version", "1.0.79.1");
                requestBuilder.header("Api-Version", "4");
                requestBuilder.header("Device-Id", ClassplusApplication.getDeviceId());
                requestBuilder.header("Device-Details", device_details);

                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            GsonBuilder gsonBuilder = new GsonBuilder();

            gsonBuilder.registerTypeAdapter(TimetableEvent.class, new TimetableEventDeserializer());

            Gson gson = gsonBuilder.create();



            // specify root url
            String ROOT = root("https://api.learning.example/");

            // Points at the main API root and otherwise matches the students client.
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(ROOT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                    .client(client)
                    .build();

        }
        // *** Return Retrofit Instance *** //
        return apiRetrofit;
    }

    /**
     * @return {@link Retrofit} instance
     */
    public Retrofit loggingRetrofit() {
        if (null == loggingRetrofit) {
            // *** Initialize retrofit for the first time *** //

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Logs full request and response headers and bodies.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added ahead of the header interceptor, so it runs first and logs each request before
            // the device headers are set. Responses are logged after the rest of the chain
            // returns.
            httpClient.interceptors().add(loggingInterceptor);

            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                String device_details = Build.BRAND + "_" + Build.MODEL + "_SDK-" + Build.VERSION.SDK_INT;
                requestBuilder.header("User-Agent", "Mobile-Android");
                requestBuilder.header("App-Version", "1.0.79.1");
                requestBuilder.header("Api-Version", "4");
                requestBuilder.header("Device-Id", ClassplusApplication.getDeviceId());
                requestBuilder.header("Device-Details", device_details);

                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            httpClient.connectTimeout(10, TimeUnit.SECONDS);
            httpClient.readTimeout(10, TimeUnit.SECONDS);
            httpClient.writeTimeout(10, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            GsonBuilder gsonBuilder = new GsonBuilder();

            gsonBuilder.registerTypeAdapter(TimetableEvent.class, new TimetableEventDeserializer());

            Gson gson = gsonBuilder.create();



            // specify root url
            String ROOT = root("https://api.learning.example/");

            // Same root and Gson as apiRetrofit, but no call adapter factory is registered, so
            // only Retrofit's built-in adapters apply.
            loggingRetrofit = new Retrofit.Builder()
                    .baseUrl(ROOT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

        }
        // *** Return Retrofit Instance *** //
        return loggingRetrofit;
    }

}
