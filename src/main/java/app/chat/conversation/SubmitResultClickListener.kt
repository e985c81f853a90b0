/*
 * When the attached view is clicked, returns the activity's user types to the caller as RESULT_OK
 * and closes the activity.
 */
package app.chat.conversation

import android.app.Activity
import android.content.Intent
import android.view.View
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity
import java.io.Serializable

class SubmitResultClickListener(val activity: ShowAllFiltersActivity): View.OnClickListener{
    override fun onClick(view: View?) {
        val intent = Intent()
        // The cast fails for a non-null value that is not Serializable.
        intent.putExtra(FilterExtras.EXTRA_USER_TYPES, activity.getUserTypes() as Serializable?)
        // setResult must come before finish so that the result reaches the caller.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish()
    }
}
