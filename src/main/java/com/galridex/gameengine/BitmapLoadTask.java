/*
 * Downloads one image on a background thread and hands the decoded Bitmap to a BitmapListener on
 * the UI thread. Only the first execute argument is used as the URL, after conversion with
 * String.valueOf.
 */
package com.galridex.gameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask {
	private final BitmapListener listener;

    public interface BitmapListener {
    	public void onBitmapReady(Bitmap b);
    }

	public BitmapLoadTask(BitmapListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPostExecute(Object bitmap) {
		onBitmapLoaded((Bitmap)bitmap);
	}	

    protected Bitmap loadBitmap(final String... params) {

		Bitmap b = null;
		// Any failure, including no arguments, a bad URL or a read error, is printed and yields
		// null. Undecodable data also gives null, and null still reaches the listener.
		try {
			String url = params[0];
			URL sourceUrl = new URL(url);
			InputStream in = sourceUrl.openStream();
			b = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] urls = new String[params.length];
		for (int i = 0; i < params.length; i++)
			urls[i] = String.valueOf(params[i]);
		return loadBitmap(urls);
	}

    protected void onBitmapLoaded(Bitmap b) {
		if (listener != null)
			listener.onBitmapReady(b);
	}
}
