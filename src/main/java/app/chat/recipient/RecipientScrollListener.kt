/*
 * Requests the next page of users once the list is scrolled to its last row, and only when no load
 * is running and the presenter reports another page, so repeated scroll events do not send
 * duplicate requests.
 */
package app.chat.recipient

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity

class RecipientScrollListener(private val activity: SelectRecipientActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Adding 1 turns the zero-based index into a count: with 20 rows and row 19 visible, 20
        // equals itemCount and a load starts.
        val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition() + 1
        // Load the next page once the last item is visible
        if (recyclerView.adapter != null && lastVisibleItem == recyclerView.adapter?.itemCount
                && !activity.presenter.isLoading() && activity.presenter.hasNextPage()) {
            activity.presenter.loadPage(activity.getGroupId(), false, activity.getSearchEditText()?.text.toString(), HashSet(activity.getSelectedIds().keys), HashSet(activity.getExcludedIds().keys), HashSet(activity.getDisabledIds().keys))
        }
    }
}
