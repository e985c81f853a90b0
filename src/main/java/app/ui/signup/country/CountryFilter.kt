/*
 * Android's Filter calls performFiltering off the main thread and publishResults on it.
 * countryListSearch is the full list and is only read. countryList is what the adapter shows, and
 * it is replaced on each publish.
 */
package app.ui.signup.country

import android.widget.Filter
import co.classplus.app.data.model.signups.CountryResponse
import java.util.Locale

/**
 * Narrows the adapter's countryList to the countries of countryListSearch whose name contains the
 * query (ignoring case), each under its section's header; an empty query gives the whole list.
 */
class CountryFilter(private val adapter: CountryAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        // A null constraint counts as empty. The query is trimmed and lowercased, so "  IN "
        // searches for "in".
        val query = constraint?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
        val matches = ArrayList<CountryResponse>()
        if (query.isEmpty()) {
            // The whole list is copied, headers included.
            matches.addAll(adapter.countryListSearch)
        } else {
            // Tracks the last header seen. Countries listed before any header are matched without
            // one.
            var header: CountryResponse? = null
            for (country in adapter.countryListSearch) {
                if (country.isHeader) {
                    header = country
                } else if (country.countryname?.lowercase(Locale.getDefault())?.contains(query) == true) {
                    // The header is added once, just before its first match. Example: with A,
                    // Albania, Algeria and query "al", the result is A, Albania, Algeria.
                    if (header != null && !matches.contains(header)) matches.add(header)
                    matches.add(country)
                }
            }
        }
        return FilterResults().apply {
            values = matches
            count = matches.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        // The cast holds because performFiltering always stores an ArrayList.
        adapter.countryList = results.values as ArrayList<CountryResponse>
        adapter.notifyDataSetChanged()
    }
}
