/*
 * Loads the next page when the list is scrolled to its last item, passing the activity's current
 * filters and search text to the presenter.
 */
package app.chat.conversation

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity
import app.ViewIds

class LoadMoreScrollListener (val activity: ShowAllFiltersActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val manager = recyclerView.layoutManager as LinearLayoutManager
        // This is true once the last item shows, e.g. index 19 of 20 items. A null adapter makes
        // the count null and the test false.
        if(manager.findLastVisibleItemPosition()+ 1 == recyclerView.adapter?.itemCount){
            // These checks stop repeated scroll events at the bottom from starting a request while
            // one is running or when no page remains.
            if(!activity.getPresenter().isLoading() && activity.getPresenter().hasNextPage()){
                activity.getPresenter().refreshList(false, activity.getFiltersArray().toString(),activity.findViewById<SearchView>(
                    ViewIds.search_view).query.toString())
            }
        }
    }
}
