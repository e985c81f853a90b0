/*
 * Each presenter keeps this contract with its view: it attaches and detaches the view, repeats a
 * failed call from its stored bundle, and reads the help-video settings.
 */
package app.ui.base;

import android.os.Bundle;

public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();

    /**
     * Repeats the call that failed under tag, from the bundle its error path stored.
     */
    void onRetry(Bundle bundle, String tag);

    // ---- notifications

    /**
     * The help videos of the org settings the splash saved, or null.
     */
    java.util.ArrayList<co.classplus.app.data.model.jwplayer.HelpVideoData> getHelpVideos();

    boolean isHelpVideoEnabled();
}
