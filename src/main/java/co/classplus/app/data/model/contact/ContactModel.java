/*
 * Pairs a display name with a mobile number and can be passed between screens as a Parcelable.
 * Both values are set once, through the constructor or the parcel, and have no setters. Lists of
 * these also come back in AddStudentModel to report contacts the server would not add.
 */
package co.classplus.app.data.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name and a phone number, from the phone's contacts or as the server reports a rejected one.
 */
public class ContactModel implements Parcelable {

    private String name;
    /**
     * Kept as the text it came with; nothing here formats or checks the number.
     */
    private String mobile;

    public ContactModel(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    /**
     * Reads name and then mobile, the same order writeToParcel writes them; swapping either side
     * swaps the two values.
     */
    protected ContactModel(Parcel in) {
        name = in.readString();
        mobile = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings round-trip, so a contact with no name comes back with a null name.
        dest.writeString(name);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
