/*
 * Fetches a bitmap from a URL on a new background thread for each call and hands the result to the
 * main looper, where the view is updated; a failed fetch sets null, which clears the view.
 */
package com.bralazo.weatherforecasterfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the main thread and sets it on its view on the main thread; a failed
 * download clears the view.
 */
public class ImageLoader {

    Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream input = new URL(url).openStream();
                    // decodeStream gives null for data it cannot decode, and that null also clears
                    // the view.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // Views may only be changed on the thread that owns them, hence the post to the
                // handler on the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(result);
                    }
                });
            }
        }).start();
    }
}
