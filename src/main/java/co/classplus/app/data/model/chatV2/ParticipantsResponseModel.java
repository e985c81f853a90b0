/*
 * Adds the group conversation to a page of ChatUser participants. The page's list and totalCount
 * come from PageResponse.
 */
package co.classplus.app.data.model.chatV2;

/**
 * A page of a group's participants, and the group as the current user sees it.
 */
public class ParticipantsResponseModel extends PageResponse<ChatUser> {

    private Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }
}
