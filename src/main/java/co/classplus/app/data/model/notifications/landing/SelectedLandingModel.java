/*
 * Records the landing screen chosen for a notification, plus the parameters picked for it. It is a
 * Parcelable so the choice can be passed between screens. The constructor sets only screen and
 * name, and the two NameId parameters are added later through their setters. This lets a selection
 * be saved before, or without, picking parameters. The parcel carries screen, name, and then both
 * parameters in that order.
 */
package co.classplus.app.data.model.notifications.landing;

import android.os.Parcel;
import android.os.Parcelable;

import co.classplus.app.data.model.base.NameId;

/**
 * The landing screen chosen for a notification, with its chosen parameters.
 */
public class SelectedLandingModel implements Parcelable {

    private String screen;
    private String name;
    private NameId primaryParam;
    private NameId secondaryParam;

    /**
     * The parameters start as null and stay null for a screen that takes none.
     */
    public SelectedLandingModel(String screen, String name) {
        this.screen = screen;
        this.name = name;
    }

    protected SelectedLandingModel(Parcel in) {
        screen = in.readString();
        name = in.readString();
        // Uses NameId's class loader to rebuild each parameter. A parameter written as null by
        // writeParcelable comes back as null.
        primaryParam = in.readParcelable(NameId.class.getClassLoader());
        secondaryParam = in.readParcelable(NameId.class.getClassLoader());
    }

    public String getScreen() {
        return screen;
    }

    public String getName() {
        return name;
    }

    public NameId getPrimaryParam() {
        return primaryParam;
    }

    /**
     * Replaces only the first parameter; nothing here clears the second when the first changes.
     */
    public void setPrimaryParam(NameId primaryParam) {
        this.primaryParam = primaryParam;
    }

    public NameId getSecondaryParam() {
        return secondaryParam;
    }

    public void setSecondaryParam(NameId secondaryParam) {
        this.secondaryParam = secondaryParam;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay screen, name, primary, secondary to match the Parcel
        // constructor.
        dest.writeString(screen);
        dest.writeString(name);
        // Passes the same flags on, so each NameId writes itself under the same rules.
        dest.writeParcelable(primaryParam, flags);
        dest.writeParcelable(secondaryParam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectedLandingModel> CREATOR = new Creator<SelectedLandingModel>() {
        @Override
        public SelectedLandingModel createFromParcel(Parcel in) {
            return new SelectedLandingModel(in);
        }

        @Override
        public SelectedLandingModel[] newArray(int size) {
            return new SelectedLandingModel[size];
        }
    };
}
