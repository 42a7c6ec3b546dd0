package com.evlerel.ncc.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneNumberUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlerel.ncc.mobile.utils.others.DataUtils;
import com.evlerel.ncc.mobile.utils.others.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ncc.stub.NccServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of Android that Robolectric leaves to its user: it starts the activities and services
 * the app asks for, hands activity results back, runs AsyncTasks on real threads and waits for
 * them, and lets time pass. Intents for other apps (a call, WhatsApp, the camera) are kept in
 * {@link #outside}; the phone's contacts are in {@link #contacts()}.
 */
public class Host {
    private static final AtomicInteger running = new AtomicInteger();
    /** The replacement server of this run; null when -Dncc.server names another. */
    public static NccServer server;

    // One replacement server for the whole run, unless -Dncc.server names one already.
    static {
        if (System.getProperty("ncc.server") == null) {
            try {
                server = NccServer.start(0);
                System.setProperty("ncc.server", server.url());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
    }

    private final List<Screen> stack = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    private int toasts;
    private Notification shownNotification;
    // The last intent the app started for a result in another app, and the activity that started it
    private Intent asked;
    private Activity asker;

    /** A new host is a new process of the app: its singletons start again, its stored data stays. */
    public Host() {
        for (Class<?> type : new Class<?>[] {DataUtils.class, HttpUtils.class}) {
            try {
                Field instance = type.getDeclaredField("currentInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (contacts() == null) {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's contacts (empty on a fresh phone); they stay for the whole test, as prefs do. */
    public static Contacts contacts() {
        return (Contacts) ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI);
    }

    /** The contacts provider as far as apps here use it: PhoneLookup finds the saved numbers. */
    public static class Contacts extends ContentProvider {
        public final List<String> numbers = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(projection != null ? projection : new String[] {ContactsContract.PhoneLookup._ID});
            for (int i = 0; i < numbers.size(); i++) {
                if (uri.getPath().startsWith("/phone_lookup/") && PhoneNumberUtils.compare(numbers.get(i), uri.getLastPathSegment())) {
                    found.newRow().add(ContactsContract.PhoneLookup._ID, i + 1).add(ContactsContract.PhoneLookup.NUMBER, numbers.get(i))
                            .add(ContactsContract.PhoneLookup.DISPLAY_NAME, numbers.get(i));
                }
            }
            return found;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the launcher activity named in the manifest. */
    public static Host launch() {
        return new Host().start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Signs a seed user in as a user does (launch, terms on a first run, Login, the form); ends on LandingActivity. */
    public static Host signIn(String userId, String password) {
        Host host = launch().pass(3);
        if (host.top() instanceof TandCActivity) {
            host.tap("chkTC").tap("btnTCAgree");
        }
        return host.tap("btnLogin").type("textbox_1", userId).type("textbox_2", password).tap("button_1");
    }

    public Host start(Intent intent) {
        open(intent, -1);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog showing over the top activity; a covered activity's dialogs are covered too. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what is due: background tasks, the main looper, and the components they start. */
    public Host settle() {
        for (int round = 0; round < 200; round++) {
            while (running.get() > 0) {
                Thread.yield();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!follow() && running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        return this;
    }

    public Host pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Robolectric draws no frames; one drawn now lets what moves as it is drawn (a sliding drawer) arrive.
        if (top() != null) {
            top().getWindow().getDecorView().draw(new Canvas());
        }
        return settle();
    }

    private boolean follow() {
        boolean moved = false;
        ShadowApplication instrumentation = shadowOf(RuntimeEnvironment.getApplication());
        ShadowActivity.IntentForResult next;
        while ((next = instrumentation.getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
            moved = true;
        }
        Intent service;
        while ((service = instrumentation.getNextStartedService()) != null) {
            runService(service);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                screen.controller.pause().stop().destroy();
                stack.remove(i);
                if (screen.requestCode >= 0 && i > 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(stack.get(i - 1).controller.get()).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.restart().resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.resolveActivity(app().getPackageManager());
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            outside.add(intent);
            // A permission request is answered by the system, not by another app.
            if (requestCode >= 0 && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                asked = intent;
                asker = top();
            }
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if (!stack.isEmpty()) {
                Activity below = top();
                if (!below.isFinishing()) {
                    stack.get(stack.size() - 1).controller.pause().stop();
                }
            }
            Screen screen = new Screen();
            screen.controller = Robolectric.buildActivity(type, intent);
            screen.requestCode = requestCode;
            stack.add(screen);
            screen.controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (android.app.IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<android.app.IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with this id name, in the showing dialog first, then in the top activity. */
    public <T extends View> T view(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        View found = null;
        Dialog dialog = dialog();
        if (id != 0 && dialog != null) {
            found = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (id != 0 && found == null && top() != null) {
            found = top().getWindow().getDecorView().findViewById(id);
        }
        if (found == null) {
            found = withText(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), name);
        }
        if (found == null) {
            throw new AssertionError("No view " + name + " on " + describe());
        }
        return (T) found;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Host tap(String name) {
        View view = view(name);
        // Robolectric answers getCurrentFocus() from its own field; give it the focus the window has.
        shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
        if (!view.performClick() && view.getParent() instanceof View) {
            ((View) view.getParent()).performClick();
        }
        return settle();
    }

    public Host type(String name, String text) {
        ((TextView) view(name)).setText(text);
        return settle();
    }

    /** Selects a spinner entry, or taps an item of a list or grid. */
    public Host pick(String name, int position) {
        AdapterView<?> list = view(name);
        if (list instanceof Spinner) {
            list.setSelection(position);
        } else {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        }
        return settle();
    }

    /**
     * The other app (camera, gallery...) answers the intent the app last started for a result outside
     * itself: the result goes to the activity that started it, with the request code it used.
     */
    public Host answer(int resultCode, Intent data) {
        shadowOf(asker).receiveResult(asked, resultCode, data);
        return settle();
    }

    public Host back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        return settle();
    }

    /** The phone loses its network: every network it knows is disconnected. */
    public Host offline() {
        for (NetworkInfo network : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        return this;
    }

    /** A GCM message as Google Play services would broadcast it. */
    public Host push(String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(app().getPackageName());
        intent.putExtra("message", message);
        app().sendBroadcast(intent);
        return settle();
    }

    /** The latest notification posted (the shadow keeps them in no order, so by post time). */
    public Notification notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (latest == null || posted.getPostTime() > latest.getPostTime()) {
                latest = posted;
            }
        }
        return latest == null ? null : latest.getNotification();
    }

    /** Opens the latest notification, as a tap on it would. */
    public Host openNotification() {
        return start(shadowOf(notification().contentIntent).getSavedIntent());
    }

    /** The screen as a user sees it: activity, fragments, dialog, the visible texts, new toasts. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    out.append(" / ").append(fragment.getClass().getSimpleName());
                }
            }
        }
        out.append('\n');
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), out, "  ");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("  [dialog]\n");
            texts(dialog.getWindow().getDecorView(), out, "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("  [toast] ").append(toast()).append('\n');
        }
        Notification latest = notification();
        if (latest != null && latest != shownNotification) {
            shownNotification = latest;
            out.append("  [notification] ").append(latest.extras.getString(Notification.EXTRA_TITLE)).append(": ")
                    .append(latest.extras.getString(Notification.EXTRA_TEXT)).append(latest.sound != null ? " (sound)" : "")
                    .append(latest.vibrate != null ? " (vibrate)" : "").append('\n');
        }
        for (Intent intent : outside) {
            out.append("  [outside the app] ").append(intent).append('\n');
        }
        outside.clear();
        return out.toString();
    }

    private static void texts(View view, StringBuilder out, String indent) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (view instanceof CompoundButton) {
            text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
        } else if (view instanceof EditText) {
            text = "[" + text + "]";
        } else if (view instanceof WebView) {
            text = "[page] " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && (view instanceof Spinner || ((AdapterView<?>) view).getChildCount() == 0)) {
            // The entries to pick from, by position, where no laid-out row shows them
            for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                text += (i == 0 ? "" : " | ") + i + "=" + ((AdapterView<?>) view).getAdapter().getItem(i);
            }
        }
        if (name != null && (view.isClickable() || view instanceof EditText || view instanceof AdapterView) || !text.isEmpty()) {
            out.append(indent).append(name == null ? "" : name + ": ").append(text.replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
