package com.bratebex.satelliteskill5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server, started once on the port the app's settings name,
 * and ways to go through the screens as a user does.
 */
final class TestSupport {
    private static StandInServer server;

    static StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(18080);
        }
        return server;
    }

    // Runs the main looper until the condition holds, so that Volley's replies are delivered.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static SharedPreferences users() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.android.app.users", 0);
    }

    // Clicks the view in the activity or the popup that shows exactly this text.
    static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Starts the activity that the given one started last, after checking which one it is.
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Ends the challenge of this scene as the engine does, and opens its outro.
    static Outro finishChallenge(String scene) {
        Intent intent = new Intent().putExtra(MainActivity.SCENE_NUMBER, scene);
        MainUnityActivity unity = Robolectric.buildActivity(MainUnityActivity.class, intent).setup().get();
        unity.loadOutro();
        return next(unity, Outro.class);
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
