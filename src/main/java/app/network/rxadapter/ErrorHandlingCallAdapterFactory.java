/*
 * Runs Retrofit calls through the RxJava2 call adapter and turns stream errors into
 * RetrofitException. get asks the Rx factory for an adapter for the declared return type and, if
 * one is returned, wraps it in RxCallAdapterWrapper. The wrapper reports the delegate's response
 * type, lets the delegate build the Observable, then attaches ErrorResumeFunction, which is handed
 * the wrapper itself. toRetrofitException sorts a throwable into an HTTP, network or unexpected
 * error, and convertError is a static route to the same conversion.
 */
package app.network.rxadapter;

import co.classplus.app.data.network.retrofit.RetrofitException;

import io.reactivex.Observable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    /**
     * One delegate factory per instance; every adapter that get returns wraps an adapter produced
     * here.
     */
    public final RxJava2CallAdapterFactory rxFactory =
            RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A return type the Rx factory does not handle is left to Retrofit's other factories.
        CallAdapter<?, ?> wrapped = rxFactory.get(returnType, annotations, retrofit);
        return wrapped == null ? null : new RxCallAdapterWrapper<>(retrofit, wrapped);
    }


    /**
     * R is the response body type; the delegate's own output type is unknown here, hence the
     * wildcard field and the cast in adapt.
     */
    static class RxCallAdapterWrapper<R> implements CallAdapter<R, Observable<R>> {
        public final Retrofit retrofit;
        public final CallAdapter<R, ?> wrappedAdapter;

        public RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<R, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrappedAdapter = wrapped;
        }

        /**
         * Static form of toRetrofitException for code that holds a wrapper reference; a null
         * wrapper throws NullPointerException.
         */
        public static RetrofitException convertError(RxCallAdapterWrapper wrapper, Throwable throwable) {
            return wrapper.toRetrofitException(throwable);
        }

        @Override
        public Type responseType() {
            // Delegating keeps the body type Retrofit converts into identical to the one the Rx
            // adapter expects.
            return wrappedAdapter.responseType();
        }

        @Override
        public Observable<R> adapt(Call<R> call) {
            // The cast requires the delegate to produce an Observable, otherwise a ClassCastException is
            // thrown. Errors from the stream are routed through ErrorResumeFunction, which is
            // given this wrapper.
            return ((Observable<R>) wrappedAdapter.adapt(call))
                    .onErrorResumeNext(new ErrorResumeFunction(this));
        }

        public final RetrofitException toRetrofitException(Throwable throwable) {
            RetrofitException retrofitException;
            // An HttpException carries the failed Response, so the error is built from the URL of
            // the request that got that response, the response itself and this wrapper's Retrofit.
            if (throwable instanceof HttpException) {
                Response response = ((HttpException) throwable).response();
                retrofitException = RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
            } else if (throwable instanceof IOException) {
                // I/O failures, such as a dropped connection, become network errors.
                retrofitException = RetrofitException.networkError((IOException) throwable);
            } else {
                // Any other throwable, runtime exceptions included, is reported as unexpected.
                retrofitException = RetrofitException.unexpectedError(throwable);
            }
            return retrofitException;
        }
    }
}
