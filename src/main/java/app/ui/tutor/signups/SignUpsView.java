/*
 * Callbacks that the sign-ups presenter calls after each request, plus getActivity. The presenter
 * uses getActivity to look up the country code when it formats mobile numbers.
 */
package app.ui.tutor.signups;

import co.classplus.app.data.model.base.BatchBaseModel;
import co.classplus.app.data.model.signups.SignUpsModel;
import co.classplus.app.ui.base.BaseActivity;

import app.ui.base.MvpView;

import java.util.ArrayList;

public interface SignUpsView extends MvpView {

    void setSearching(boolean searching);

    void showBatches(ArrayList<BatchBaseModel> batches);

    void showSignUps(boolean clearExisting, SignUpsModel response);

    void refreshStudentList();

    void closeContactsScreen();

    void showInvalidMobileError();

    /*
      Utility function to get activity object from view.
    */
   BaseActivity getActivity();
}
