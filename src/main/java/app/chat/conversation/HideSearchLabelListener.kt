/*
 * Hides the activity's search label when the attached view is clicked.
 */
package app.chat.conversation

import android.view.View
import android.widget.TextView
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity
import app.ViewIds

class HideSearchLabelListener(val activity: ShowAllFiltersActivity): View.OnClickListener{
    override fun onClick(view: View?) {
        activity.findViewById<TextView>(ViewIds.tv_search).visibility= View.GONE
    }
}
