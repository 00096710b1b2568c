/*
 * Boots the app as a device would, through the manifest's launcher activity rather than a named
 * class, and captures the screen it settles on. start drives the flow and hands each capture to
 * show, which prints the activity and top fragment and renders the decor view to a PNG. The
 * optional login step runs on the same activity after the first capture, so it expects the login
 * screen's views to be on that window.
 */
package com.torvirel.qihua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.torvirel.qihua.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): starts the stub server, launches the manifest's launcher activity under
 * Robolectric, lets the first screens settle, prints the screen reached and saves the window as
 * target/start.png. With -Dlogin=NAME:PASSWORD it then logs in on the login screen and shows the
 * next screen (target/start-login.png). Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + AppTestSupport.server().getUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class comes from the launch intent's component, so the run follows whatever
        // the manifest marks as launcher; asSubclass throws ClassCastException if that class is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the window has
        // a laid-out decor view before settle and show run.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTestSupport.settle(3000);
        show(activity, "start.png");

        String login = System.getProperty("login");
        // The property is split at its first colon, so "ann:pa:ss" gives name "ann" and password
        // "pa:ss"; a value must contain a colon, since indexOf returns -1 otherwise and
        // substring(0, -1) throws.
        if (login != null && !login.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            ((EditText) root.findViewById(R.id.user_name_input)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) root.findViewById(R.id.password_input)).setText(login.substring(login.indexOf(':') + 1));
            root.findViewById(R.id.login).performClick();
            AppTestSupport.settle(3000);
            show(activity, "start-login.png");
        }
    }

    private static void show(Activity activity, String file) throws Exception {
        // The cast assumes the launcher is an AppCompatActivity; findTopFragment may return null,
        // and then only the activity name is printed.
        Fragment top = FragmentNavigator.findTopFragment(((AppCompatActivity) activity).getSupportFragmentManager());
        System.out.println("screen reached: " + activity.getClass().getSimpleName()
                + (top != null ? " / " + top.getClass().getSimpleName() : ""));
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and with native graphics mode draw
        // renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // "target" is resolved against the working directory and must already exist, or
        // FileOutputStream throws.
        File out = new File("target", file);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("window saved: " + out.getPath());
    }
}
