package co.classplus.app.ui.base;

import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.network.retrofit.RetrofitException;

import app.data.DataManager;
import app.deeplink.ClipboardUtils;
import app.deeplink.rx.SchedulerProvider;
import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;

import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Holds the data manager, schedulers and subscriptions of a presenter and the view it serves.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void attachView(V view) {
        mvpView = view;
        view.setRetryPresenter(this);
    }

    @Override
    public void detachView() {
        compositeDisposable.clear();
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public V getView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * Shows a failed call on the view; its retry replays onRetry(bundle, tag).
     */
    public void handleError(RetrofitException error, Bundle bundle, String tag) {
        if (!isViewAttached()) {
            return;
        }
        mvpView.hideLoading();
        mvpView.handleError(error, tag, bundle);
    }

    @Override
    public void onRetry(Bundle bundle, String tag) {
    }

    // ---- notifications

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        return dataManager.getHelpVideos();
    }

    /**
     * True when the saved org settings hold any help video.
     */
    @Override
    public boolean isHelpVideoEnabled() {
        ArrayList<HelpVideoData> helpVideos = getHelpVideos();
        return helpVideos != null && !helpVideos.isEmpty();
    }

    // ---- chat window

    public int getCurrentUserId() {
        return dataManager.getUserId();
    }

    /**
     * Copies text through the view when the view is a screen.
     */
    public void copyToClipboard(String text) {
        if (mvpView instanceof BaseActivity) {
            ClipboardUtils.copyToClipboard((BaseActivity) mvpView, text);
        }
    }

    /**
     * Hook for a presenter that shows a message changed on the server; nothing by default.
     */
    public void updateMessage(String messageId) {
    }

    /**
     * Hook for a presenter that counts unread items; none by default.
     */
    public int getUnreadCount() {
        return 0;
    }
}
