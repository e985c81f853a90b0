/*
 * Shows the refer-and-earn screen. It attaches the injected presenter in onCreate and detaches it
 * in onDestroy.
 */
package co.classplus.app.ui.tutor.referearn;

import android.os.Bundle;

import co.classplus.app.ui.base.BaseActivity;

import app.ui.base.MvpPresenter;
import app.ui.base.MvpView;

/**
 * Refer and earn; shows its title. Its presenter comes from the component.
 */
public class ReferEarnActivity extends BaseActivity {

    public MvpPresenter<MvpView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attachView, because presenter is null until the component
        // sets it.
        getActivityComponent().inject(this);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
