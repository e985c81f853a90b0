/*
 * Holds the org settings the splash screen loads: the help videos and the voice-note flag, nested
 * under data.
 */
package co.classplus.app.data.model.splash;

import co.classplus.app.data.model.jwplayer.HelpVideoData;

import java.util.ArrayList;

/**
 * The org settings the splash loads and saves for later screens.
 */
public class OrgSettingsResponse {

    private OrgSettings data;

    public OrgSettings getData() {
        return data;
    }

    public static class OrgSettings {

        /**
         * Null when the org has no help videos configured; each entry's type tells where its
         * button appears.
         */
        private ArrayList<HelpVideoData> helpVideos;
        /**
         * An int flag, so callers compare it with a yes value instead of testing it as a boolean.
         */
        private int voiceNoteFlag;

        public ArrayList<HelpVideoData> getHelpVideos() {
            return helpVideos;
        }

        public int getVoiceNoteFlag() {
            return voiceNoteFlag;
        }
    }
}
