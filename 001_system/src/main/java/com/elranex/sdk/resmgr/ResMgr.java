package com.elranex.sdk.resmgr;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the localized messages of a class.
 */
public class ResMgr {

    /**
     * The messages of a class live in the resource bundle named after it, keyed by their number.
     *
     * @param cls the class whose message it is
     * @param id the message number
     * @param defaultText the text used when no bundle holds the message
     * @return the localized text, or defaultText
     */
    public static String getMessage(Class<?> cls, int id, String defaultText) {
        try {
            return ResourceBundle.getBundle(cls.getName()).getString(Integer.toString(id));
        } catch (MissingResourceException e) {
            return defaultText;
        }
    }
}
