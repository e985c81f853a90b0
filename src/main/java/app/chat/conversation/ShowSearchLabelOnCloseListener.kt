/*
 * Shows the search label again when the SearchView closes. Returning false lets SearchView still
 * run its default close handling.
 */
package app.chat.conversation

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity
import app.ViewIds

class ShowSearchLabelOnCloseListener(val activity: ShowAllFiltersActivity): SearchView.OnCloseListener{
    override fun onClose(): Boolean {
        activity.findViewById<TextView>(ViewIds.tv_search).visibility= View.VISIBLE
        return false
    }
}
