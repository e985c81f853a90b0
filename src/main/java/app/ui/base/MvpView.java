/*
 * Presenters call only these methods on their screen. The retry offered by handleError goes to
 * whichever presenter setRetryPresenter last stored, so that must be set before errors arrive.
 */
package app.ui.base;

import android.os.Bundle;

/**
 * What every screen offers its presenter. BaseActivity and BaseFragment implement all of it.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void hideProgress();

    void showSwipeRefresh();

    void hideSwipeRefresh();

    void showToast(String message);

    void showError(String message);

    void onSuccess();

    boolean isNetworkConnected();

    /**
     * Shows the error; where it can be retried, the retry calls onRetry(bundle, tag) on the
     * presenter set with setRetryPresenter.
     */
    void handleError(Throwable error, String tag, Bundle bundle);

    void setRetryPresenter(MvpPresenter<?> presenter);
}
