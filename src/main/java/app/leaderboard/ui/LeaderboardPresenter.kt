/*
 * Loads leaderboard pages by offset and fetches the filter's batch list, reporting both to the
 * attached view. loadLeaderboard sets loading, resets offset and hasMore on clearing calls, and on
 * success advances offset by the response's size and clears hasMore when that size is 0; the view
 * clears loading in showLeaderboard. Failures carry the request's arguments in a Bundle so onRetry
 * can repeat the call.
 */
package app.leaderboard.ui

import android.os.Bundle
import app.data.DataManager
import app.deeplink.StringUtils
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LeaderboardPresenter<V: LeaderboardView>@Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
:BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), LeaderboardMvpPresenter<V>{

    /**
     * Default page size; a limit other than -1 replaces it, and the new value persists for later
     * calls, retries included.
     */
    private var pageSize = 20
    private var offset = 0
    private var loading = false
    private var hasMore = true

    override fun setLoading(isLoading: Boolean) {
        this.loading = isLoading
    }

    fun setHasMore(hasMore:Boolean){
        this.hasMore = hasMore
    }

    /**
     * Used by clearing loads so paging restarts at offset 0 and scrolling can request pages again.
     */
    fun resetPagination() {
        offset = 0
        setHasMore(true)
    }

    override fun isHasMore(): Boolean {
        return hasMore
    }

    override fun isLoading(): Boolean {
      return loading
    }

    override fun loadLeaderboard(clearExisting:Boolean, testId:Int, batchTestId:Int, batchIds:HashSet<Int>, limit:Int) {
        mvpView.showSwipeRefresh()
        // The loading flag stays set until the view calls setLoading(false) in showLeaderboard, or
        // the request fails or brings no data.
        setLoading(true)

        // Example: limit 10 sets pageSize to 10, so pages are requested at offsets 0, 10, 20 while
        // each response reports size 10.
        if(limit != -1) pageSize = limit

        if(clearExisting) resetPagination()

        // A batchTestId of -1 becomes null here, and the batch id set is joined by
        // StringUtils.joinIds before the request.
        compositeDisposable.add(dataManager.getLeaderboard(
            dataManager.accessToken,
            testId,
            pageSize,
            offset,
            batchTestId.takeIf { it != -1 }?.toString(),
            StringUtils.joinIds(batchIds)
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                mvpView.hideLoading()
                mvpView.hideSwipeRefresh()
                // A null data field only releases the loading flag; rows and offset stay as they
                // are.
                if(it.data != null){
                    // Only a reported size of 0 stops paging; a null size neither stops it nor
                    // moves the offset.
                    if(it.size?.toInt() ==0) setHasMore(false)

                    mvpView.showLeaderboard(clearExisting,it.data)
                    // Moves by the size the server reported, e.g. from 0 to 20 after a full first
                    // page.
                    offset += (it.size?.toInt() ?: 0)

                } else setLoading(false)
            }, {
                setLoading(false)
                mvpView.hideSwipeRefresh()

                mvpView.hideLoading()
              // Carries the call's arguments so onRetry can repeat the same request.
              val bundle =   Bundle().apply {
                  putBoolean("PARAM_TO_CLEAR",clearExisting)
                  putInt("PARAM_TEST_ID", testId)
                  putInt("PARAM_BATCH_TEST_ID", batchTestId)
                  putSerializable("PARAM_BATCH_ID_ARRAY", batchIds)
              }
                // The API name given here is the one onRetry matches to rebuild the call.
                mvpView.handleError(it, "API_GET_LEADERBOARD", bundle)

            })
        )
    }

    /**
     * Loads the batches of the filter and hands them to showNameIds.
     */
    override fun fetchBatches() {
        compositeDisposable.add(dataManager.getLeaderboardBatches(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ if (isViewAttached) mvpView.showNameIds(it) },
                { handleError(it as? RetrofitException, Bundle(), "API_GET_BATCHES") }))
    }

    override fun onRetry(data: Bundle?, apiName: String?) {
        // Batches are retried with no arguments.
        if (apiName == "API_GET_BATCHES") fetchBatches()
        if(apiName == "API_GET_LEADERBOARD"){
            if(data != null){
                val shouldClear = data.getBoolean("PARAM_TO_CLEAR")
                val testId = data.getInt("PARAM_TEST_ID")
                val batchTestId = data.getInt("PARAM_BATCH_TEST_ID")
                val selectedBatchIds = data.getSerializable("PARAM_BATCH_ID_ARRAY") as HashSet<Int>
                // The limit is not kept in the bundle; passing the current pageSize reuses the
                // size set by the failed call.
                loadLeaderboard(shouldClear, testId, batchTestId, selectedBatchIds, pageSize)
            }
        }
    }
}
