/*
 * Loads the next page of notifications when the user scrolls to the end of the panel's list. Each
 * scroll event checks whether the last item is visible and whether the presenter allows another
 * request, then asks the panel's presenter for more.
 */
package app.notifications.mvp

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds

class InfiniteScrollListener(private val panel: NotificationPanelFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val mLayoutManager : LinearLayoutManager  = recyclerView.layoutManager as LinearLayoutManager
        // Adding one turns the last visible index into a count: with 20 items, the last index 19
        // gives 20, which equals itemCount. If nothing is visible, NO_POSITION (-1) gives 0, which
        // matches an empty adapter.
        val mCurrentVisibleItemPos : Int  = mLayoutManager.findLastVisibleItemPosition() + 1

        // The isLoading check stops repeated scroll events from sending duplicate requests. If the
        // RecyclerView has no adapter, the right side is null and the test fails.
        if (mCurrentVisibleItemPos == (panel.requireView().findViewById<RecyclerView>(ViewIds.rv_notification)?.adapter?.itemCount) &&
            !panel.presenter.isLoading() &&
            panel.presenter.isHasMore()
        ) {
            // Passing false asks for the next page to be appended rather than replacing the list.
            panel.presenter.loadNotifications(false, panel.viewType)
        }
    }
}
