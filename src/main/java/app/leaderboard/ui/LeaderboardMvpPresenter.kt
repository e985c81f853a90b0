/*
 * Declares the leaderboard presenter: paged loading with loading and has-more flags the view
 * polls, plus fetching the filter's batches.
 */
package app.leaderboard.ui

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface LeaderboardMvpPresenter<V: MvpView>: MvpPresenter<V>{
    fun loadLeaderboard(clearExisting:Boolean,testId:Int, batchTestId:Int, batchIds:HashSet<Int>, limit:Int)
    fun setLoading(loading:Boolean)
    fun isLoading():Boolean
    fun isHasMore(): Boolean
    fun fetchBatches()
}
