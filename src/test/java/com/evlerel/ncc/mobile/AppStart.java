package com.evlerel.ncc.mobile;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric from its launcher and prints each screen it reaches (README: "Start").
 * -Dsteps takes the user's actions, separated by ';':
 *   tap:ID-or-text  type:ID=text  pick:ID=position  back  wait:seconds
 *   start:Activity[,extra=int]  push:message  notification  offline
 * Without -Dncc.server the host starts the replacement server itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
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
                default: throw new IllegalArgumentException("Unknown step " + step);
            }
            System.out.print(host.describe());
        }
    }
}
