/*
 * Holds the server's answer to adding students: a message, and optionally the contacts it
 * rejected.
 */
package co.classplus.app.data.model.signups;

import co.classplus.app.data.model.contact.ContactModel;

import java.util.ArrayList;

/**
 * The server's answer to adding students: a message, and for contacts the ones it could not add
 * (null when it added all).
 */
public class AddStudentModel {

    private String message;
    private AddStudentError addStudentError;

    public String getMessage() {
        return message;
    }

    public AddStudentError getAddStudentError() {
        return addStudentError;
    }

    public static class AddStudentError {

        /**
         * Contacts that match students already present; each list can be null when there is no
         * rejection of that kind.
         */
        private ArrayList<ContactModel> duplicateStudents;
        /**
         * Contacts the server rejected as invalid, returned as name and number so they can be
         * shown back to the user.
         */
        private ArrayList<ContactModel> invalidContacts;

        public ArrayList<ContactModel> getDuplicateStudents() {
            return duplicateStudents;
        }

        public ArrayList<ContactModel> getInvalidContacts() {
            return invalidContacts;
        }
    }
}
