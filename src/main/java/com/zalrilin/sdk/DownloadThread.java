package com.zalrilin.sdk;

/**
 * Downloads one url with FileUtils.downFile; FileCheck waits on isFinish().
 */
public class DownloadThread extends Thread {
	private FileUtils fileUtils;
	private String url;
	private volatile boolean finish = false;

	public DownloadThread(FileUtils fileUtils, String url, int threadNum) {
		super("DownloadThread-" + threadNum);
		this.fileUtils = fileUtils;
		this.url = url;
	}

	@Override
	public void run() {
		fileUtils.downFile(url);
		finish = true;
	}

	public boolean isFinish() {
		return finish;
	}
}
