/*
 * Lists the screens a notification can open. Each screen has its code, its name, and the NameId
 * choices for its first and second parameters. The nested Response maps the list wrapped under
 * "data".
 */
package co.classplus.app.data.model.notifications.landing;

import com.google.gson.annotations.SerializedName;

import co.classplus.app.data.model.base.NameId;

import java.util.ArrayList;

/**
 * A screen a notification can open (its deep-link screen code and name) with the choices for its
 * first and second parameter, if it takes them.
 */
public class LandingScreenModel {

    private String screen;
    private String name;
    /**
     * Null or empty when the screen takes no first parameter; the second list then has nothing to
     * follow either.
     */
    private ArrayList<NameId> primaryParams;
    private ArrayList<NameId> secondaryParams;

    public String getScreen() {
        return screen;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NameId> getPrimaryParams() {
        return primaryParams;
    }

    public ArrayList<NameId> getSecondaryParams() {
        return secondaryParams;
    }

    /**
     * The answer of the landing-screen list: { "data": [...] }.
     */
    public static class Response {

        /**
         * Binds the JSON key "data" to this list of screens.
         */
        @SerializedName("data")
        private ArrayList<LandingScreenModel> screens;

        public ArrayList<LandingScreenModel> getScreens() {
            return screens;
        }
    }
}
