/*
 * Handles a successful delete. If the view is still attached, it hides the loader and reports the
 * deletion. The response body is not read.
 */
package app.ui.notifications.delete

import co.classplus.app.data.model.base.BaseResponseModel
import io.reactivex.functions.Consumer

class DeleteSuccessConsumer(private val presenter: DeleteNotificationPresenter<*>) : Consumer<BaseResponseModel> {
    override fun accept(response: BaseResponseModel) {
        if (!presenter.isViewAttached) return
        presenter.mvpView.hideLoading()
        presenter.mvpView.showDeleteSuccess()
    }
}
