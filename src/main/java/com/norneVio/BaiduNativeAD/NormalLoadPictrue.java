package com.norneVio.BaiduNativeAD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads a picture off the main thread and hands the decoded Bitmap to its listener on the main
 * thread. A failed read or decode is only logged.
 */
public class NormalLoadPictrue {
	private static final String TAG = "NormalLoadPictrue";

	public interface PicLoadListener {
		void onLoaded(Bitmap bitmap);
	}

	public void getPicture(final String url, final PicLoadListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						Log.w(TAG, "not a picture: " + url);
						return;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoaded(bitmap);
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "can't read " + url, e);
				}
			}
		}).start();
	}
}
