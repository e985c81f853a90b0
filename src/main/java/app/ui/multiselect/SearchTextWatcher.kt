package app.ui.multiselect

import android.text.Editable
import android.text.TextWatcher
import co.classplus.app.ui.common.utils.multipleselection.MultipleSelectionActivity

class SearchTextWatcher(private val activity: MultipleSelectionActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every change is emitted trimmed; a cleared field emits "", which shows every item.
        MultipleSelectionActivity.getSearchSubject(activity)?.onNext(s?.toString()?.trim() ?: "")
    }
}
