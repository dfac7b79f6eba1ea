/*
 * Game activity that wires up the channel SDK, video playback and crash handling, and turns alarm
 * data from the game into local notification alarms when it is destroyed. setAlamsData stores the
 * encoded alarm list, a reference time and the current season in static fields. onDestroy parses
 * that list, computes each fire time with getAlarmTime and registers one broadcast to
 * NotifyReceiver per entry. cancleAllAllarmsStatic walks the same list to cancel those broadcasts.
 * It matches them through the shared request-code offset of 200 and the shared action string.
 */
package com.meldelia.wuhujiang.zalrilin;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.youai.YouAiExtend;

public class MainActivity extends GameActivity
{
	/**
	 * Entries are separated by <group>, and fields within an entry by <team>, in the order id,
	 * timeType, hour, minute, text.
	 */
	public static String alarmsStr;
	public static String systemTime;
	/**
	 * Local clock reading taken when systemTime was stored; getAlarmTime adds the time elapsed
	 * since then to systemTime.
	 */
	public static Long  startAppTime;
	public static int currSeason;
	public static MainActivity mainActivity;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YouAiExtend.setAssetManager(getAssets());
		SDKGameManager.setSDK(SDKUtil.getPlatformSDK(this));
		VideoPlayer.initVideoData(this);
		
