/*
 * Describes one recipient choice shown in a list, along with whether the user has ticked it. The
 * server provides value, name and type. isSelected is the only field that changes, through
 * setSelected, and it goes through the parcel as a byte. This lets the chosen state survive
 * passing the list to another screen.
 */
package co.classplus.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recipient choice: a batch, a course or a group of app downloads. value is the server's key
 * for it (unique across kinds), type "radio" for a one-of choice, else a check box.
 */
public class RecipientModel implements Parcelable {

    /**
     * Its uniqueness across batches, courses and app downloads lets selections of all three be
     * collected in one set keyed on value.
     */
    private String value;
    private String name;
    private String type;
    private boolean isSelected;

    /**
     * The only declared constructor, so these objects come from a parcel or from deserialization,
     * never from a plain new call.
     */
    protected RecipientModel(Parcel in) {
        value = in.readString();
        name = in.readString();
        type = in.readString();
        // Any byte other than 0 reads as true, matching the 1 or 0 that writeToParcel writes.
        isSelected = in.readByte() != 0;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only the local choice; value, name and type stay as they arrived.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (value, name, type, then the selection byte) must match the Parcel
        // constructor.
        dest.writeString(value);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipientModel> CREATOR = new Creator<RecipientModel>() {
        @Override
        public RecipientModel createFromParcel(Parcel in) {
            return new RecipientModel(in);
        }

        @Override
        public RecipientModel[] newArray(int size) {
            return new RecipientModel[size];
        }
    };
}
