/*
 * Describes a chat user for the pickers and participant lists, and makes it both a Selectable and
 * a Parcelable. Its parcel form is its Java serialized form: writeToParcel writes the whole object
 * with writeSerializable, and CREATOR reads it back with readSerializable and a cast. Because of
 * this, every field type, including the nested Permissions, has to stay Serializable. All fields
 * are read-only from outside and are filled only by deserialization.
 */
package co.classplus.app.data.model.chatV2;

import android.os.Parcel;

import co.classplus.app.ui.base.Selectable;

import java.io.Serializable;

/**
 * A user as the chat pickers and a group's participant list show them: the one-to-one
 * conversation with the current user (-1 when there is none) and, in a group, the member's
 * permissions. Serializable too, as the lists and maps of chosen users travel as extras.
 */
public class ChatUser implements Selectable, Serializable {

    private int userId;
    private String name;
    private String subName;
    private String imageUrl;
    private int userType;
    private int conversationId = -1;
    /**
     * Null for a user who is not shown as a group member; read it only in a group's participant
     * list.
     */
    private Permissions permissions;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getUserType() {
        return userType;
    }

    public int getConversationId() {
        return conversationId;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    @Override
    public String getItemId() {
        // Selectable identifies items by text, so the numeric id is turned into a string here; for
        // example, userId 42 becomes "42", and two users with the same id count as the same item.
        return String.valueOf(userId);
    }

    @Override
    public String getItemName() {
        return name;
    }

    /**
     * Chat users are handed on as Selectable only once chosen.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one Serializable blob instead of writing field by field. This
        // stays correct only while createFromParcel reads it back with readSerializable.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            // Undoes the writeSerializable above; the cast assumes the parcel was written by this
            // class's writeToParcel.
            return (ChatUser) in.readSerializable();
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    /**
     * A group member's standing: STATUS.YES or NO each.
     */
    public static class Permissions implements Serializable {
        /**
         * Kept as an int flag instead of a boolean, so a caller compares it with STATUS.YES
         * instead of testing it directly.
         */
        private int isAdmin;
        private int canReply;

        public int isAdmin() {
            return isAdmin;
        }

        public int getCanReply() {
            return canReply;
        }
    }
}
