/*
 * Filters the recipient adapter by name as the search text changes, then refreshes the activity's
 * list.
 */
package app.ui.notifications.recipients

import android.text.TextUtils
import androidx.appcompat.widget.SearchView
import co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity

class SearchQueryListener(val activity: RecipientDetailsActivity): SearchView.OnQueryTextListener {

    /**
     * Returning false leaves submit handling to the search view.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Empty text clears the filter by passing null.
        if (TextUtils.isEmpty(newText)) {
            if (activity.adapter != null) {
                activity.adapter.filterByName(null)
            }
        } else {
            activity.adapter?.filterByName(newText)
        }

        // The list is refreshed even when the adapter is null.
        RecipientDetailsActivity.updateList(activity)
        return true
    }

}
