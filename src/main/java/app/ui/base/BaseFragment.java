/*
 * Every MvpView call is forwarded to the host activity when that activity is a BaseActivity. When
 * the fragment is detached or hosted elsewhere, each call quietly does nothing, and
 * isNetworkConnected reports false. Swipe-refresh calls act on the fragment's own view instead.
 * The presenter stored through setRetryPresenter is handed along with every error, so the retry
 * reaches it.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.base.BaseActivity;

/**
 * A fragment screen: the component, setupViews once its view exists, and the view members, shown
 * through its BaseActivity; a retry goes to this fragment's presenter.
 */
public class BaseFragment extends Fragment implements MvpView {

    /**
     * Null until setRetryPresenter is called, and handleError passes it on as it stands.
     */
    private MvpPresenter<?> retryPresenter;

    public AppComponent getActivityComponent() {
        // The component comes from the application, not the activity, so all screens share the one
        // created in ClassplusApplication.onCreate. requireActivity throws when the fragment is
        // not attached.
        return ((ClassplusApplication) requireActivity().getApplication()).getComponent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so setupViews in a subclass always receives the view that was just
        // created.
        setupViews(view);
    }

    /**
     * Called once the fragment's view exists.
     */
    protected void setupViews(View view) {
    }

    @Nullable
    private BaseActivity baseActivity() {
        // Checked anew on every call, because the host can change or go away over the fragment's
        // life.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public void showLoading() {
        if (baseActivity() != null) baseActivity().showLoading();
    }

    @Override
    public void hideLoading() {
        if (baseActivity() != null) baseActivity().hideLoading();
    }

    @Override
    public void hideProgress() {
        // Same as hideLoading. There is no separate progress indicator.
        hideLoading();
    }

    @Override
    public void showSwipeRefresh() {
        // With no view, before onCreateView or after onDestroyView, the call is skipped.
        if (getView() != null) BaseActivity.setRefreshing(getView(), true);
    }

    @Override
    public void hideSwipeRefresh() {
        if (getView() != null) BaseActivity.setRefreshing(getView(), false);
    }

    @Override
    public void showToast(String message) {
        if (baseActivity() != null) baseActivity().showToast(message);
    }

    @Override
    public void showError(String message) {
        if (baseActivity() != null) baseActivity().showError(message);
    }

    @Override
    public void onSuccess() {
        if (baseActivity() != null) baseActivity().onSuccess();
    }

    @Override
    public boolean isNetworkConnected() {
        // Reports false without a BaseActivity host, even when the network is up.
        return baseActivity() != null && baseActivity().isNetworkConnected();
    }

    @Override
    public void handleError(Throwable error, String tag, Bundle bundle) {
        // showRetryError takes the presenter second, so tag and bundle move one place along
        // compared with this method's arguments.
        if (baseActivity() != null) baseActivity().showRetryError(error, retryPresenter, tag, bundle);
    }

    @Override
    public void setRetryPresenter(MvpPresenter<?> presenter) {
        retryPresenter = presenter;
    }
}
