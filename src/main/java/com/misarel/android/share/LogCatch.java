/*
 * Copies this process's logcat lines into a timestamped text file in a log folder on external
 * storage. The constructor builds the paths and prunes old files; only if that succeeds can
 * startLogging launch a thread that calls getLog about once a second. grabLog triggers the same
 * capture on demand. A lock serializes captures, since each one rewrites a shared temp file and
 * clears the system log buffer.
 */
package com.misarel.android.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LogCatch implements Runnable{
	private static LogCatch _instance = null;
	
	/**
	 * Set only after the paths are built; startLogging refuses to run while it is false.
	 */
	private boolean initialized = false;
	private String folderPathName  = null;
	private String logFilePathName = null;
	private String tempFilePathName = null;
	private Thread thread = null;
	private Lock lock = new ReentrantLock();
	private Context context = null;
	private boolean started = false;
		
	public static LogCatch getInstance() {
		if (_instance == null) {
			_instance = new LogCatch();
		}
		return _instance;
	}
	
	public LogCatch() {
		initFilePathName();	
	}

	private void initFilePathName() {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			folderPathName = sdcard.getAbsolutePath();
			folderPathName += "/__ANIMAL_LOG/";

			File logFolder = new File(folderPathName);
			if (!logFolder.exists()) {
				logFolder.mkdir();
			} else {
				// keep only the five newest log files
				File[] files = logFolder.listFiles();
				// Pairwise swaps sort the files by ascending lastModified, so the loop below
				// deletes all but the last five; with eight files, indices 0 to 2 are removed.
				for (int i = 0; i < files.length; i++) {
					for (int j = i + 1; j < files.length; j++) {
						long t1 = files[i].lastModified();
						long t2 = files[j].lastModified();
						if (t1 > t2) {
							File tempFile = files[i];
							files[i] = files[j];
							files[j] = tempFile;
						}
					}
				}
				for (int i = 0; i < files.length - 5; i++) {
					files[i].delete();
				}
			}

			// One log file per instance, named by construction time in yyyy_MM_dd__HH_mm_ss form;
			// every later capture appends to it.
			logFilePathName = folderPathName + getTimeStr() + ".txt";
			tempFilePathName = folderPathName + "_temp_.txt";
			
			Log.d("log_catch:", "catch log folder = " + folderPathName);
			Log.d("log_catch:", "catch log file = " + logFilePathName);
			
			initialized = true;
		} catch (Error er) {
			Log.d("log_catch:", "catch log fail to initialize");		
		} catch (Exception e) {		
			Log.d("log_catch:", "catch log fail to initialize");		
		}

	}

	private static String getTimeStr() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy_MM_dd__HH_mm_ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	private void getLog() {
		// Until startLogging runs, captures do nothing, including those from grabLog.
		if (!started) {
			return ;
		}
		lock.lock();
		try {
			ArrayList<String> commandList = new ArrayList<String>();
			// Order matters: the stale temp dump is removed, the buffer is dumped into it, then
			// the buffer is cleared so the next capture holds only newer lines.
			commandList.add("rm -r " + tempFilePathName);
			commandList.add("logcat -d -f " + tempFilePathName);
			commandList.add("logcat -c");
			ShellUtils.execCommand(commandList, false);
			File fileErr = new File(tempFilePathName);
			FileInputStream fis = new FileInputStream(fileErr);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			String stLogLines = new String(buffer); 
			int pid = android.os.Process.myPid();
			String [] allLogLines = stLogLines.split("\n");
			String stOut = "";
			// keep only lines of this process
			for (int i = 0; i < allLogLines.length; i++) {
				// A line is kept when the decimal pid appears anywhere in it; pid 4321 keeps every
				// line that contains 4321.
				if (allLogLines[i].contains("" + pid)) {
					stOut += allLogLines[i] + "\n";				
				}			
			}
			if (stOut != "") {
				String [] linesOut = stOut.split("\n");
				FileWriter writer = new FileWriter(logFilePathName, true);		
				writer.write(stOut);										
				writer.flush();	
				writer.close();
			}
		    // The media-scan broadcast for the folder goes out only after setContext has supplied
		    // a context.
		    notifySystemToScan(folderPathName);
		} catch (Error err) {
			Log.d("log_catch:", "catch log fail to get log");
		} catch (Exception e) {
			Log.d("log_catch:", "catch log fail to get log");
		} finally {
			lock.unlock();
		}

	}
	
	private void notifySystemToScan(String filePath) {
	    Intent bcIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
	    File file = new File(filePath);
	    Uri uri = Uri.fromFile(file);
	    bcIntent.setData(uri);
	    if (context != null) {
	    	context.sendBroadcast(bcIntent);
	    }	    
	}
	
	public void setContext(Context val) {
		context = val;		
	}
	
	@Override
	public void run() {
		// The loop never exits; an interrupt causes one extra capture, then polling resumes.
		while(true) {
			getLog();
			try {
				final int waitTime = 1000;
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				Log.d("log_catch:", "catch log thread interrupt");
				getLog();
			}
		}
	}
	
	public void startLogging() {
		if (!initialized || started) {
			return ;
		}
		// started is set before the thread starts, so the first getLog call in run goes ahead.
		started = true;
		try {
			thread = new Thread(this);
			thread.start();
			Log.d("log_catch:", "catch log start success");
		} catch (Exception e) {
			initialized = false;
			Log.d("log_catch:", "catch log start failed");			
		} catch (Error err) {
			initialized = false;
			Log.d("log_catch:", "catch log start failed");			
		}
	}
	
	public static void grabLog() {
		Log.d("log_catch:", "grab log");				
		LogCatch.getInstance().getLog();		
	}
}
