package app.ui.notifications.landing

import android.view.View
import android.widget.TextView
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.common.notifications.landing.LandingActivity
import co.nedstark.ede.R

class ParamSelectionListener(val clickListener: ParamViewClickListener): LandingActivity.OnParamSelectedListener {

    override fun onParamSelected(index: Int, param: NameId) {
        // The stored value comes from clickListener.params by index, and param only sets the label.
        LandingActivity.getSelectedModel(clickListener.activity).primaryParam = clickListener.params[index]
        (clickListener.paramViewContainer.findViewById<View>(R.id.tvParamName) as TextView).text = param.name
    }

}
