package com.selnenia.pslschedule;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.pslschedule.activities.MainActivity;
import com.selnenia.pslschedule.services.MyFirebaseMessagingService;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host on this machine: starts the API server stand-in, points the app at it through the
 * remote-config file, launches MainActivity under Robolectric, prints the visible texts and saves a
 * screenshot of each screen. -Dtaps=id1,id2 taps views by id name and follows the screens they open;
 * -Dpush="type=News;title=T;body=B" delivers a push message and prints the notifications.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private int shot;

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.defaultDataDir());
        File config = new File("target/remote-config.properties");
        try (FileWriter w = new FileWriter(config)) {
            w.write("switch_url_psl_schedule=1\nbase_url_psl_schedule=" + server.baseUrl() + "\n");
        }
        System.setProperty("firebase.remoteconfig.file", config.getAbsolutePath());
        // The host installs the manifest's content providers; Picasso needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selnenia.pslschedule.com.squareup.picasso");
        try {
            String push = System.getProperty("push", "");
            if (!push.isEmpty()) {
                deliver(push);
                return;
            }
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            show(activity);
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.trim().isEmpty()) continue;
                int id = activity.getResources().getIdentifier(tap.trim(), "id", activity.getPackageName());
                View view = activity.findViewById(id);
                System.out.println("== tap " + tap + (view == null ? ": no such view" : ""));
                if (view == null) continue;
                view.performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next).setup().visible().get();
                } else if (next != null) {
                    System.out.println("started " + next);
                }
                show(activity);
            }
        } finally {
            server.stop();
        }
    }

    private void deliver(String push) {
        Intent intent = new Intent();
        for (String pair : push.split(";")) {
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0].trim(), kv.length > 1 ? kv[1] : "");
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        waitForAnswers();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText()
                    + " -> " + (opens.getComponent() != null ? opens.getComponent().getShortClassName() : opens.getData()));
        }
    }

    private void waitForAnswers() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        waitForAnswers();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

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
