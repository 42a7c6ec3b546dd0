package com.evlerel.ncc.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric from its launcher and prints each screen it reaches (README: "Start").
 * -Dsteps takes the user's actions, separated by ';':
 *   tap:ID-or-text  type:ID=text  pick:ID=position  back  wait:seconds
 *   start:Activity[,extra=int]  push:message  notification  offline
 *   answer:camera|gallery|cancel (the camera or gallery app answers the app's last request)
 * Without -Dncc.server the host starts the replacement server itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws IOException {
        Host host = Host.launch();
        System.out.print(host.describe());
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            String[] pair = arg.split("=", 2);
            System.out.println("-- " + step);
            switch (verb) {
                case "tap": host.tap(arg); break;
                case "type": host.type(pair[0], pair[1]); break;
                case "pick": host.pick(pair[0], Integer.parseInt(pair[1])); break;
                case "back": host.back(); break;
                case "wait": host.pass(Integer.parseInt(arg)); break;
                case "push": host.push(arg); break;
                case "notification": host.openNotification(); break;
                case "offline": host.offline(); break;
                case "start":
                    String[] parts = arg.split(",");
                    Intent intent = new Intent().setClassName(Host.app(), "com.evlerel.ncc.mobile." + parts[0]);
                    for (int i = 1; i < parts.length; i++) {
                        String[] extra = parts[i].split("=");
                        intent.putExtra(extra[0], Integer.parseInt(extra[1]));
                    }
                    host.start(intent);
                    break;
                case "answer": answer(host, arg, ++photos); break;
                default: throw new IllegalArgumentException("Unknown step " + step);
            }
            System.out.print(host.describe());
        }
    }

    private int photos;

    // A camera app without EXTRA_OUTPUT returns its picture in the "data" extra; a gallery returns
    // the Uri of the picked image file. Each photo gets its own colour (but Robolectric's
    // MediaStore.Images.Media.getBitmap reads any picked file as one blank 100x100 bitmap).
    private static void answer(Host host, String app, int n) throws IOException {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.HSVToColor(new float[] {n * 67 % 360, 1, 1}));
        if (app.equals("camera")) {
            host.answer(Activity.RESULT_OK, new Intent().putExtra("data", photo));
        } else if (app.equals("gallery")) {
            File file = new File(Host.app().getCacheDir(), "gallery" + n + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            host.answer(Activity.RESULT_CANCELED, null);
        }
    }
}
