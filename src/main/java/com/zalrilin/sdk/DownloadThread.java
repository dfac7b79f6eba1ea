package com.zalrilin.sdk;

/**
 * Downloads one url with FileUtils.downFile; FileCheck waits on isFinish(), then reads getResult().
 */
public class DownloadThread extends Thread {
	private FileUtils fileUtils;
	private String url;
	private volatile boolean finish = false;
	private volatile int result = -1;

	public DownloadThread(FileUtils fileUtils, String url, int threadNum) {
		super("DownloadThread-" + threadNum);
		this.fileUtils = fileUtils;
		this.url = url;
	}

	@Override
	public void run() {
		result = fileUtils.downFile(url);
		finish = true;
	}

	public boolean isFinish() {
		return finish;
	}

	public int getResult() {
		return result;
	}
}
