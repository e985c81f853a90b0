/*
 * Presenter for the filters screen. refreshList fetches one page through DataManager on the io
 * scheduler and hands it to the view on the ui scheduler. offset, hasNext and loading carry over
 * between calls, so a scroll listener can check isLoading and hasNextPage before it asks for more.
 * On failure the call's arguments are saved in a Bundle, and onRetry replays the same call from
 * it.
 */
package app.chat.conversation

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Pages the chat's user-type filters, 20 at a time. A search (isSearch) starts again from the
 * first page; otherwise the next page is appended.
 */
class FiltersPresenter<V : FiltersView>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                        compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {
    private var loading = false
    private var hasNext = true
    private var offset = 0
    /**
     * The page call that is still running, kept so that a new search can cancel just that call.
     */
    private var request: Disposable? = null

    fun isLoading() = loading

    fun hasNextPage() = hasNext

    /** filters: the chosen types as a JSON array, which the server marks selected. */
    fun refreshList(isSearch: Boolean, filters: String, search: String?) {
        // A new search cancels any page still in flight, so its late result cannot be appended to
        // the new list, and starts again at offset 0.
        if (isSearch) {
            request?.dispose()
            offset = 0
        }
        loading = true
        request = dataManager.getChatFilters(dataManager.accessToken, filters, search, offset, PAGE_SIZE)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ page ->
                loading = false
                offset += page.list.size
                // For example, with totalCount 45 the pages of 20, 20 and 5 bring offset to 20, 40
                // and 45, and only the last page sets hasNext to false.
                hasNext = offset < page.totalCount
                // The offset and hasNext values change even when no view is attached, and only the
                // display is skipped.
                if (isViewAttached) mvpView.showFilters(!isSearch, page.list)
            }, { error ->
                loading = false
                val bundle = Bundle()
                bundle.putBoolean("isSearch", isSearch)
                bundle.putString("filters", filters)
                bundle.putString("search", search)
                handleError(error as? RetrofitException, bundle, TAG_FILTERS)
            })
        // The call is also added to the composite, so clearing the composite ends it as well.
        compositeDisposable.add(request!!)
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        if (bundle != null && tag == TAG_FILTERS) {
            // Only failures tagged TAG_FILTERS are replayed, with the same search mode, filters
            // and text.
            refreshList(bundle.getBoolean("isSearch"), bundle.getString("filters")!!, bundle.getString("search"))
        }
    }

    companion object {
        const val PAGE_SIZE = 20
        const val TAG_FILTERS = "Chat_Filters_API"
    }
}
