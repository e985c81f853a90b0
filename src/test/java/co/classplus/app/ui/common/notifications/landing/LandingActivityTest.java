/*
 * Loads two landing screens from the server and picks the one that has primary params. It then
 * opens that screen's parameter sheet in a dialog and chooses NEET. The test checks that the form
 * row shows the chosen name and that the done button returns the screen code with the chosen
 * param's id under RESULT_OK.
 */
package co.classplus.app.ui.common.notifications.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.notifications.landing.SelectedLandingModel;
import co.nedstark.ede.R;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aScreenAndItsParameterFromTheSheetReturnToTheForm() {
        rule.server.enqueue(new MockResponse().setBody("{\"data\":[{\"screen\":\"SCREEN_PAYMENTS\",\"name\":\"Payments\"},"
                + "{\"screen\":\"COURSE_DETAILS\",\"name\":\"Course details\",\"primaryParams\":[{\"id\":21,\"name\":\"JEE\"},{\"id\":22,\"name\":\"NEET\"}]}]}"));
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ViewGroup screens = activity.findViewById(R.id.ll_landing_screens);
        // Child 1 is the second screen in the reply, the one with primary params, so rows follow
        // the server order.
        View course = screens.getChildAt(1);
        // The screen's radio button must be selected before its parameter row is used.
        course.findViewById(R.id.rb_screen).performClick();
        View param = course.findViewById(R.id.ll_primary_param);
        param.performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_params);
        // Index 2 in the sheet lands on NEET, the second param, as the assertion below expects.
        sheet.getChildAt(2).performClick();
        // Runs the pending main-looper work before the row's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NEET", ((TextView) param.findViewById(R.id.tvParamName)).getText().toString());

        activity.findViewById(R.id.btn_landing_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectedLandingModel model = shadowOf(activity).getResultIntent().getParcelableExtra("param_landing_model");
        assertEquals("COURSE_DETAILS", model.getScreen());
        // 22 is NEET's id in the reply, so the returned model carries the picked param, not the
        // first one.
        assertEquals(22, model.getPrimaryParam().getId());
    }
}
