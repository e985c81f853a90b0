/*
 * Lets the user pick the screen a notification opens, with up to two parameters for it.
 * showLandingScreens builds one row per loaded screen into rows, which runs parallel to screens.
 * Each tap on a screen replaces selectedModel and calls showSelection, which redraws every row
 * from that model. Parameter rows open a bottom sheet through showParamsDialog, and the done
 * listener gets the result from getSelectedModel.
 */
package co.classplus.app.ui.common.notifications.landing

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.notifications.landing.*
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.notifications.landing.LandingScreenModel
import co.classplus.app.data.model.notifications.landing.SelectedLandingModel
import co.classplus.app.ui.base.BaseActivity
import co.nedstark.ede.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Picks the screen a notification opens: a list of screens, and for the chosen one rows for its
 * first and second parameter, each picked from a bottom sheet. Done returns the choice under
 * "param_landing_model", which also brings the current one in.
 */
class LandingActivity : BaseActivity(), LandingView {

    lateinit var presenter: LandingPresenterImpl<LandingView>
    /**
     * Null until a screen is tapped or one arrives with the intent. getSelectedModel asserts that
     * it is set.
     */
    private var selectedModel: SelectedLandingModel? = null
    private var screens: List<LandingScreenModel> = emptyList()
    /**
     * Index i of rows is the view built for screens[i]. showSelection depends on the two lists
     * staying in step.
     */
    private val rows = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        activityComponent.inject(this)
        presenter.attachView(this)
        selectedModel = intent.getParcelableExtra("param_landing_model")
        findViewById<View>(R.id.btn_landing_done).setOnClickListener(DoneClickListener(this))
        presenter.loadLandingScreens()
        // Runs before any screens arrive, while rows is still empty, so its only effect is to set
        // the done button from the incoming model.
        showSelection()
    }

    override fun showLandingScreens(landingScreens: ArrayList<LandingScreenModel>) {
        val container = findViewById<LinearLayout>(R.id.ll_landing_screens)
        // Clearing both the views and rows before refilling stops a second load from leaving stale
        // rows that no longer match screens.
        container.removeAllViews()
        rows.clear()
        screens = landingScreens
        landingScreens.forEachIndexed { index, screen ->
            val row = layoutInflater.inflate(R.layout.item_landing_screen, container, false)
            row.findViewById<TextView>(R.id.rb_screen).text = screen.name
            row.findViewById<View>(R.id.rb_screen).setOnClickListener {
                // The fresh model holds only the screen and its name, so switching screens drops
                // any parameters picked for the previous one.
                selectedModel = SelectedLandingModel(screen.screen, screen.name)
                showSelection()
            }
            val primary = row.findViewById<LinearLayout>(R.id.ll_primary_param)
            val secondary = row.findViewById<LinearLayout>(R.id.ll_secondary_param)
            // A copy of the parameters chosen when the rows are built. Later changes to
            // selectedModel do not reach this list.
            val chosen = ArrayList(listOfNotNull(selectedModel?.primaryParam, selectedModel?.secondaryParam))
            // A screen with no parameter list gets an empty one, so the listeners are never handed
            // null.
            primary.setOnClickListener(ParamViewClickListener(screen.primaryParams ?: arrayListOf(), primary, secondary, index, this, chosen))
            secondary.setOnClickListener(SecondaryParamViewClickListener(screen.secondaryParams ?: arrayListOf(), secondary, primary, index, this, chosen))
            container.addView(row)
            rows.add(row)
        }
        showSelection()
    }

    /**
     * Checks the chosen screen and shows its parameter rows with the chosen values; done waits for
     * a screen.
     */
    private fun showSelection() {
        val model = selectedModel
        rows.forEachIndexed { index, row ->
            val screen = screens[index]
            // A row counts as chosen only when its screen value equals the model's screen. With no
            // model, every row is unchecked and its parameter rows are hidden.
            val chosen = model != null && model.screen == screen.screen
            row.findViewById<CompoundButton>(R.id.rb_screen).isChecked = chosen
            showParam(row.findViewById(R.id.ll_primary_param), chosen, screen.primaryParams, model?.primaryParam)
            showParam(row.findViewById(R.id.ll_secondary_param), chosen, screen.secondaryParams, model?.secondaryParam)
        }
        findViewById<View>(R.id.btn_landing_done).isEnabled = model != null
    }

    private fun showParam(container: View, chosen: Boolean, params: List<NameId>?, param: NameId?) {
        // A parameter row is hidden when its screen has a null or empty parameter list, even if
        // the screen is chosen. Its label falls back to the choose prompt until a parameter is
        // picked.
        container.visibility = if (chosen && !params.isNullOrEmpty()) View.VISIBLE else View.GONE
        container.findViewById<TextView>(R.id.tvParamName).text = param?.name ?: getString(R.string.choose_param)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Reports a tapped parameter together with its position in the list that was shown.
     */
    interface OnParamSelectedListener {
        fun onParamSelected(index: Int, param: NameId)
    }

    companion object {

        /**
         * The non-null assertion throws if no screen has been chosen. The done button is disabled
         * in that state.
         */
        @JvmStatic
        fun getSelectedModel(activity: LandingActivity): SelectedLandingModel = activity.selectedModel!!

        /**
         * A bottom sheet of params; a tap hands the chosen one to listener.
         */
        @JvmStatic
        fun showParamsDialog(activity: LandingActivity, params: ArrayList<NameId>, listener: OnParamSelectedListener) {
            val dialog = BottomSheetDialog(activity)
            // Inflated without a parent, because setContentView below gives the sheet its parent.
            val sheet = activity.layoutInflater.inflate(R.layout.layout_bottom_sheet_params, null)
            val list = sheet.findViewById<LinearLayout>(R.id.ll_params)
            params.forEachIndexed { index, param ->
                val row = activity.layoutInflater.inflate(R.layout.item_landing_param, list, false) as TextView
                row.text = param.name
                // Each row's listener gets that row's index into params.
                row.setOnClickListener(ParamDialogClickListener(index, params, dialog, activity, listener))
                list.addView(row)
            }
            dialog.setContentView(sheet)
            dialog.show()
        }
    }
}
