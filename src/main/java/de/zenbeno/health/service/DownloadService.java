/*
 * Downloads one URL per intent into a file from FileUtil.createDownloadFile and reports back
 * through broadcasts with OnlineCompanionActivity.ACTION_RESP. Progress broadcasts carry the total
 * and downloaded byte counts. A final broadcast carries MESSAGE_OK or MESSAGE_FAILED with the URL.
 * If SSLHelper setup fails, nothing is fetched and only the failure broadcast is sent.
 */
package de.zenbeno.health.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import de.zenbeno.health.activities.OnlineCompanionActivity;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.FileUtil;
import de.zenbeno.health.util.SSLHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends IntentService {

	private static final String TAG = DownloadService.class.getSimpleName();

	/**
	 * Each extra key is the class name plus a suffix, such as DownloadService_url.
	 */
	public static final String EXTRA_URL = TAG + "_url";
	public static final String EXTRA_MESSAGE = TAG + "_message";
	public static final String EXTRA_SIZE = TAG + "_size";
	public static final String EXTRA_DOWNLOADED_SIZE = TAG + "_downloaded_size";

	public static final int MESSAGE_OK = 0;
	public static final int MESSAGE_FAILED = 1;
	public static final int MESSAGE_PROGRESS = 2;

	public DownloadService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra(EXTRA_URL);
		Context context = this.getBaseContext();

		Intent resp = null;
		int message = MESSAGE_OK;
		
		if(SSLHelper.with(context).setup()) {
			URL u = null;
			String name = null;
			int fileSize = 0;
			File f = null;
			FileOutputStream fos = null;
			HttpURLConnection ucon = null;
			InputStream is = null;
	
			try {
				u = new URL(url);
				// The file name is the text after the last slash; a URL ending in
				// /files/report.pdf gives report.pdf.
				name = url.substring(url.lastIndexOf('/') + 1);
				ucon = (HttpURLConnection) u.openConnection();
				ucon.setRequestMethod("GET");
				ucon.setDoOutput(false);
				ucon.connect();
				// getContentLength returns -1 when the server sends no length, and that value goes
				// out unchanged as EXTRA_SIZE.
				fileSize = ucon.getContentLength();
	
				f = FileUtil.createDownloadFile(context, name);
				// Null when external storage is not writable; that is a failed download.
				if (f == null) throw new IOException("No writable storage for " + name);
	
				fos = new FileOutputStream(f);
				ALog.d(TAG, "Starting download " + url + " size: " + fileSize + " to " + f.getAbsolutePath());
	
				is = ucon.getInputStream();
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				int count = 0;
				// Sends one progress broadcast per read of up to 1024 bytes, with count as the
				// running total; a 3000-byte file read in full buffers reports 1024, 2048, then
				// 3000.
				while ((bytesRead = is.read(buffer)) > 0) {
					fos.write(buffer, 0, bytesRead);
					count += bytesRead;
					resp = new Intent();
					resp.setAction(OnlineCompanionActivity.ACTION_RESP);
					resp.addCategory(Intent.CATEGORY_DEFAULT);
					resp.putExtra(EXTRA_MESSAGE, MESSAGE_PROGRESS);
					resp.putExtra(EXTRA_URL, url);
					resp.putExtra(EXTRA_SIZE, fileSize);
					resp.putExtra(EXTRA_DOWNLOADED_SIZE, count);
					sendBroadcast(resp);
				}
				fos.close();
	
			} catch (MalformedURLException e) {
	
				// MalformedURLException is a subclass of IOException, so it has to be caught
				// first; both handlers delete the partial file and mark the download failed.
				ALog.e(TAG, "Could not parse url: " + url, e);
				if (f != null && f.exists()) {
					f.delete();
				}
				message = MESSAGE_FAILED;
	
			} catch (IOException e) {
	
				ALog.e(TAG, "Coud not open connection", e);
				if (f != null && f.exists()) {
					f.delete();
				}
				message = MESSAGE_FAILED;
	
			} finally {
				// Closes the streams even after a failed read; on success fos is already closed,
				// and closing it a second time has no effect.
				try {
					if (is != null) is.close();
					if (fos != null) fos.close();
				} catch (IOException e) {
					// The result is decided by now; a failed close changes nothing.
				}
				if (ucon != null) ucon.disconnect();
			}

			// Sent after the finally block, whether the download succeeded or failed.
			resp = new Intent();
			resp.setAction(OnlineCompanionActivity.ACTION_RESP);
			resp.addCategory(Intent.CATEGORY_DEFAULT);
			resp.putExtra(EXTRA_MESSAGE, message);
			resp.putExtra(EXTRA_URL, url);

			sendBroadcast(resp);
		}
		else
		{
			message = MESSAGE_FAILED;
			resp = new Intent();
			resp.setAction(OnlineCompanionActivity.ACTION_RESP);
			resp.addCategory(Intent.CATEGORY_DEFAULT);
			resp.putExtra(EXTRA_MESSAGE, message);
			resp.putExtra(EXTRA_URL, url);

			sendBroadcast(resp);
		}
	}

}
