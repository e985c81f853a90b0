package app.ui.multiselect

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import co.classplus.app.ui.common.utils.multipleselection.MultipleSelectionActivity

class SearchTextWatcher(private val activity: MultipleSelectionActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Clearing the field emits nothing. Whitespace-only text is not empty, so it emits ""
        // after trimming.
        if (!TextUtils.isEmpty(s))
            MultipleSelectionActivity.getSearchSubject(activity)?.onNext(s.toString().trim())
    }
}
