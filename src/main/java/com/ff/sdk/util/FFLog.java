/*
 * Records SDK activity on external storage in two places: a timestamped text file and a SQLite
 * table of request URLs. A static initializer checks once whether storage is usable, creates the
 * folder, the database schema and the text file, and then sets both paths. log and writeToSqlite
 * each check that flag before writing. Each call opens and closes its own writer or database, so
 * no handle is kept between calls.
 */
package com.ff.sdk.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log paths are fixed once, when the class loads. Both stay empty if creating the files throws,
 * and logging is then off.
 */
public class FFLog {
	private static String LOGPATH = "";
	private static String LOG_SQLITE_PATH = "";
	
	private static boolean sdIsExist = true;
	
	static {
		// Storage state is read only once. Logging stays off for the whole process if external
		// storage was not mounted at class load, or its files could not be made.
		sdIsExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdIsExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			File dir = new File(sdDir.getPath() + "/2funfun");
			if(!dir.exists()) {
				dir.mkdirs();
			}
			String sqliteDir = dir.getPath() + "/2funfunlog.db";
			File logFile = new File(sqliteDir);
			
			String logDir = dir.getPath() + "/2funfunlog.txt";
			File logTxtFile = new File(logDir);
	        
	        try {
				// The table is created only when the database file is absent; an existing file is
				// reused as is.
				if(!logFile.exists()) {
					logFile.createNewFile();
					String sql = "CREATE  TABLE \"FFLOG\" " +
					"(\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL " +
					", \"gameid\" VARCHAR NOT NULL " +
					", \"data_url\" VARCHAR NOT NULL" +
					", \"action\" VARCHAR NOT NULL" +
					", \"status\" VARCHAR NOT NULL" +
					", \"post_time\" VARCHAR )";
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(logFile, null);
					db.execSQL(sql);
					db.close();
				}
				
				if(!logTxtFile.exists()) {
					logTxtFile.createNewFile();
				}
				
				// Paths are set only after both files exist; if createNewFile throws, the flag is
				// cleared and both paths stay empty.
				LOG_SQLITE_PATH = logFile.getPath();
				LOGPATH = logTxtFile.getPath();
			} catch (IOException e) {
				e.printStackTrace();
				sdIsExist = false;
			}
		}
	}
	
	public static void log(String data) {
		if(sdIsExist) {
			writeLog(data);
		}
	}
	
	private static void writeLog(String data) {
		File logFile = new File(LOGPATH);
		FileWriter writer = null;
		try {
			boolean append = true;
			// Recreates the file and its folder if they were removed after class load.
			if (!logFile.exists()) {
				if(!logFile.getParentFile().exists()) {
					logFile.getParentFile().mkdirs();
				}
				logFile.createNewFile();
			}else {
				// start a fresh log once it grows past 200 KB
				if(logFile.length() > 1024 * 200) {
					// Opening with append false truncates the file, so this entry becomes the
					// first line of a new log; for example, 204,801 bytes exceeds 1024 * 200 =
					// 204,800 and resets.
					append = false;
				}
			}
			// A new formatter is built on each call; SimpleDateFormat instances are not safe to
			// share across threads.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String result = format.format(new Date()) + " : " + data + " \n";
			writer = new FileWriter(logFile, append);
			// Each entry is a blank line followed by "timestamp : data".
			writer.append("\n");
			writer.append(result);
			writer.flush();
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void writeToSqlite(String gameid, String data_url, String status) {
		if(sdIsExist) {
			String action = "";
			// action becomes the value of the first data_type query parameter. For example,
			// "h/p?a=1&data_type=login" splits at '?' into two parts, then into "a=1" and
			// "data_type=login", giving "login". A URL with no '?' or with several leaves action
			// empty.
			String[] params = data_url.split("\\?");
			System.out.println("params => " + params);
			if(params.length == 2) {
				params = params[1].split("&");
			} else {
				params = null;
			}
			
			if(params != null) {
				for(int i = 0; i < params.length; i++) {
					String[] temp = params[i].split("=");
					// Pairs without exactly one '=' are skipped, such as "flag" or "a=b=c".
					if(temp.length == 2) {
						if("data_type".equals(temp[0])) {
							action=temp[1];
							break;
						}
					}
				}
			}
			
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(LOG_SQLITE_PATH), null);
			try {
				db.beginTransaction();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				ContentValues values = new ContentValues();
				values.put("gameid", gameid);
				values.put("data_url", data_url);
				values.put("action", action);
				values.put("status", status);
				values.put("post_time", format.format(new Date()));
				db.insert("FFLOG", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
			} finally {
				// Closing in finally releases the database handle even if the insert throws.
				db.close();
			}
		}
	}
}
