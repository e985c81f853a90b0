package app.leaderboard.ui

import android.os.Bundle

import co.classplus.app.data.network.retrofit.RetrofitException

import io.reactivex.functions.Consumer

import java.util.HashSet

/**
 * Error path of the leaderboard fetch; it hands handleError the original request's arguments so
 * the failed call can be described.
 */
class LeaderboardErrorHandler(private val presenter: LeaderboardPresenter<*>, private val clearExisting: Boolean
                              , private val testId: Int, private val batchTestId: Int, private val batchIds: HashSet<Int>) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Nothing is shown once the view has detached.
        if (!presenter.isViewAttached) {
            return
        }

        presenter.view.hideProgress()
        val error = throwable as? RetrofitException
        // a 406 response is not passed on to the error handling
        if (error?.statusCode != 406) {
            presenter.view.showError()
            // The keys and "API_GET_LEADERBOARD" tag must match what handleError expects.
            val args = Bundle()
            args.putBoolean("PARAM_TO_CLEAR", clearExisting)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            args.putSerializable("PARAM_BATCH_ID_ARRAY", batchIds)
            presenter.handleError(error, args, "API_GET_LEADERBOARD")
        }
    }
}
