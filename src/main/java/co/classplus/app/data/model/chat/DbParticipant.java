/*
 * Holds a chat user's id, name and image location; DbParticipantDao stores it in DB_PARTICIPANT,
 * and the Parcelable methods carry the same three fields between components.
 */
package co.classplus.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat participant (greenDAO entity, table DB_PARTICIPANT); also the "Participant_Parcel" extra
 * that opens a chat window with that user.
 */
public class DbParticipant implements Parcelable {

    /**
     * A plain int, so an unset user id is 0, and the table column is NOT NULL.
     */
    private int userId;
    private String name;
    private String imageUrl;

    /**
     * Used by DbParticipantDao.readEntity, which builds an empty object and fills it through
     * setters.
     */
    public DbParticipant() {
    }

    /**
     * The field order here must match writeToParcel (an int, then two strings); a mismatch shifts
     * every later value.
     */
    protected DbParticipant(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DbParticipant> CREATOR = new Creator<DbParticipant>() {
        @Override
        public DbParticipant createFromParcel(Parcel in) {
            return new DbParticipant(in);
        }

        @Override
        public DbParticipant[] newArray(int size) {
            return new DbParticipant[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
