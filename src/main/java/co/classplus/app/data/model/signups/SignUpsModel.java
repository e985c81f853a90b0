/*
 * Holds one page of sign-ups: the students who signed up through the app, plus the total number of
 * matches.
 */
package co.classplus.app.data.model.signups;

import java.util.ArrayList;

/**
 * One page of sign-ups: the students who signed up in the app, and how many match in all.
 */
public class SignUpsModel {

    private SignUps signUps;

    public SignUps getSignUps() {
        return signUps;
    }

    public static class SignUps {

        /**
         * Counts all matching sign-ups across pages, so it is usually larger than usersList's
         * size; paging stops once the loaded rows reach it.
         */
        private int totalCount;
        private ArrayList<SignUpUser> usersList;

        public int getTotalCount() {
            return totalCount;
        }

        public ArrayList<SignUpUser> getUsersList() {
            return usersList;
        }
    }

    public static class SignUpUser {

        /**
         * The server's numeric id for the student; name and mobile are shown as they arrive.
         */
        private int id;
        private String name;
        private String mobile;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
