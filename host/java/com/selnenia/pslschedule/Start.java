/*
 * Runs the whole app inside one Robolectric test. The test writes a remote-config file that points
 * the app at a locally started API server and seeds the simulated device. It then either hands a
 * push payload to the messaging service, or launches the main screen and replays the requested
 * taps. Screens opened by taps are kept on a stack, so a screen that finishes hands control, and
 * any result it set, to the one below it. Before every capture, waitForAnswers lets main-looper
 * work and background replies settle. The server is stopped in a finally block on every path,
 * including an early return or an exception.
 */
package com.selnenia.pslschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.MainActivity;
import com.selnenia.pslschedule.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host on this machine: starts the API server stand-in, points the app at it through the
 * remote-config file, launches MainActivity under Robolectric, prints the visible texts and saves a
 * screenshot of each screen. -Dtaps=id1,id2 taps views by id name and follows the screens they open
 * (grid#0 taps a list's item, grid#0@long long-presses it, dialog#1 picks a dialog's item; a result goes
 * back to the screen that asked for it); the device's part (media store with photos in two albums, a
 * camera, install-time permissions) is PhotoDevice's. -Dpush="type=News;title=T;body=B" delivers a push
 * message and prints the notifications; -Dconfig="psl_sc_frame_version_code=2;..." adds remote-config values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhotoDevice.Wallpaper.class)
