/*
 * Meant for an error-resume step such as onErrorResumeNext: every upstream error is swapped for a
 * stream that fails at once with the error convertError builds from the wrapper and the original
 * throwable, so subscribers never see the raw failure.
 */
package app.network.rxadapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Replaces a failed stream with one that fails with the wrapper's RetrofitException.
 */
public class ErrorResumeFunction<R> implements Function<Throwable, ObservableSource<R>> {

    private final ErrorHandlingCallAdapterFactory.RxCallAdapterWrapper<R> wrapper;

    public ErrorResumeFunction(ErrorHandlingCallAdapterFactory.RxCallAdapterWrapper<R> wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public ObservableSource<R> apply(Throwable throwable) {
        return Observable.error(ErrorHandlingCallAdapterFactory.RxCallAdapterWrapper.convertError(wrapper, throwable));
    }
}
