/*
 * Stand-in for Alibaba's media (image hosting) service, which can't be had: a small working upload.
 * upload POSTs the bytes as multipart/form-data (file part "file" with its file name) on a worker
 * thread to NetworkConstants.API_URL3 + "media/upload" (the stand-in server), which answers
 * {"code":"10000","resultCode":{"url":"<served address containing /resource/...>"}}. The URL goes
 * to the listener's onUploadComplete as getResult().url, any failure to onUploadFailed, both on the
 * main looper. The namespace and options are not used.
 */
package com.alibaba.sdk.android.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import hongbao.app.mode.NetworkConstants;

public class MediaService {

	public void upload(final byte[] data, final String name, String namespace, UploadOptions options,
			final UploadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UploadTask task = new UploadTask(data.length);
				try {
					String boundary = "----upload" + System.currentTimeMillis();
					HttpURLConnection conn = (HttpURLConnection) new URL(NetworkConstants.API_URL3 + "media/upload")
							.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(data);
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					task.setCurrent(data.length);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					if (!"10000".equals(json.optString("code"))) {
						fail(listener, task, json.optString("message"));
						return;
					}
					task.getResult().url = json.getJSONObject("resultCode").getString("url");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onUploadComplete(task);
						}
					});
				} catch (Exception e) {
					fail(listener, task, e.toString());
				}
			}
		}).start();
	}

	private void fail(final UploadListener listener, final UploadTask task, String message) {
		final FailReason reason = new FailReason(message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadFailed(task, reason);
			}
		});
	}
}
