package app.chat.conversation

import app.ui.base.MvpView
import co.classplus.app.data.model.base.NameId

interface FiltersView : MvpView {
    fun showFilters(loadMore: Boolean, filters: ArrayList<NameId>)
}
