package com.parse;

/**
 * Parse keeps its set-up in statics, which outlive a test in Robolectric's sandbox; this clears
 * it so that the next test's Application can initialise Parse again.
 */
public final class ParseTestReset {

    /**
     * Runs after every test, so both Parse's core plugins and its plugin registry start empty for
     * the next one.
     */
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
