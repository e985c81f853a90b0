/*
 * Handles the confirm tap of the multiple-selection screen. It requires at least two selected
 * items and copies the adapter's selections into the activity's selected list. It then returns
 * both the selectable and selected lists as Parcelable extras with RESULT_OK and finishes.
 */
package app.ui.multiselect

import android.app.Activity
import android.content.Intent
import android.view.View
import co.classplus.app.ui.common.utils.multipleselection.MultipleSelectionActivity

class ConfirmClickListener(private val activity: MultipleSelectionActivity, private val adapter: SelectableAdapter) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (adapter.selectedItems.size < 2) {
            activity.showToast("Select atleast two batch(s).")
            return
        }
        // Cleared first so the result holds only the adapter's current selections; their order
        // follows HashMap iteration, not the order they were picked.
        MultipleSelectionActivity.getSelectedItems(activity).clear()
        for (entry in adapter.selectedItems.entries) {
            MultipleSelectionActivity.getSelectedItems(activity).add(entry.value)
        }
        val returnIntent = Intent()
        returnIntent.putParcelableArrayListExtra(
            MultipleSelectionActivity.EXTRA_SELECTABLE_ITEMS,
            MultipleSelectionActivity.getSelectableItems(
                activity
            )
        )
        returnIntent.putParcelableArrayListExtra(
            MultipleSelectionActivity.EXTRA_SELECTED_ITEMS,
            MultipleSelectionActivity.getSelectedItems(
                activity
            )
        )
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
    }

}
