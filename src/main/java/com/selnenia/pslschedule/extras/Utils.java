package com.selnenia.pslschedule.extras;

/**
 * Holds FontProvider, which FontsAdapter names as a field type and nothing more.
 */
public class Utils {

    public static class FontProvider {
    }
}
