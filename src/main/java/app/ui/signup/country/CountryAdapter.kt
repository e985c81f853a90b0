/*
 * Shows a country list in a RecyclerView that mixes header rows with country rows, picking each
 * row's layout from the item's isHeader flag. countryList is the list on screen, and
 * resetCountryList points it back at countryListSearch and redraws. Each country row gets a click
 * listener that passes the tapped country to listener, while filtering is handed to CountryFilter
 * through getFilter.
 */
package app.ui.signup.country

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.signups.CountryResponse
import co.nedstark.ede.R

class CountryAdapter(var context:Context, var countryList: ArrayList<CountryResponse>, var countryListSearch: ArrayList<CountryResponse>, countryListListner:CountryListner):RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    private var inflater: LayoutInflater = LayoutInflater.from(context)
    var listener: CountryListner = countryListListner

    /**
     * Builds a new CountryFilter around this adapter on every call.
     */
    override fun getFilter(): Filter {
        return CountryFilter(this)
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    /**
     * View type 2 marks a header row and 1 a country row; onCreateViewHolder and onBindViewHolder
     * switch on the same two numbers, so a new type must be added in all three places.
     */
    override fun getItemViewType(position: Int): Int {
        return if (countryList[position].isHeader) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> bindNormalViewHolder(holder, position)
            2 -> bindHeaderViewHolder(holder, position)
            else -> throw IllegalArgumentException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
                NormalViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_country_header, parent, false)
                HeaderViewHolder(view)
            }
            else -> throw IllegalArgumentException()
        }
    }

    fun bindHeaderViewHolder(itemHolder: RecyclerView.ViewHolder?, position: Int) {
        with(itemHolder as HeaderViewHolder) {
            countryList[position].run {
                // Header rows reuse countryname as their label.
                this@with.tvCountryInitial.text = this.countryname
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindNormalViewHolder(itemHolder: RecyclerView.ViewHolder?, position: Int) {
        with(itemHolder as NormalViewHolder) {
            countryList[position].run {
                // A country row missing its name or ISO code is hidden rather than shown blank.
                if(TextUtils.isEmpty(this.countryname) || TextUtils.isEmpty(this.countryISO)){
                    this@with.tvCountryName.visibility = View.GONE
                }else{
                    this@with.tvCountryName.visibility = View.VISIBLE
                    // With countryname India and countryISO IN, the row reads as the flag, three
                    // spaces, then India (IN).
                    this@with.tvCountryName.text = "${this.countryFlag}   ${this.countryname} (${this.countryISO})"
                }
            }
        }
    }

    inner class HeaderViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
        val tvCountryInitial: TextView = itemView.findViewById(R.id.tv_countryInitial)
    }

    inner class NormalViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
        val tvCountryName: TextView = itemView.findViewById(R.id.tv_country_name)

        init {
            // The listener keeps this holder so it reads the row's position at tap time, not at
            // creation.
            itemView.setOnClickListener(CountryItemClickListener(this, this@CountryAdapter))
        }
    }

    interface CountryListner{
        fun onCountrySelected(country: CountryResponse)
    }

    fun resetCountryList(){
        // Assigns the same list object, not a copy, so later changes to either list show in both.
        countryList = countryListSearch
        this.notifyDataSetChanged()
    }

    companion object

}
