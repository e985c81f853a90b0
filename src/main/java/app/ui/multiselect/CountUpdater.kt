/*
 * Toggles the header, the empty-state layout and the announcement button according to the count
 * the adapter reports.
 */
package app.ui.multiselect

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ViewIds
import co.classplus.app.ui.common.utils.multipleselection.MultipleSelectionActivity

class CountUpdater(private val activity : MultipleSelectionActivity) : SelectableAdapter.Interaction {

    override fun onCountChanged(count: Int) {
        // The count passed by SelectableAdapter.filter is the number of visible items, not
        // selections. For example, 3 shows "BATCHES (3)", hides ll_no_chat and shows the button,
        // while 0 hides the header and button and shows ll_no_chat.
        if(count > 0){
            activity.findViewById<TextView>(ViewIds.tv_header).apply {
                visibility = View.VISIBLE
                text = "BATCHES" + " ($count)"
            }
            activity.findViewById<LinearLayout>(ViewIds.ll_no_chat).visibility =
                View.GONE
            activity.findViewById<Button>(ViewIds.btn_create_batch_announcement).visibility =
                View.VISIBLE
        }else{
            activity.findViewById<TextView>(ViewIds.tv_header).apply {
                visibility = View.GONE
            }
            activity.findViewById<LinearLayout>(ViewIds.ll_no_chat).visibility =
                View.VISIBLE
            activity.findViewById<Button>(ViewIds.btn_create_batch_announcement).visibility =
                View.GONE
        }
    }

}
