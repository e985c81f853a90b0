package co.classplus.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.network.retrofit.RetrofitException;
import co.classplus.app.di.AppComponent;
import co.nedstark.ede.R;

import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;

/**
 * The screens' base: the component, a loading dialog, toasts, swipe refresh, the network check
 * and error dialogs whose retry replays the failed call on the presenter.
 */
public class BaseActivity extends AppCompatActivity implements MvpView {

    private ProgressDialog progressDialog;
    private MvpPresenter<?> retryPresenter;

    public AppComponent getActivityComponent() {
        return ((ClassplusApplication) getApplication()).getComponent();
    }

    @Override
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showSwipeRefresh() {
        setRefreshing(getWindow().getDecorView(), true);
    }

    @Override
    public void hideSwipeRefresh() {
        setRefreshing(getWindow().getDecorView(), false);
    }

    /**
     * Sets the first SwipeRefreshLayout found under view.
     */
    public static boolean setRefreshing(View view, boolean refreshing) {
        if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setRefreshing(refreshing);
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (setRefreshing(group.getChildAt(i), refreshing)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onSuccess() {
        showToast(getString(R.string.done));
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void handleError(Throwable error, String tag, Bundle bundle) {
        showRetryError(error, retryPresenter, tag, bundle);
    }

    @Override
    public void setRetryPresenter(MvpPresenter<?> presenter) {
        retryPresenter = presenter;
    }

    /**
     * An expired session (401) asks to log in again; a network failure and any other error offer
     * a retry, which calls presenter.onRetry(bundle, tag).
     */
    public void showRetryError(Throwable error, MvpPresenter<?> presenter, String tag, Bundle bundle) {
        hideLoading();
        RetrofitException retrofitError = error instanceof RetrofitException ? (RetrofitException) error : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (retrofitError != null && retrofitError.getStatusCode() == 401) {
            builder.setMessage(R.string.error_session_expired).setPositiveButton(android.R.string.ok, null);
        } else {
            boolean network = retrofitError != null && retrofitError.getKind() == RetrofitException.Kind.NETWORK;
            builder.setMessage(network ? R.string.error_no_internet : R.string.error_generic)
                    .setNegativeButton(android.R.string.cancel, null);
            if (presenter != null) {
                builder.setPositiveButton(R.string.retry, (dialog, which) -> presenter.onRetry(bundle, tag));
            }
        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
