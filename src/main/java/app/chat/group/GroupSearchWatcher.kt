/*
 * Pushes each edit of the search box, trimmed, into the activity's search subject. If the subject
 * is null, the text is dropped.
 */
package app.chat.group

import android.text.Editable
import android.text.TextWatcher
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity

class GroupSearchWatcher(private val activity: CreateGroupActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.searchSubject?.onNext(s.toString().trim())
    }

    override fun afterTextChanged(s: Editable?) {}
}