public class Start {
    /**
     * Running screenshot number, used as the file-name prefix so the PNGs sort in the order the
     * screens were shown; it starts at 0 and is incremented before use, so the first file is
     * numbered 1.
     */
    private int shot;
    /**
     * How many toasts have already been reported. show prints the latest toast only when
     * ShadowToast's total has grown past this, so one toast is not printed again on every later
     * screen.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // The data directory comes from -Ddata and falls back to the server's default directory.
        ApiServer server = ApiServer.start(new File(System.getProperty("data", ApiServer.defaultDataDir().getPath())));
        File config = new File("target/remote-config.properties");
        // The value 1 for switch_url_psl_schedule makes MainActivity.setBaseUrl read
        // base_url_psl_schedule instead of its built-in address. The -Dconfig pairs are appended
        // with each ';' turned into a newline, so "a=1;b=2" becomes the two lines a=1 and b=2.
        try (FileWriter w = new FileWriter(config)) {
            w.write("switch_url_psl_schedule=1\nbase_url_psl_schedule=" + server.baseUrl() + "\n"
                    + System.getProperty("config", "").replace(';', '\n'));
        }
        // Set before any service or activity is built, so everything created during startup
        // already sees this file.
        System.setProperty("firebase.remoteconfig.file", config.getAbsolutePath());
        // The host installs the manifest's content providers (Picasso's) and grants its permissions (target 25);
        // the device has photos in two albums and a camera.
        PhotoDevice.install();
        PhotoDevice.photo("Camera", "grey.jpg", 0xFFB4B4B4, 2);
        PhotoDevice.photo("Camera", "yellow.jpg", 0xFFE6E650, 1);
        PhotoDevice.photo("Downloads", "blue.jpg", 0xFF3250C8, 3);
        PhotoDevice.addCamera();
        try {
            // A push run replaces the UI run: no activity is launched and any taps are ignored.
            String push = System.getProperty("push", "");
            if (!push.isEmpty()) {
                deliver(push);
                return;
            }
            // setup drives create, start and resume; visible attaches the window so views get laid
            // out and report isShown.
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            // screens holds the current screen on top. startedBy remembers the request that opened
            // each tapped-in screen, so its result can be routed back when it finishes.
            Deque<Activity> screens = new ArrayDeque<>();
            Map<Activity, IntentForResult> startedBy = new HashMap<>();
            screens.push(activity);
            show(activity);
            printNotifications();
            // Taps run in the order given. An empty -Dtaps splits into one blank token, which is
            // skipped.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.trim().isEmpty()) continue;
                // Splitting on '#' and '@' turns "grid#0@long" into [grid, 0, long] and "dialog#1"
                // into [dialog, 1].
                boolean tapped = tap(activity, tap.trim().split("[#@]"));
                System.out.println("== tap " + tap + (tapped ? "" : ": no such view"));
                // A missing view leaves the current screen as it was, and the screen is not shown
                // again.
                if (!tapped) continue;
                // This takes the next intent the screen started, if any. A plain startActivity is
                // recorded here too, with request code -1.
                IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                // A camera request is answered by PhotoDevice writing a picture for the requesting
                // screen. The queue is then read again, so whatever the screen started after the
                // capture is followed instead.
                if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                    System.out.println("camera: shot to " + next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                    PhotoDevice.shoot(activity, next.intent, 0xFF28A0C8);
                    next = shadowOf(activity).getNextStartedActivityForResult();
                }
                // A screen that finished itself during the tap is dropped from the stack; the
                // app's screens do this whenever they open another screen.
                if (activity.isFinishing()) {
                    screens.pop();
                    IntentForResult request = startedBy.get(activity);
                    // Request code -1 means a plain startActivity that expects no result. The
                    // isEmpty check covers the first screen finishing with nothing below it.
                    if (request != null && request.requestCode >= 0 && !screens.isEmpty()) {
                        // started for a result: the screen under it receives it
                        shadowOf(screens.peek()).receiveResult(request.intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        // If the finishing screen started nothing itself, the next intent recorded
                        // on it is followed instead.
                        if (next == null) next = shadowOf(activity).getNextStartedActivityForResult();
                    }
                }
                // Only explicit intents that name a component become new screens. The class is
                // loaded by name and built with the same intent, so the activity sees its extras.
                if (next != null && next.intent.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next.intent).setup().visible().get();
                    startedBy.put(activity, next);
                    screens.push(activity);
                } else {
                    // Implicit intents, such as the share chooser or browser views, cannot be
                    // opened here, so they are only printed.
                    if (next != null) System.out.println("started " + next.intent);
                    // With no new screen, a finished screen hands over to the one now on top of
                    // the stack; otherwise the same screen is shown again.
                    if (activity.isFinishing() && !screens.isEmpty()) activity = screens.peek();
                }
                show(activity);
            }
        } finally {
            server.stop();
        }
    }

    /** Taps the shown view named parts[0], or its item at parts[1] (long-pressed with "@long"), or a dialog's item. */
    private boolean tap(Activity activity, String[] parts) {
        // "dialog#N" clicks item N of the most recently created AlertDialog, whatever activity is
        // passed in.
        if (parts[0].equals("dialog")) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(parts[1]));
            return true;
        }
        // The id name is resolved through the app's resources, and only shown views are searched,
        // so a hidden view with the same id is passed over.
        View view = find(activity.getWindow().getDecorView(), activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
        if (view == null) return false;
        if (parts.length == 1) {
            view.performClick();
            return true;
        }
        // The position indexes the children currently laid out in the group; an index past the
        // last child gives null, and the tap counts as missing.
        int position = Integer.parseInt(parts[1]);
        View item = ((ViewGroup) view).getChildAt(position);
        if (item == null) return false;
        // Any third part, not only "long", selects a long press.
        if (parts.length > 2) {
            item.performLongClick();
        } else if (view instanceof AdapterView) {
            ((AdapterView<?>) view).performItemClick(item, position, position);
        } else {
            // a RecyclerView's item: the view in it that listens
            while (!item.hasOnClickListeners() && item instanceof ViewGroup) item = ((ViewGroup) item).getChildAt(0);
            // The loop descends through first children until it reaches a view with a click
            // listener; if none has one, the deepest first child is clicked.
            item.performClick();
        }
        return true;
    }

    /**
     * Depth-first search in child order that returns the first shown view with the id; a matching
     * view that is hidden is skipped, but its children are still searched.
     */
    private View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private void deliver(String push) {
        Intent intent = new Intent();
        for (String pair : push.split(";")) {
            String[] kv = pair.split("=", 2);
            // Each pair is split only at the first '=', so a value may itself contain '='. A pair
            // without '=' gets an empty value. Example: "type=News;title=T" gives the extras
            // type=News and title=T.
            intent.putExtra(kv[0].trim(), kv.length > 1 ? kv[1] : "");
        }
        // The service is created and then receives the intent through onStartCommand, with flags 0
        // and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        waitForAnswers();
        printNotifications();
    }

    /**
     * Prints every posted notification with what its content PendingIntent opens: the activity's
     * short class name for an explicit intent, or else the intent's data URI.
     */
    private void printNotifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText()
                    + " -> " + (opens.getComponent() != null ? opens.getComponent().getShortClassName() : opens.getData()));
        }
    }

    /**
     * Alternates about three seconds of real sleep, which gives background network threads time to
     * reply, with advancing the main looper's clock by the same amount. An interrupt ends the wait
     * early and skips the final idle.
     */
    private void waitForAnswers() {
        for (int i = 0; i < 30; i++) {
            // the clock moves on too, so delayed work (Picasso's batches of loaded images) runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Real time has to pass so replies on other threads can arrive and post back to
                // the main looper.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last idle runs anything posted during the final sleep, without moving the clock
        // further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        // Waiting first means that data loaded on entering the screen is already drawn.
        waitForAnswers();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog's items are printed only while it is still showing, so dialogs that
        // were dismissed earlier are not reported.
        if (dialog != null && dialog.isShowing()) System.out.println("  dialog: " + Arrays.toString(shadowOf(dialog).getItems()));
        // The decor view is drawn at its laid-out size into an ARGB bitmap; the native graphics
        // mode gives the PNG real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: if the third screen shown is HighlightsActivity, it is saved as
        // target/screens/3-HighlightsActivity.png.
        File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Prints the non-empty texts of shown views in depth-first order; the walk stops at a hidden
     * group, so none of its children are printed.
     */
    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
