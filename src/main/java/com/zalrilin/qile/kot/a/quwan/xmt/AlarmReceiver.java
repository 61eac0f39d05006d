package com.zalrilin.qile.kot.a.quwan.xmt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.Time;

public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		System.out.println(" ---------- kot AlarmReceiver::onReceive");
		
		if(intent != null && intent.getAction() != null)
		{
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			{
				// Started only when no running instance is found, so a boot broadcast does not
				// launch a second start request.
				if (!KingOfTower.isPullServiceRunning(context))
				{
				System.out.println(" ------------------ AlarmReceiver :  PullService will start");
				Intent i = new Intent(context, PullService.class);
				context.startService(i);
				}
	        	System.out.println(" ---------- kot AlarmReceiver::Intent.ACTION_BOOT_COMPLETED");
			}
			else if(intent.getAction().equals(Intent.ACTION_TIME_TICK))
			{
				System.out.println(" ---------- kot AlarmReceiver::Intent.ACTION_TIME_TICK");
			}
		}
		else
		{
			// The daily alarm's intent has no action: only it posts the reminder.
			notifyOne(context);
		}
	}
	
	public static void registAlarmService(Context context)
	{
		System.out.println(" ---------- kot AlarmReceiver::AlarmReceiver");
		
		Intent i = new Intent(context, AlarmReceiver.class);
		// Request code 0 and no flags, so calling this again replaces the existing alarm for this
		// receiver rather than adding another.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);

		long firstTime = SystemClock.elapsedRealtime();
		
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int day = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		System.out.println(" ------------ kot AlarmReceiver time now " + year + "-" + (month + 1) + "-" + day + " :" + hour + ":" + minute + ":" + second);

		// first alarm at 12:00, today if still ahead, otherwise tomorrow
		int timeDuration = 3600 * 12;
		int timeMax = timeDuration * 3;
		// Seconds since local midnight, from 0 to 86399; at 09:30:00 it is 34200.
		int timeNow = t.hour * 3600 + t.minute * 60 + t.second;
		// Before noon the wait is the time left to 12:00, so 09:30 gives 43200 - 34200 = 9000
		// seconds. From noon on the wait runs to 36 hours past midnight, which is noon of the next
		// day, so 15:00 (54000) gives 129600 - 54000 = 75600 seconds. At exactly 12:00:00 the
		// first branch is false and the wait is a full day.
		int timeSleep = (timeDuration > timeNow) ? (timeDuration - timeNow) : (timeMax - timeNow);
		System.out.println(" ------------ kot AlarmReceiver:need to sleep :" + timeSleep / 3600 + ":" + timeSleep % 3600 / 60 + ":" + timeSleep % 60);
		
		// The delay is in seconds but the elapsed-realtime clock counts milliseconds. The int
		// product stays in range because timeSleep is at most 86400.
		firstTime += timeSleep * 1000;
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every day on the clock that counts time since boot and wakes the device.
		// Because it is not wall-clock time, later firings can drift from noon after clock or
		// time-zone changes.
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);
		
		System.out.println("AlarmManager come here");
     }
	
	 public static void notifyOne(Context context)
	 {
		 System.out.println(" ---------- kot AlarmReceiver::notifyOne");
	        NotificationManager nm = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
	       
	        // The notification id and the PendingIntent request code are both R.string.app_name,
	        // so each new notification replaces the previous one and its intent.
	        Notification notification = new Notification(  
	        		R.drawable.icon,
	        		context.getResources().getString(R.string.app_name)
	                        + context.getResources().getText(R.string.alarmreceiver_title),  
	                        System.currentTimeMillis()); 
	  
	        // Assigned with = rather than |=, so this is the only flag set; the notification is
	        // dismissed when tapped.
	        notification.flags = Notification.FLAG_AUTO_CANCEL;
	  
	  
	        CharSequence contentTitle = context.getResources().getString(R.string.app_name)  
	                + context.getResources().getText(R.string.alarmreceiver_title);
	        CharSequence contentText = context.getResources().getText(R.string.alarmreceiver_content);
	  
	        Intent intent = new Intent(context, Splash.class);
	        // SINGLE_TOP with REORDER_TO_FRONT brings an existing Splash forward instead of
	        // stacking another copy.
	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
	        		| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
	        PendingIntent contentIntent = PendingIntent.getActivity(
		            context,
		            R.string.app_name,
		            intent,
		            PendingIntent.FLAG_UPDATE_CURRENT);
	  
	        notification.setLatestEventInfo(  
	                context,  
	                contentTitle,  
	                contentText,  
	                contentIntent);  
	  
	        nm.notify(
	        		R.string.app_name,
	        			notification);  
	    }

}
