/*
 * Forwards a tap on a country row to the adapter's listener with the country at that row's current
 * position, ignoring rows that have none.
 */
package app.ui.signup.country

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CountryItemClickListener(private val holder: CountryAdapter.NormalViewHolder, private val adapter: CountryAdapter): View.OnClickListener {

    override fun onClick(view: View) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        adapter.listener.onCountrySelected(adapter.countryList[holder.adapterPosition])
    }
}
