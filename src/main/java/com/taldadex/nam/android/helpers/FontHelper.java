/*
 * Loads the ten Lato typefaces from the app's font assets into public static fields the first time
 * getInstance is called with a Context, then applies a chosen typeface to text views. The Context
 * overload must run before the no-argument overload, which throws otherwise. A font that fails to
 * load stays null, and both setTypeface methods then leave the views unchanged.
 */
package com.taldadex.nam.android.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Provides access to common fonts.
 */
public class FontHelper {

    /**
     * Set only by getInstance(Context) and null until then; there is no reset, so the fonts load
     * at most once per process.
     */
    private static FontHelper instance;

    public static Typeface LATO_BLACK;
    public static Typeface LATO_BLACKITALIC;
    public static Typeface LATO_BOLD;
    public static Typeface LATO_BOLDITALIC;
    public static Typeface LATO_HAIRLINE;
    public static Typeface LATO_HAIRLINEITALIC;
    public static Typeface LATO_ITALIC;
    public static Typeface LATO_LIGHT;
    public static Typeface LATO_LIGHTITALIC;
    public static Typeface LATO_REGULAR;

    /**
     * Assigns the public statics, so every font field stays null until the first instance exists.
     */
    private FontHelper(AssetManager assetManager) {
        LATO_BLACK = createFromAsset(assetManager, "fonts/Lato-Black.ttf");
        LATO_BLACKITALIC = createFromAsset(assetManager, "fonts/Lato-BlackItalic.ttf");
        LATO_BOLD = createFromAsset(assetManager, "fonts/Lato-Bold.ttf");
        LATO_BOLDITALIC = createFromAsset(assetManager, "fonts/Lato-BoldItalic.ttf");
        LATO_HAIRLINE = createFromAsset(assetManager, "fonts/Lato-Hairline.ttf");
        LATO_HAIRLINEITALIC = createFromAsset(assetManager, "fonts/Lato-HairlineItalic.ttf");
        LATO_ITALIC = createFromAsset(assetManager, "fonts/Lato-Italic.ttf");
        LATO_LIGHT = createFromAsset(assetManager, "fonts/Lato-Light.ttf");
        LATO_LIGHTITALIC = createFromAsset(assetManager, "fonts/Lato-LightItalic.ttf");
        LATO_REGULAR = createFromAsset(assetManager, "fonts/Lato-Regular.ttf");
    }

    private Typeface createFromAsset(AssetManager assetManager, String path) {
        Typeface typeface = null;
        try {
            // Any exception is caught, so a missing or unreadable asset yields null plus a warning
            // rather than a crash.
            typeface = Typeface.createFromAsset(assetManager, path);
        } catch (Exception ex) {
            Log.w("nam-auth", "Unable to create typeface from asset: path[" + path + "]");
        }

        return typeface;
    }

    /**
     * Get the one and only instance of this class.
     */
    public static FontHelper getInstance(Context context) {

        // Get a reference to the asset manager since it contains the font files
        // needed to create a font.
        if (instance == null)
            instance = new FontHelper(context.getAssets());

        // Later calls return the first instance and ignore the new context's assets.
        return instance;
    }

    /**
     * Get the one and only instance of this class.
     */
    public static FontHelper getInstance() {
        if (instance == null)
            throw new IllegalStateException("FontHelper.getInstance(Context) should have been executed once before calling this.");

        return instance;
    }

    /**
     * Each id must name a TextView inside rootView, because the result is cast and used with no
     * check.
     */
    public void setTypeface(Typeface typeface, int[] ids, View rootView) {
        if (typeface != null) {
            // Update the font to all the text views.
            TextView txtView = null;
            for (int id : ids) {
                txtView = (TextView) rootView.findViewById(id);
                txtView.setTypeface(typeface);
            }
        }
    }

    /**
     * Every view passed must be a TextView, since each one is cast before the typeface is set.
     */
    public void setTypeface(Typeface typeface, View... views) {
        if (typeface != null) {

            // Update the font to all the text views.
            TextView txtView = null;
            for (View v : views) {
                txtView = (TextView) v;
                txtView.setTypeface(typeface);
            }
        }
    }

}
