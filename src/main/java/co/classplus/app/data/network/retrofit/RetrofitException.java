package co.classplus.app.data.network.retrofit;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The one error type of calls through ErrorHandlingCallAdapterFactory: an HTTP status other than
 * 2xx, a network failure, or anything unexpected.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind { HTTP, NETWORK, UNEXPECTED }

    private final String url;
    private final Response<?> response;
    private final Kind kind;
    private final Retrofit retrofit;

    RetrofitException(String message, String url, Response<?> response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(String url, Response<?> response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    public String getUrl() {
        return url;
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * The HTTP status, or -1 when no response came back.
     */
    public int getStatusCode() {
        return response != null ? response.code() : -1;
    }
}
