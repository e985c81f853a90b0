/*
 * Presenter for the recipient picker. loadPage records the group and the ids to leave out, and
 * both loadPage and refreshList go through load, which sends those values with every page. The
 * group and the left-out set from the last loadPage therefore stay in force for later searches and
 * retries. Paging state (offset, hasNext, loading, request) works as in the other list presenters,
 * and addParticipants posts the chosen users' ids to a group.
 */
package app.chat.recipient

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Pages the users the current user may pick, 20 at a time, searched by name; the excluded and
 * disabled ids and, for a group, its members are left out. Also adds the chosen users to a group.
 */
class RecipientPresenter<V : SelectRecipientView>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                                  compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelectRecipientPresenter<V> {
    private var loading = false
    private var hasNext = true
    private var offset = 0
    /**
     * The value is -1 until loadPage sets a group. load sends no group for any value of 0 or less.
     */
    private var group = -1
    /**
     * Replaced, not added to, on each loadPage.
     */
    private var leftOut = HashSet<Int>()
    private var request: Disposable? = null

    override fun isLoading() = loading

    override fun hasNextPage() = hasNext

    /** The permissions of the array that are not granted yet. */
    fun checkPermissions(permissions: Array<String>): Array<String> =
        permissions.filter { mvpView?.hasPermission(it) != true }.toTypedArray()

    override fun loadPage(currentGroup: Int, remove: Boolean, s: String, selectedIds: HashSet<Int>, excludedIds: HashSet<Int>,
                          disabledIds: HashSet<Int>) {
        group = currentGroup
        // The set is a union. For example, excluded {4,5} and disabled {5,9} give {4,5,9}, so an
        // id in both sets is sent once.
        leftOut = HashSet(excludedIds + disabledIds)
        load(remove, s)
    }

    /** Loads the first page again, with the search text only when isSearch. */
    override fun refreshList(isSearch: Boolean, search: String?, recipientType: String?) {
        // A refresh that is not a search clears the search text, and a null search counts as
        // empty.
        load(true, if (isSearch) search ?: "" else "")
    }

    private fun load(reset: Boolean, search: String) {
        if (reset) {
            request?.dispose()
            offset = 0
        }
        loading = true
        // A group above 0 is sent as its id and anything else as null. The left-out set is joined
        // as "4,5,9", and an empty set becomes an empty string.
        request = dataManager.getChatUsers(dataManager.accessToken, if (group > 0) group else null, search,
            leftOut.joinToString(","), offset, PAGE_SIZE)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ page ->
                loading = false
                offset += page.list.size
                hasNext = offset < page.totalCount
                // A reset replaces the shown list and a next page appends to it.
                if (isViewAttached) mvpView.showUsers(!reset, page.list)
            }, { error ->
                loading = false
                val bundle = Bundle()
                bundle.putBoolean("reset", reset)
                bundle.putString("search", search)
                handleError(error as? RetrofitException, bundle, TAG_USERS)
            })
        compositeDisposable.add(request!!)
    }

    override fun addParticipants(currentGroup: Int, selectedIds: HashMap<Int, ChatUser>?, ref: Int) {
        val ids = JsonArray()
        // Only the map's keys, the user ids, go to the server. A null map sends an empty
        // participantList.
        selectedIds?.keys?.forEach { ids.add(it) }
        val body = JsonObject()
        body.add("participantList", ids)
        mvpView.showLoading()
        compositeDisposable.add(dataManager.addParticipants(dataManager.accessToken, currentGroup, body)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                if (isViewAttached) {
                    mvpView.hideLoading()
                    mvpView.onRecipientsAdded()
                }
            }, { error -> handleError(error as? RetrofitException, null, TAG_ADD) }))
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        // Only page loads are replayed. A failed add (TAG_ADD) comes with a null Bundle and is
        // skipped.
        if (bundle != null && tag == TAG_USERS) load(bundle.getBoolean("reset"), bundle.getString("search")!!)
    }

    companion object {
        const val PAGE_SIZE = 20
        const val TAG_USERS = "Chat_Users_API"
        const val TAG_ADD = "Add_Participants_API"
    }
}
