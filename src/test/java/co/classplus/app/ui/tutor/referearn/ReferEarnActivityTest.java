/*
 * Opens the refer-and-earn screen under Robolectric and checks that its presenter holds that same
 * activity as its view and that the title reads "Refer and earn".
 */
package co.classplus.app.ui.tutor.referearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import co.classplus.app.ui.base.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferEarnActivityTest {

    @Test
    public void opensWithItsPresenterInjectedAndAttached() {
        ReferEarnActivity activity = Robolectric.buildActivity(ReferEarnActivity.class).setup().get();
        // getMvpView is reached through the cast to BasePresenter, so the test throws
        // ClassCastException if presenter is not a BasePresenter.
        assertSame(activity, ((BasePresenter<?>) activity.presenter).getMvpView());
        assertEquals("Refer and earn", activity.getTitle().toString());
    }
}