		CrashHandler crashHandler = CrashHandler.getInstance();  
        //注册crashHandler  
        crashHandler.init(getApplicationContext());  
		// Set last, and cancleAllAllarmsStatic dereferences it, so that method only works after
		// onCreate has completed.
		mainActivity = this;
	}
	
	public static void cancleAllAllarmsStatic()
	{		
		mainActivity.cancleAllAlarms();
	}
	
	@Override  
    protected void onDestroy() {  
		if(alarmsStr != null && !alarmsStr.isEmpty())
		{
			String  alarmStr[] = alarmsStr.split("<group>");
		
			for(int i = 0 ; i < alarmStr.length ; i++)
			{
				String  alarmS[] = alarmStr[i].split("<team>");
				
				// Each entry needs at least five fields, and the first four must parse as ints, or
				// parsing throws.
				int id = Integer.parseInt(alarmS[0]);
				int timeType = Integer.parseInt(alarmS[1]);
				int hour = Integer.parseInt(alarmS[2]);
				int min = Integer.parseInt(alarmS[3]);
				String desc =  alarmS[4];
				
				long time = getAlarmTime(hour , min , timeType);
				// The +200 offset becomes the PendingIntent request code; cancleAllAlarms applies
				// the same offset, so the two must change together.
				createAlarmIntent(id +200, time, desc);
			}
		}
		
        super.onDestroy();  
        SDKUtil.getPlatformSDK(this).destroy();
    }
	
	/**
	 * 获取推送的时间
	 * @param setHour 推送的小时
	 * @param setMin 推送的分钟
	 * @param timeType 推送类型（0为每日推送，1-4按赛季推送）
	 * @return 推送的时间
	 */
	public Long getAlarmTime(int setHour , int setMin , int timeType){
		SimpleDateFormat formatterHour = new SimpleDateFormat("HH");
		SimpleDateFormat formatterMin = new SimpleDateFormat("mm");
		Calendar calendar = Calendar.getInstance();
		long currTime = calendar.getTimeInMillis();
		// systemTime is a millisecond timestamp supplied by the game. Adding the time elapsed
		// since setAlamsData estimates that clock's current reading, and only its hour and minute,
		// in the device time zone, are used below. setAlamsData must have run first.
		long startTime = currTime - startAppTime;
		long sevTime = startTime + Long.parseLong(systemTime);
		Date sevDate = new Date(sevTime);
		
		int sevHour = Integer.parseInt(formatterHour.format(sevDate));
		int sevMin = Integer.parseInt(formatterMin.format(sevDate));
		
		long setHSTime = (setHour * 60 + setMin) * 60 * 1000;//设置时间小时分钟转换毫秒
		long sevHSTime = (sevHour * 60 + sevMin) * 60 * 1000;
		long timeNum = calendar.getTimeInMillis();//获取系统时分秒毫秒时间
		
		long addTimeCount = 0;//等待的时间
		int passedToday = 0;
		
		int addDayCount = 0; //等待的天数
		
		
		//计算时间
		if(setHSTime >= sevHSTime){
			addTimeCount = setHSTime - sevHSTime;
		}else{
			passedToday = 1;
			addTimeCount = AlarmManager.INTERVAL_DAY + setHSTime - sevHSTime;
		}
		
		// Daily alarms add one day when the time is already past, which cancels passedToday. In
		// the 08:30/22:00 case, 1 − 1 adds no days, so the alarm fires in 10.5 h. An exact match
		// gives a 0 ms wait plus one full day. Types outside 0–4 add no days.
		if(timeType == 0){
			//每日
			if(setHSTime > sevHSTime){
				addDayCount = 0;
			}else{
				addDayCount = 1;
			}
		}else if(timeType >=1 && timeType <= 4){
			//按赛季
			if(timeType>currSeason){
				// Seasons cycle 1 to 4, one per day. Target 3 from season 1 waits 2 days, and
				// target 1 from season 3 waits 1 + 4 − 3 = 2 days. The current season waits 0 days
				// if its time is still ahead, else 4 days (a full cycle), less any passedToday day
				// already inside addTimeCount.
				addDayCount = timeType - currSeason;
			}else if(timeType < currSeason){
				addDayCount = timeType + 4 - currSeason;
			}else{
				if(setHSTime >= sevHSTime){
					addDayCount = 0;
				}else{
					addDayCount = 4;
				}
			}
		}
		
		// Computed in int, so this stays right only while addDayCount - passedToday is at most 24.
		timeNum += 1000 * 60 * 60 * 24 * (addDayCount-passedToday);
		timeNum += addTimeCount;
		
		return timeNum;
	}
	
	@SuppressWarnings("deprecation")
	private void createAlarmIntent(
			int key, long time,String content)
	{
		// time is an epoch millisecond value; −1 skips scheduling.
		if(time != -1)
		{
			ApplicationInfo applicationinfo = null;  
		    try {  
		        applicationinfo = this.getPackageManager()  
		                .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);  
		    } catch (PackageManager.NameNotFoundException e1) {  
		        e1.printStackTrace();  
		    }  
		    // AlarmTitle is read from the manifest meta-data and becomes the notification title.
		    String  alarmTitle =String.valueOf(applicationinfo.metaData.get("AlarmTitle"));
			AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			Intent intent=new Intent(this, NotifyReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putInt("notifyType", key);
			bundle.putInt("key", key);
			bundle.putString("title", alarmTitle);
			bundle.putString("content", content);
			intent.putExtras(bundle);
			intent.setAction("POST_NOTIFICATION_wuhujiang");
			
			PendingIntent pendingIntent = 
					PendingIntent.getBroadcast(this, key, intent, 0);
			alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

			Log.e("推送内容",content);
			Log.e("当前时间-----",""+calendar.getTimeInMillis());
			Log.e("参数时间-----",""+time);
		}
	}
		
	//取消所有推送
	private void cancleAllAlarms()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Reads only the id field of each entry, offset by 200 to match the request codes used in
		// onDestroy.
		String  alarmStr[] = alarmsStr.split("<group>");
		
		for(int i = 0 ; i < alarmStr.length ; i++)
		{
			String  alarmS[] = alarmStr[i].split("<team>");
			
			int key = Integer.parseInt(alarmS[0]);
			cancleAlarmNotification(key + 200);
		}
		
		// Then clears every notification this app is currently showing.
		notificationManager.cancelAll();
	}
	
	//取消单条推送
	private void cancleAlarmNotification(int key)
	{
		Intent intent=new Intent(this,NotifyReceiver.class);
		intent.setAction("POST_NOTIFICATION_wuhujiang");
		AlarmManager am =(AlarmManager)getSystemService(ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, key, intent, 0);
		am.cancel(pendingIntent);
		// Also dismisses the notification with NotifyReceiver.NOTIFICATION_ID, so every call in
		// the cancel loop targets that same one.
		notificationManager.cancel(NotifyReceiver.NOTIFICATION_ID);	
	}
	
	//保存推送数据
	public static void setAlamsData(String strdata,String timedata,int currSeasonData)
	{
		Calendar calendar = Calendar.getInstance();
		alarmsStr = strdata;
		systemTime = timedata;
		// Captures the local clock at the moment the reference time arrives, so getAlarmTime can
		// advance systemTime by the time elapsed since.
		startAppTime = calendar.getTimeInMillis();
		currSeason = currSeasonData;
	}
}
