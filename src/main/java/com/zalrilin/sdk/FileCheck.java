/*
 * Checks a server manifest for resource versions, downloads the changed files from a CDN one at a
 * time, and keeps a JSON record of the versions on external storage. Progress goes to the handler
 * as message codes, as listed on checkFile. The whole check blocks the calling thread, using
 * network reads and 50 ms sleeps.
 */
package com.zalrilin.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FileCheck {
	private Handler handler;
	private ArrayList<DownloadThread> threads;
    /**
     * Holds the raw manifest text. FileUtils.getStringFromUrl ends each line with "\n".
     */
    String checkResult = "";
    private String checkUrl;
    private FileUtils fileUtils = new FileUtils();

	public FileCheck(Handler handler){
		this.handler = handler;
	}
	/**
	 * 检查并下载更新的文件，进度通过handler发送：
	 * -1:失败 0:检查中 1:发现新内容 2：下载完毕 3:无更新
	 * 
	 * @param server_url 检查地址
	 * @param cdnUrl cdn地址
	 * @param appid 游戏id
	 */
	public void checkFile(String server_url,String cdnUrl, String appid) {
		// Built as "<server_url>/sdk/check/<appid>".
		checkUrl = server_url + "/sdk/check/" + appid;
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg); //0 检查中
		try {
			// 即时获取可用资源
			try {
				checkResult = fileUtils.getStringFromUrl(checkUrl);
			} catch (Exception e) {
				msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg); //-1 失败
				return;
			}
			
			
			int verStartPos = checkResult.indexOf("version=");
			// 未找到version=字段直接返回-1
			if (verStartPos == -1) {
				msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg); //-1 失败
				return;
			}
			
			int verEndPos = checkResult.indexOf("\n", verStartPos);
			// The slice keeps the "version=" prefix, so the line "version=12" yields "version=12".
			// If no newline follows, substring throws, and the outer catch reports -1.
			String fileVersionCode = checkResult.substring(verStartPos, verEndPos);
					
			JSONObject localFileJSON;
			String tmp = null;
			try{
				// A missing or unreadable record falls back to version "0". "0" never equals a
				// "version=..." string, so a first run always counts as new content.
				tmp = fileUtils.readSDFile("9133/" + appid + ".sdk");
			}catch(Exception e){
				tmp = null;
			}
			if (tmp != null) {
				localFileJSON = new JSONObject(tmp);
			} else {
				localFileJSON = new JSONObject("{\"version\":\"0\"}");
			}
			if (localFileJSON.get("version").equals(fileVersionCode)){
				msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg); //3 无更新
				return;
			}
			msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg); //1 发现新内容
			localFileJSON.put("version", fileVersionCode);
			
			int threadNum = 0;
			threads = new ArrayList<DownloadThread>();

			// Every "/static" run of non-whitespace text is a file entry. An entry without "?"
			// gets the version code if it is .html and "0" otherwise. For example, "/static/a.png"
			// becomes key "/static/a.png" with value "0".
			Pattern pattern = Pattern.compile("/static\\S+");
			Matcher matcher = pattern.matcher(checkResult);
			while (matcher.find()) {
				Log.d("checkFile fileItem", matcher.group());
				String matcherItem = matcher.group();
				if (matcherItem.indexOf("?") == -1) {
					if (matcherItem.indexOf(".html") != -1) {
						matcherItem += "?" + fileVersionCode;
					} else {
						matcherItem += "?" + "0";
					}
				}
				String[] fileItems = matcherItem.split("\\?");
				// A file is downloaded only when its recorded value is absent or differs. The
				// record changes in memory first, but it is saved only if every download succeeds.
				if (localFileJSON.isNull(fileItems[0])
						|| !localFileJSON.get(fileItems[0]).equals(fileItems[1])) {
					localFileJSON.put(fileItems[0], fileItems[1]);
					Log.d("checkFile download", matcher.group());
					threadNum++;
					DownloadThread download = new DownloadThread(
							fileUtils,cdnUrl + fileItems[0],
							threadNum);
					download.setPriority(7);
					download.start();
					// The thread is polled every 50 ms until it finishes, so downloads run
					// strictly one after another.
					boolean notFinish = true;
					while (notFinish) {
						Thread.sleep(50);
						notFinish = !download.isFinish();
					}
					// 下载失败：不保存记录，报-1，下次检查重新下载
					if (download.getResult() != 0) {
						throw new Exception("download failed: " + cdnUrl + fileItems[0]);
					}
				} 
			}
			
			// Code 2 is also sent when the version changed but no individual file needed
			// downloading.
			msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg); //2 下载完毕
			
			Log.d("localJSON",localFileJSON.toString());
			// This write logs its own exceptions instead of throwing, so a failed save does not
			// produce -1.
			fileUtils.write2SDFromString("9133/" + appid + ".sdk", localFileJSON.toString());
		} catch (Exception e) {
			// Any exception here, including a failed download, ends with -1 and leaves the stored
			// record unchanged.
			e.printStackTrace();
			msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg); //-1 失败
		}
	}
	

	
}
