/*
 * Stand-in for the workflow framework's message catalog (the real one can't be had here): texts
 * are read from the resource bundle that the responder names.
 */
package com.ibm.workflow.catalog.upes;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {

    private static ResourceBundle bundle;

    /**
     * Called by the responder's init with its resource bundle name.
     */
    public static void useBundle(String bundleName) {
        bundle = ResourceBundle.getBundle(bundleName);
    }

    public static String get(String key) {
        return bundle.getString(key);
    }

    /**
     * The text of key with arg put in for {0}.
     */
    public static String get(String key, String arg) {
        return MessageFormat.format(get(key), arg);
    }
}
