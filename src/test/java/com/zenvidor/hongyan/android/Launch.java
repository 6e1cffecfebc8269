package com.zenvidor.hongyan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts one screen of the app in Robolectric, prints what it shows and writes a PNG of it.
 * The API stand-in runs in-process; -Duid signs that stored user in first.
 * Not part of the test run: mvn -q test -Dtest=Launch [-Dactivity=Name] [-Dextras=k=v,k=v] [-Duid=1] [-Dshot=out.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        TestApi.server();
        // An unset or empty uid skips sign-in; signIn reads the user from the server, so server()
        // has to run first.
        if (!System.getProperty("uid", "").isEmpty()) {
            TestApi.signIn(System.getProperty("uid"));
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        // With no activity name, the package's launcher activity is used.
        if (name.isEmpty()) {
            intent = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.zenvidor.hongyan.android");
        } else {
            intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), findClass(name));
        }
        // Pairs without = are skipped, and the value runs from the first =. Example:
        // -Dextras=id=7,name=x gives the int 7 and the string x, since whole numbers, including
        // negative ones, become int extras.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // The class comes from the intent's component, so launcher and explicit intents are
        // handled alike.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Gives replies from pool threads time to post to the main looper before the screen is
        // printed.
        settle();
        System.out.println("Screen: " + cls.getName());
        print(activity.getWindow().getDecorView());
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty()) {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // The callback is empty; the following settle runs the main looper so the copy
            // completes before the bitmap is written.
            PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
            settle();
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + shot);
        }
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        // Short names are tried in each of these function subpackages in order, and the first
        // class found wins.
        for (String pkg : new String[]{"slash", "main", "account.login", "account.register",
                "voip.quickmatch", "voicechat", "detail", "find", "buy"}) {
            try {
                return Class.forName("com.zenvidor.hongyan.android.function." + pkg + "." + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of idling and sleeping 100 ms give background requests about 2 s to post
        // replies; the final idle runs anything posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
