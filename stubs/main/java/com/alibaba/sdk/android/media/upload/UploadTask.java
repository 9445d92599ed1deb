/*
 * Stand-in for the Alibaba media service's upload task: bytes sent, bytes in all, and the result
 * (the served URL) once complete (see MediaService).
 */
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

	public static class Result {
		public String url;
	}

	private final Result result = new Result();
	private final long total;
	private long current;

	public UploadTask(long total) {
		this.total = total;
	}

	public Result getResult() {
		return result;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public long getTotal() {
		return total;
	}
}
