/*
 * Pushes the trimmed search text into the activity's search subject on every change; empty text is
 * not pushed, so clearing the field starts no search, and the other two callbacks do nothing.
 */
package app.chat.recipient

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity

class RecipientSearchWatcher(private val activity: SelectRecipientActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s)) {
            activity.getSearchSubject()?.onNext(s.toString().trim())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
