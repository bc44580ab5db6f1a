/*
 * Launches the app's launcher activity under Robolectric with native graphics, against a
 * SyncServer on a local port, and reports what appeared. The runner's constructor starts the
 * server and publishes its URL in the sync.server system property, so the value is in place before
 * Robolectric creates the application. The test then pumps the main looper until both sync markers
 * are in the default preferences or about five seconds pass. It prints the toolbar title and the
 * drawer's items, then renders the decor view into a PNG under target.
 */
package com.belvadex.newsplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import syncserver.SyncServer;

/**
 * The start command (README): runs the app under Robolectric with the sync server stand-in on
 * 127.0.0.1, prints the toolbar title and the drawer's items and saves the window as a PNG.
 */
@RunWith(AppStart.WithSyncServer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the stand-in and sets the app's server setting before the application is created. */
    public static class WithSyncServer extends RobolectricTestRunner {
        public WithSyncServer(Class<?> testClass) throws Exception {
            super(testClass);
            SyncServer server = new SyncServer(new File("stubs/sync-data.json"), 0);
            // This is set in the runner's constructor, which runs before the application is built.
            // Setting it inside the test method would be too late for anything that reads it while
            // the application is created.
            System.setProperty("sync.server", server.url());
            System.out.println("sync server stand-in at " + server.url());
        }
    }

    @Test
    public void start() throws Exception {
        Context context = NPApplication.instance;
        // Android creates the manifest's providers for the app; Robolectric leaves that to us.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The activity comes from the package manager's launcher intent, the way a home screen
        // finds it. The later cast to MainActivity assumes the launcher is that class.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the window is attached
        // and the views exist before findViewById below.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        // Let the main looper and the background work (seeding, sync, favicons) settle.
        for (int i = 0; i < 50 && !synced(context); i++) {
            // Each round runs queued main-thread tasks, then sleeps so background threads can post
            // more. There are at most 50 rounds of 100 ms, about five seconds, and the loop ends
            // the same way whether or not sync completes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // One more idle runs whatever the background work posted after the loop's last check.
        ShadowLooper.idleMainLooper();
        System.out.println("synced with the stand-in: " + synced(context));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("toolbar title: " + toolbar.getTitle());
        Menu drawer = ((MainActivity) activity).navigationView.getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("drawer item: " + drawer.getItem(i).getTitle());
        }

        View window = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() made the window visible and laid it out.
        // A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved as " + png.getAbsolutePath());
    }

    private static boolean synced(Context context) {
        android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Only the presence of both keys counts; their stored values are never looked at.
        return preferences.contains("pref_db_synced_Category") && preferences.contains("pref_db_synced_Feed");
    }
}
