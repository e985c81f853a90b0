/*
 * Lists online batches with a thumbnail, title, course and subject, and narrows them by a name
 * search. allBatches holds every loaded batch and filteredBatches holds the ones on screen; with
 * no search in force, both name the same list. filterBatches stores the query, rebuilds
 * filteredBatches and redraws, addBatches re-runs it after appending, and binding bolds and colors
 * the query inside each title. Taps on a row go to BatchItemClickListener.
 */
package app.ui.videostore.batch

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.data.model.batch.student.StudentBatchList
import co.nedstark.ede.R
import java.util.Locale

class OnlineBatchAdapter(
    val context: Context, batchesList: ArrayList<StudentBatchList>
) : RecyclerView.Adapter<OnlineBatchAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var filteredBatches: ArrayList<StudentBatchList> = batchesList
    /**
     * Starts as the very list given to the constructor, so it and filteredBatches stay one object
     * until a non-null search replaces filteredBatches.
     */
    private var allBatches: ArrayList<StudentBatchList> = filteredBatches
    private var searchQuery: String? = null

    override fun getItemCount(): Int = filteredBatches.size

    fun clearBatches() {
        // After a search the two lists are separate, so both are cleared; otherwise they are one
        // list.
        filteredBatches.clear()
        allBatches.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_video_store_online_batch, parent, false)
        )
    }

    fun addBatches(addedBatches: ArrayList<StudentBatchList>) {
        allBatches.addAll(addedBatches)
        // The search in force, if any, is applied again, so it covers the added batches too.
        filterBatches(searchQuery)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = filteredBatches[position]
        ImageLoader.loadImage(holder.thumbnailView, model.imageUrl, R.drawable.course_placeholder)
        holder.courseNameView.text = model.courseName
        holder.subjectNameView.text = model.subjectName

        // highlights the search query inside the batch name
        if (searchQuery != null) {
            // For the name Physics Batch and the query bat, startIndex is 8 and endIndex is 11, so
            // the letters Bat get the span.
            val startIndex = model.name.lowercase(Locale.US).indexOf(searchQuery!!.lowercase(Locale.US))
            val endIndex = startIndex + searchQuery!!.length
            if (startIndex != -1) {
                val spannable = SpannableString(model.name)
                // A single empty state set makes this color apply in every view state.
                val colorStateList = ColorStateList(
                    arrayOf(intArrayOf()),
                    intArrayOf(
                        context.resources.getColor(R.color.colorPrimary)
                    )
                )
                // A null family and a size of -1 leave those taken from the TextView, so only bold
                // and the primary color are applied.
                val textAppearanceSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
                spannable.setSpan(textAppearanceSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.titleView.text = spannable
            } else holder.titleView.text = model.name
        } else holder.titleView.text = model.name
    }

    fun filterBatches(query: String?) {
        searchQuery = query
        // A null query restores the full list and also turns title highlighting off.
        if (query == null) {
            filteredBatches = allBatches
            notifyDataSetChanged()
            return
        }

        val newList = ArrayList<StudentBatchList>()
        // Keeps each batch whose name contains the query anywhere, ignoring case, in the same
        // order as allBatches.
        allBatches.forEach { if (it.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()), ignoreCase = true)) newList.add(it)
        }

        filteredBatches = newList
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailView: ImageView = view.findViewById(R.id.iv_thumbnail)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val courseNameView: TextView = view.findViewById(R.id.tv_course_name)
        val subjectNameView: TextView = view.findViewById(R.id.tv_subject_name)

        init {
            // Wired once per holder; the listener looks up the position only when the row is
            // tapped.
            view.setOnClickListener(BatchItemClickListener(this, this@OnlineBatchAdapter))
        }
    }

}
