// Stand-in for the chat UI kit's com.hyphenate.easeui.EaseUI (not served).
package com.hyphenate.easeui;

/**
 * The kit's settings: the app may give its own provider; by default the speaker plays voice.
 */
public class EaseUI {
    private static EaseUI instance;
    private EaseSettingsProvider settingsProvider = new DefaultSettingsProvider();

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public interface EaseSettingsProvider {
        boolean isSpeakerOpened();
    }

    static class DefaultSettingsProvider implements EaseSettingsProvider {
        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    }
}
