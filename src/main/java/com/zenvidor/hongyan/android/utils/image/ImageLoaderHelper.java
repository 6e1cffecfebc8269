/*
 * Downloads images on a pool of three threads and sets each one on its view from the main thread.
 * The view's tag holds the URL it was last asked to show, and a finished download is applied only
 * if the tag still matches, so a reused view does not show an older image. A failed download is
 * dropped without a sign.
 */
package com.zenvidor.hongyan.android.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the main thread into ImageViews. A view shows the image of the
 * last URL given to it.
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void displayImage(final String url, final ImageView view) {
        // The tag is set even for an empty URL, so a pending download for an earlier URL is
        // discarded when it finishes.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view given URL a and then URL b keeps b's image even if a
                        // finishes last, because the tag by then is b.
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loading is never paused here, so there is nothing to resume.
     */
    public void resume() {
    }

    /**
     * An exception such as a bad URL or an I/O error gives null, as does decodeStream on data it
     * cannot decode; displayImage ignores null.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
