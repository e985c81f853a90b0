/*
 * Captures the generic type ArrayList<HelpVideoData> in a TypeToken subclass, so Gson can read the
 * stored help-video list.
 */
package app.prefs;

import co.classplus.app.data.model.jwplayer.HelpVideoData;

import java.util.ArrayList;

public class HelpVideoListType extends com.google.gson.reflect.TypeToken<ArrayList<HelpVideoData>> {

    public final SharedPreferenceStore store;

    public HelpVideoListType(SharedPreferenceStore store) {
        this.store = store;
    }

}
