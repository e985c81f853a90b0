/*
 * Presenter behind the group screen. loadParticipants pages the members with the same offset,
 * hasNext and loading scheme as the other list presenters, and it remembers the last search text.
 * Every edit goes through change, which on success reloads from the first page with that
 * remembered search, so the list shows the edit and keeps its filter. A failed participant load
 * saves its arguments in a Bundle for onRetry. A failed edit or creation carries no Bundle, so
 * onRetry ignores it.
 */
package app.chat.group

import android.os.Bundle
import app.data.DataManager
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Creates a group, and for an existing one pages its participants (20 at a time, searched by
 * name), renames it, removes a participant and turns a participant's replies on or off. After a
 * change the participants load again.
 */
class GroupPresenter<V : CreateGroupView>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                          compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {
    private var loading = false
    private var hasNext = true
    private var offset = 0
    /**
     * The last search text given to loadParticipants, which change reuses when it reloads the
     * list.
     */
    private var search = ""
    private var request: Disposable? = null

    fun isLoading() = loading

    fun hasMore() = hasNext

    /** reset: from the first page, for a new search; else the next page. */
    fun loadParticipants(reset: Boolean, conversationId: Int, search: String) {
        if (reset) {
            request?.dispose()
            offset = 0
            // Only a reset shows the list spinner. Paging further keeps the current rows on
            // screen.
            mvpView?.showParticipantsLoading()
        }
        // The search is stored before the call, so change reloads with this search even if this
        // load fails.
        this.search = search
        loading = true
        request = dataManager.getParticipants(dataManager.accessToken, conversationId, search, offset, PAGE_SIZE)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ page ->
                loading = false
                offset += page.list.size
                hasNext = offset < page.totalCount
                // The counters above move on even with no view attached. Only the display is
                // skipped.
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // An empty first page shows the empty state. An empty later page still goes to
                // showParticipants as an append (!reset), so the rows already shown stay.
                if (reset && page.list.isEmpty()) mvpView.showEmptyState() else mvpView.showParticipants(page, !reset)
            }, { error ->
                loading = false
                val bundle = Bundle()
                bundle.putBoolean("reset", reset)
                bundle.putInt("conversationId", conversationId)
                bundle.putString("search", search)
                handleError(error as? RetrofitException, bundle, TAG_PARTICIPANTS)
            })
        compositeDisposable.add(request!!)
    }

    fun createGroup(type: Int, name: String, participants: ArrayList<Int>) {
        // The body is conversationType, conversationName and participantList. For example,
        // participants [3, 8] become participantList [3,8].
        val ids = JsonArray()
        participants.forEach { ids.add(it) }
        val body = JsonObject()
        body.addProperty("conversationType", type)
        body.addProperty("conversationName", name)
        body.add("participantList", ids)
        mvpView.showLoading()
        compositeDisposable.add(dataManager.startConversation(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (isViewAttached) {
                    mvpView.hideLoading()
                    // The new conversation's id comes from the server response, not from the
                    // arguments.
                    mvpView.onGroupCreated(response.conversationDetail.conversationId)
                }
            }, { error -> handleError(error as? RetrofitException, null, TAG_CHANGE) }))
    }

    fun updateGroupName(conversationId: Int, name: String) {
        val body = JsonObject()
        body.addProperty("conversationName", name)
        // The body holds only conversationName. Success and failure are handled in change.
        change(conversationId, dataManager.updateGroupName(dataManager.accessToken, conversationId, body))
    }

    /**
     * This sends no body: the ids travel as call arguments.
     */
    fun removeParticipant(conversationId: Int, userId: Int) =
        change(conversationId, dataManager.removeParticipant(dataManager.accessToken, conversationId, userId))

    fun updateReplyPermission(conversationId: Int, userId: Int, canReply: Int) {
        val body = JsonObject()
        body.addProperty("canReply", canReply)
        // canReply is sent as the Int the caller gives, in a body holding only that field.
        change(conversationId, dataManager.updateReplyPermission(dataManager.accessToken, conversationId, userId, body))
    }

    /** Runs a change of the group, shows the server's message and loads the participants again. */
    private fun change(conversationId: Int, call: Observable<JsonObject>) {
        mvpView.showLoading()
        compositeDisposable.add(call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // If the response has no "message" member, get returns null and showMessage
                // receives null.
                mvpView.showMessage(response.get("message")?.asString)
                // The reload is a reset: the pending page is disposed and offset goes back to 0,
                // so the edit shows from the top.
                loadParticipants(true, conversationId, search)
            }, { error -> handleError(error as? RetrofitException, null, TAG_CHANGE) }))
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        if (bundle != null && tag == TAG_PARTICIPANTS) {
            // Only participant loads are replayed. Failures tagged TAG_CHANGE arrive with a null
            // Bundle and stop at the first check.
            loadParticipants(bundle.getBoolean("reset"), bundle.getInt("conversationId"), bundle.getString("search")!!)
        }
    }

    companion object {
        const val PAGE_SIZE = 20
        const val TAG_PARTICIPANTS = "Group_Participants_API"
        const val TAG_CHANGE = "Group_Change_API"
    }
}
