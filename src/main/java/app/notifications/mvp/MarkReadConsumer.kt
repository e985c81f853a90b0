/*
 * Handles a successful single mark-as-read call: if the view is attached, it only hides the loader
 * and does not reload the list.
 */
package app.notifications.mvp

import co.classplus.app.data.model.base.BaseResponseModel
import io.reactivex.functions.Consumer

class MarkReadConsumer(private val presenter: NotificationPresenter<*>) : Consumer<BaseResponseModel> {
    override fun accept(baseData: BaseResponseModel) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
    }
}
