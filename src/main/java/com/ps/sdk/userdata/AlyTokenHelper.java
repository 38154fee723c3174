/*
 * Tells at run time whether the analytics SDK's class is on the classpath.
 */
package com.ps.sdk.userdata;

public class AlyTokenHelper {

    /**
     * The analytics SDK is brought by the game's app, so it is looked up at run time.
     */
    public static boolean isExistAlyLib() {
        // Loading the class by name means the SDK compiles without the analytics library, and a
        // missing class gives false instead of an error.
        try {
            Class.forName("com.aly.sdk.ALYAnalysis");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
