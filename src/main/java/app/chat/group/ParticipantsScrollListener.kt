/*
 * Pages the participant list. On each scroll it checks whether the last row is visible. When no
 * load is running, more pages exist and the mode is not 1, it loads the next page using the
 * current trimmed search text.
 */
package app.chat.group

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity

class ParticipantsScrollListener(private val activity: CreateGroupActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Adding 1 turns an index into a count: with 20 rows, a last visible index of 19 gives 20,
        // which equals itemCount.
        val lastVisiblePosition: Int = layoutManager.findLastVisibleItemPosition() + 1
        val totalItemCount: Int? = recyclerView.adapter?.itemCount
        // Load the next page once the last item is visible, except in mode 1
        if (lastVisiblePosition == totalItemCount && !activity.presenter.isLoading() && activity.presenter.hasMore()
                && activity.mode != 1) {
            activity.presenter.loadParticipants(false, activity.conversationId, activity.searchEditText?.text.toString().trim())
        }
    }
}
