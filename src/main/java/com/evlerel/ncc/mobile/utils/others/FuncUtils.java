package com.evlerel.ncc.mobile.utils.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evlerel.R;
import com.evlerel.ncc.mobile.LoginActivity;
import com.evlerel.ncc.mobile.engine.CheckInternetActivity;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Static helpers shared by the screens: toasts, dialogs, the network check, the status bar colour,
 * image encoding and the conversion of SOAP replies to JSON. The dialogs need an Activity context.
 */
public class FuncUtils {

    private static final String DATE_FORMAT = "dd-MM-yyyy hh:mm a";

    /**
     * Reuses the connectivity check of CheckInternetActivity.
     */
    public static boolean isNetworkAvailable(Context context) {
        return CheckInternetActivity.checkInternetActivity(context);
    }

    /**
     * A null message shows an empty toast.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Information dialog with a single OK button. A null title shows no title. Any failure while
     * building or showing it is only printed.
     */
    public static void showNotifyDialog(Context context, String title, String message) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes passes requestCode, extra1 and extra2 back to the listener unchanged; No only closes the
     * dialog.
     */
    public static void showYesOrNoDialog(Context context, String title, String message, final FuncUtilsCommunicator listener, final int requestCode, final String extra1, final String extra2) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            listener.onYesClicked(requestCode, extra1, extra2);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled. Its OK ends the session locally the way LandingActivity's
     * logout does (is_login false, LoginActivity on top of a cleared task) and closes the calling
     * Activity.
     */
    public static void showInvalidSessionDialog(final Context context, String title, String message) {
        try {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DataUtils.getInstance(context).getSPref(context).edit().putBoolean("is_login", false).commit();
                            Intent intentLogin = new Intent(context, LoginActivity.class);
                            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentLogin);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    })
                    .create();
            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the status bar of the Activity with colorPrimaryDark. Other contexts and platforms
     * before Lollipop, which cannot colour it, are left as they are.
     */
    public static void changeStatusBarColor(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * PNG is lossless, so the same bitmap always gives the same text; the complaint form relies on
     * this to find duplicate photos.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Turns a SOAP reply into JSON text. The Envelope and Body are unwrapped, so a reply gives
     * {"ns:opResponse":{"ns:return":{"ax1:status":"200",...}}}. Keys keep their prefixes, an
     * element holding only text becomes a string, repeated siblings become an array and attributes
     * are dropped. A reply that is not XML gives null.
     */
    public static String getJSONfromXML(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
                event = parser.next();
            }
            String rootName = parser.getName();
            Object root = readElement(parser);
            if (rootName.endsWith("Envelope") && root instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) root).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.endsWith("Body") && ((JSONObject) root).get(key) instanceof JSONObject) {
                        return ((JSONObject) root).getJSONObject(key).toString();
                    }
                }
            }
            return new JSONObject().put(rootName, root).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads the element the parser stands on, up to its end tag: its children as an object, or
    // its text when it has none
    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject children = null;
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object child = readElement(parser);
                if (children == null) {
                    children = new JSONObject();
                }
                // A second child of the same name turns the value into an array
                children.accumulate(name, child);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IllegalStateException("Unclosed element in the reply");
            }
            event = parser.next();
        }
        if (children != null) {
            return children;
        }
        return text.toString();
    }

    /**
     * The current date and time as shown for the current login.
     */
    public static String getDateNow() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * Shown as the last login when none is known: the login just made, in the same format as
     * getDateNow.
     */
    public static String getDateLastLogin() {
        return getDateNow();
    }

    public interface FuncUtilsCommunicator {
        void onYesClicked(int requestCode, String extra1, String extra2);
    }
}
