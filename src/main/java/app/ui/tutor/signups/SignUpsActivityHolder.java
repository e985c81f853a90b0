/*
 * code in the same package reads the screen directly through the package-private field.
 */
package app.ui.tutor.signups;

import co.classplus.app.ui.tutor.signups.SignUpsActivity;

/**
 * The screen that a search task posts its search to.
 */
public class SignUpsActivityHolder {

    final SignUpsActivity activity;

    public SignUpsActivityHolder(SignUpsActivity activity) {
        this.activity = activity;
    }
}
