/*
 * Opens the batch detail screen for the tapped batch, passing its code and name along with fixed
 * values: folder and course id -1, amount 0.
 */
package app.ui.videostore.batch

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity

class BatchItemClickListener(private val holder: OnlineBatchAdapter.ViewHolder,
                             private val adapter: OnlineBatchAdapter): View.OnClickListener {

    override fun onClick(view: View) {
        // Taps that land while the row has no adapter position, such as during a data reload, are
        // dropped.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        val batch = adapter.filteredBatches[holder.adapterPosition]
        adapter.context.startActivity(
            Intent(adapter.context, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_BATCH_CODE", batch.batchCode)
                .putExtra("PARAM_BATCH_NAME", batch.name)
                .putExtra("PARAM_AMOUNT", 0)
                .putExtra("PARAM_COURSE_ID", -1)
        )
    }
}
