/*
 * Refreshes the presenter's list on every change to the search text, with the activity's filters
 * and the new text as the query. Submitting does nothing more.
 */
package app.chat.conversation

import android.text.TextUtils
import androidx.appcompat.widget.SearchView
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity

class SearchQueryListener(val activity: ShowAllFiltersActivity):SearchView.OnQueryTextListener{
    override fun onQueryTextChange(newText: String): Boolean {
        // Cleared text refreshes with a null query, but only once the filters adapter exists.
        if(TextUtils.isEmpty(newText)){
            if(activity.getFiltersAdapter() != null)
                activity.getPresenter().refreshList(true, activity.getFiltersArray().toString(),null)
        }else{
            activity.getPresenter().refreshList(true, activity.getFiltersArray().toString(),newText)
        }
        return true
    }

    /**
     * Returning false leaves the submit to SearchView's default handling.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        //do nothing
        return false
    }
}
