/*
 * Fetches an image on a background thread from the URL given to the constructor and passes it as a
 * Drawable to the subclass's onDrawableLoaded on the UI thread. The arguments to execute are
 * ignored. The whole response is read into memory in 4096-byte chunks before decoding, and the
 * stream is closed in finally whether or not reading succeeded.
 */
package com.galridex.gameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class DrawableLoadTask extends AsyncTask {
	private String url;
	
	public abstract void onDrawableLoaded(Drawable d);
	
	@Override
	protected void onPostExecute(Object drawable) {
		publishDrawable((Drawable)drawable);
	}	
	
	public DrawableLoadTask(String url) {
		this.url = url;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadDrawable();
	}

	protected Drawable loadDrawable(final Void... params) {
			
		BitmapDrawable drawable = null;
		InputStream stream = null;
		try {
			// The result of getContent is cast to InputStream; a null stream skips decoding and
			// leaves the result null.
			stream = (InputStream) new URL(this.url).openConnection()
					.getContent();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			
			if (stream != null) {
				byte[] bytes = new byte[4096];
				int n;
				while ((n = stream.read(bytes)) != -1) {
					buffer.write(bytes, 0, n);
				}
				byte[] data = buffer.toByteArray();
				Bitmap bitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length);
				if (bitmap != null)
					drawable = new BitmapDrawable(bitmap);
			}
            buffer.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null when the URL is malformed, an IOException occurs or the data is not an image.
		return drawable;
	}

	/**
	 * Subclasses receive the result here, null included, after the base onPostExecute has run.
	 */
	protected void publishDrawable(Drawable drawable) {
		super.onPostExecute(drawable);
		onDrawableLoaded(drawable);		
	}
}
