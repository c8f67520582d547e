/*
 * Holds the server's base addresses and loads the bundled Gujarati font.
 */
package com.calvaro.maabahuchar.CommonFiles;

import android.content.Context;
import android.graphics.Typeface;

public class Constants {

    /**
     * Base for every API call; screens append a script name such as feedback.php.
     */
    public static final String apiUrl = "http://www.appserver.example/bahucharmaa/api/";
    public static final String privacyPolicyUrl = "http://www.appserver.example/privacy-policy/";

    /**
     * The bundled Gujarati font, for labels in Gujarati script.
     */
    public static Typeface loadFont(Context context) {
        // Each call reads the asset again and returns a new Typeface.
        return Typeface.createFromAsset(context.getAssets(), "font/gujarati_vaani.ttf");
    }
}
