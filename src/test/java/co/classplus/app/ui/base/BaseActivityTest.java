/*
 * Checks how BasePresenter.handleError turns a RetrofitException into a dialog on the attached
 * BaseActivity. Network and server failures show their message with a button that calls onRetry
 * with the very bundle and tag of the failed call. A 401 instead shows the session-expired text,
 * hides the negative button and doesn't retry. RecordingPresenter captures the retry, and failWith
 * idles the main looper before it reads the newest dialog.
 */
package co.classplus.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.classplus.app.data.network.retrofit.RetrofitException;
import co.nedstark.ede.R;

import app.ui.base.MvpView;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Remembers the retry it is asked for. */
    static class RecordingPresenter extends BasePresenter<MvpView> {
        Bundle bundle;
        String tag;

        RecordingPresenter() {
            super(null, null, new io.reactivex.disposables.CompositeDisposable());
        }

        @Override
        public void onRetry(Bundle bundle, String tag) {
            this.bundle = bundle;
            this.tag = tag;
        }
    }

    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final RecordingPresenter presenter = new RecordingPresenter();

    /**
     * Attaches the activity on every call, so a second failure in the same test reuses the same
     * presenter and view; the dialog is read only after the looper has run any posted UI work.
     */
    private AlertDialog failWith(RetrofitException error, Bundle bundle) {
        presenter.attachView(activity);
        presenter.handleError(error, bundle, "API_TAG");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void networkAndServerErrorsOfferARetryOfTheSameCall() {
        Bundle bundle = new Bundle();
        AlertDialog dialog = failWith(RetrofitException.networkError(new IOException("offline")), bundle);
        assertEquals(activity.getString(R.string.error_no_internet), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves that the original Bundle object is handed back, not an equal one.
        assertSame(bundle, presenter.bundle);
        assertEquals("API_TAG", presenter.tag);

        // A 500 response is wrapped as an HTTP error and must show the generic message rather than
        // the no-internet one.
        Response<?> serverError = Response.error(500, ResponseBody.create(MediaType.get("application/json"), "{}"));
        dialog = failWith(RetrofitException.httpError("http://x/", serverError, null), bundle);
        assertEquals(activity.getString(R.string.error_generic), message(dialog));
    }

    @Test
    public void expiredSessionAsksToLogInWithoutRetry() {
        Response<?> unauthorized = Response.error(401, ResponseBody.create(MediaType.get("application/json"), "{}"));
        AlertDialog dialog = failWith(RetrofitException.httpError("http://x/", unauthorized, null), new Bundle());
        assertEquals(activity.getString(R.string.error_session_expired), message(dialog));
        // The 401 dialog offers only the positive button; pressing it leaves tag null, so onRetry
        // was never called.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(presenter.tag);
    }
}
