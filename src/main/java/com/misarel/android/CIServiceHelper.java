/*
 * Runs a background helper that reports this device to a build server, uploads recent logcat
 * output and crash files, then polls the server for a newer APK version until stopped. init
 * creates the single instance, startService starts a daemon thread whose run() does the three
 * uploads once and then loops on processApkVersionUpdate every ten seconds. When a new version
 * appears, a dialog is posted through the handler; choosing Yes builds the download path and URL
 * and starts DownloadApkTask, which fetches the APK in the background and then opens it with the
 * package-archive MIME type. The instance, session, running time and last prompted version are
 * shared between the caller's thread, the polling thread and the UI thread.
 */
package com.misarel.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.misarel.android.utils.FileUtils;
import com.misarel.android.utils.HttpUtil;
import com.misarel.android.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CIServiceHelper implements Runnable {
	static final String TAG = CIServiceHelper.class.getName();
	/**
	 * Milliseconds between version polls; the same amount is added to runningTime after each
	 * sleep.
	 */
	static final int SLEEP_INTERVAL = 10000;

	/**
	 * Stays null until init runs, so getInstance returns null before that.
	 */
	private static CIServiceHelper instance = null;
	public static CIServiceHelper getInstance() {
		return CIServiceHelper.instance;
	}

	private Context context;
	private Handler uiThreadHandler;
	private String baseUrl;
	private String session;
	/**
	 * Sum of completed sleep intervals, not measured wall time.
	 */
	private int runningTime;
	private boolean isStop;
	/**
	 * Last server version already shown in a dialog, so the same version is not offered twice in
	 * one run.
	 */
	private String currentLatest;

	@SuppressLint("DefaultLocale")
	private CIServiceHelper(Context context, String baseUrl) {
		this.context = context;
		this.runningTime = 0;
		this.baseUrl = baseUrl;
		// One random UUID per helper instance, sent unchanged with every version query.
		this.session = UUID.randomUUID().toString().toUpperCase(Locale.getDefault()); // upper case
		// A no-argument Handler binds to the Looper of the thread running this constructor, so
		// init has to be called on a thread with a Looper (normally the UI thread) for the dialogs
		// posted later to run there.
		this.uiThreadHandler = new Handler();
		this.isStop = true;
	}

	/**
	 * Only the first call constructs the helper; later calls return the existing instance and
	 * ignore their context and baseUrl.
	 */
	public static CIServiceHelper init(Context context, String baseUrl) throws Exception {
		if (CIServiceHelper.instance == null) {
			CIServiceHelper.instance = new CIServiceHelper(context, baseUrl);
		}
		return CIServiceHelper.instance;
	}

	public boolean isServiceStop() {
		return isStop;
	}

	/**
	 * With no baseUrl the helper stays stopped. Otherwise each call starts a new daemon thread, so
	 * it cannot keep the process alive on its own.
	 */
	public void startService() {
		if (baseUrl == null || baseUrl.length() <= 0) {
			Log.d(TAG, "Bundle Helper can't be started because no url setting in config");
			return;
		}
		Log.d(TAG, "Starting Bundle Helper, baseUrl=" + baseUrl);
		isStop = false;
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The polling loop only checks the flag between sleeps, so it ends up to 10 seconds later; the
	 * initial uploads are not interrupted.
	 */
	public void stopService() {
		isStop = true;
	}

	/**
	 * Skips the dialog when the server reply is empty, equals the installed version, or equals the
	 * version already offered. For example, with installed version 1.0, a reply of 1.1 shows the
	 * dialog once and later polls returning 1.1 do nothing.
	 */
	private void processApkVersionUpdate() {
		String latest = getLatestVersion();
		if (StringUtil.isEmpty(latest)) {
			return;
		}
		if (latest.equals(MetaInfo.getApkVersion())) {
			return;
		}
		if (latest.equals(currentLatest)) {
			return;
		}
		currentLatest = latest;

		Log.d(TAG, "New version coming:" + latest);
		showDownloadDialogInBackground(latest);
		Log.d(TAG, "after pop new version dialog:" + latest);
	}

	public void run() {
		sendLoginInfo();
		submitLogcatInfo();
		submitCrashLog();
		// Cleared on each run, so a restarted service offers a pending version again.
		currentLatest = null;

		while (!isStop) {
			processApkVersionUpdate();
			try {
				Thread.sleep(SLEEP_INTERVAL);
			} catch (Exception ex) {
			}
			// The first query reports time=0; after three loops runningTime is 30000 and the next
			// query sends time=30.
			runningTime += SLEEP_INTERVAL;
		}
	}

	/**
	 * AlertDialog must be built on the UI thread, so the work is posted to the handler; context
	 * has to be one that can host a dialog.
	 */
	private void showDownloadDialogInBackground(final String version) {
		uiThreadHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("New version arrival")
						.setMessage("New version '" + version + "' has been built, do you want to download it?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openIntentToDownload(version);
							} // onclick
						}).setNegativeButton("No", null).show();
			}
		});
	}

	/**
	 * Returns an empty string instead of throwing, including for null input, which URLEncoder
	 * rejects with an exception.
	 */
	static String urlEncode(String str) {
		String newStr = "";
		try {
			newStr = URLEncoder.encode(str, "utf-8");
		} catch (Exception e) {
			// hide exception here
		}
		return newStr;
	}

	/**
	 * Only the machine type, device name and model are URL-encoded; the MAC address is sent twice,
	 * as mac and hw.udid. Failures are logged and ignored.
	 */
	public void sendLoginInfo() {
		String urlToSend = baseUrl + "/create_udid.php?project=" + MetaInfo.getPackageName()
				+ "&mac=" + MetaInfo.getMacAddress()
				+ "&version=" + MetaInfo.getApkVersion()
				+ "&hw.udid=" + MetaInfo.getMacAddress()
				+ "&os.language=" + MetaInfo.getLanguage()
				+ "&hw.machine=" + urlEncode(MetaInfo.getMachineType())
				+ "&user.deviceName=" + urlEncode(MetaInfo.getDeviceName())
				+ "&os.version=" + MetaInfo.getOsVersion()
				+ "&os.isJailbreak=" + (MetaInfo.isJailbreak() ? "1" : "0")
				+ "&hw.model=" + urlEncode(MetaInfo.getDeviceModel())
				+ "&os.countrycode=" + MetaInfo.getCountry();

		try {
			HttpUtil.get(urlToSend);
		} catch (IOException ex) {
			Log.e(TAG, "Unable to sendLoginInfo to " + urlToSend, ex);
		}
	}

	/**
	 * Returns the server's reply as the version string, or null when the request fails; the time
	 * parameter is runningTime in seconds.
	 */
	public String getLatestVersion() {
		String urlToQuery = baseUrl + "/latestversion_session.php?project=" + MetaInfo.getPackageName()
				+ "&session=" + session
				+ "&mac=" + MetaInfo.getMacAddress()
				+ "&version=" + MetaInfo.getApkVersion()
				+ "&time=" + (runningTime / 1000);

		String version = null;
		try {
			version = HttpUtil.get(urlToQuery);
		} catch (Exception ex) {
			Log.e(TAG, "Unable to download latest version from " + urlToQuery, ex);
		}
		return version;
	}

	/**
	 * Returns null when external storage is not mounted.
	 */
	public static String getSDCardRoot() {
		String root = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return root;
	}

	/**
	 * Falls back to the app files directory when no SD card root is available; with root /sdcard
	 * the result is /sdcard/tmp/poseidon.
	 */
	private String getSDCardPath() {
		String path = getSDCardRoot();
		if (null == path || 0 == path.length())
			path = MetaInfo.getFilesDir();
		return path + "/tmp/poseidon";
	}
	
    /**
     * Message-only dialog; its Yes button just closes it.
     */
    private static void showDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    } // onclick
                }).show();
    }

	/**
	 * Runs from the dialog's click handler on the UI thread, which AsyncTask.execute requires.
	 */
	private void openIntentToDownload(String version) {
        File folder = new File(getSDCardPath());
        if (!folder.exists() && !folder.mkdirs()) {
            showDialog(context, "New version download failure", "Unable to mkdir temp folders for downloading");
            return;
        }

        String apkFile = getSDCardPath() + "/" + MetaInfo.getPackageName() + ".apk";
        // For package p and version 1.2 this gives baseUrl/projects/p/1.2/p.apk, saved locally as
        // p.apk and overwriting any earlier download with that name.
        String url = baseUrl + "/projects/" + MetaInfo.getPackageName() + "/" + version + "/" + MetaInfo.getPackageName() + ".apk";
        try {
            new DownloadApkTask(this.context, url, apkFile).execute();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to download version apk file from " + url, ex);
        }
    }

	/**
	 * Downloads to a fixed path and ignores the execute() parameters; url and file come from the
	 * constructor.
	 */
	static class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        private String url;
        private String file;

        public DownloadApkTask(Context context, String url, String file) {
            this.context = context;
            this.url = url;
            this.file = file;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpUtil.download(url, file);
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "Unable to download latest version apk", ex);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                showDialog(context, "New version download failure", "Unable to download apk from " + url);
            }
        }
    };

	/**
	 * Reads the last 2000 logcat lines with timestamps and posts them as one body named
	 * helog.<epoch seconds>.log; any read failure skips the upload.
	 */
	private void submitLogcatInfo() {
		byte[] logBuffer = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			Process sh = Runtime.getRuntime().exec(new String[] { "logcat", "-t", "2000", "-v", "time" });
			InputStream instream = sh.getInputStream();
			byte[] bytes = new byte[1024 * 4];
			int bytesRead;
			// Reads in 4 KB chunks until read returns -1 at the end of the process output.
			while ((bytesRead = instream.read(bytes)) > 0) {
				bout.write(bytes, 0, bytesRead);
			}
			logBuffer = bout.toByteArray();
			bout.close();
		} catch (IOException ex) {
			Log.e(TAG, "Unable to get logcat info", ex);
			return;
		}

		// Nothing is posted when logcat produced no output.
		if (logBuffer.length == 0) {
			return;
		}

		long now = System.currentTimeMillis() / 1000;
		String urlToSend = baseUrl + "/log.php?project=" + MetaInfo.getPackageName()
				+ "&mac=" + MetaInfo.getMacAddress()
				+ "&version=" + MetaInfo.getApkVersion()
				+ "&file=helog." + now + ".log";

		try {
			HttpUtil.post(urlToSend, logBuffer);
		} catch (Exception ex) {
			Log.e(TAG, "Unable to post logcat info to " + urlToSend, ex);
		}
	}

	private void submitCrashLog() {
		submitJavaCrashLog();
		submitNativeCrashLog();
	}

	/**
	 * Uploads each .stacktrace file from the app files directory; listFiles returns null when the
	 * directory is missing or unreadable.
	 */
	private void submitJavaCrashLog() {
		File dir = new File(MetaInfo.getFilesDir());
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".stacktrace");
			}
		});

		if (files == null) return;

		for (File file : files) {
			try {
				String mac = MetaInfo.getMacAddress();
				String md5 = FileUtils.getFileMd5(file);
				// Naming by content MD5 gives identical traces the same remote name.
				String fileName = "java.crash." + md5 + ".log";
				String url = baseUrl + "/log_java_crash.php?file=" + fileName + "&mac=" + mac + "&project="
						+ MetaInfo.getPackageName();
				byte[] buffer = FileUtils.readFileToBytes(file);
				HttpUtil.post(url, buffer);
				Log.d(TAG, "Success to send trace log to url [BUNDLE HELPER]");
				// Deleted only after a successful post, so a failed upload is retried on the next
				// run.
				file.delete();
			} catch (Exception ex) {
				Log.e(TAG, "Unable to handle stacktrace file:" + file.getName(), ex);
			}
		}
	}

    private void submitNativeCrashLog() {
        File dir = new File(MetaInfo.getCrashLogDir());
        File[] entries = dir.listFiles();

        if (entries == null) return;

        // The crash handler writes into errorlogs/<version>/, so the files one level down count too.
        List<File> files = new ArrayList<File>();
        for (File entry : entries) {
            // Plain files are taken as they are, and directories contribute their direct children.
            File[] inner = entry.isDirectory() ? entry.listFiles() : new File[] { entry };
            if (inner != null) files.addAll(Arrays.asList(inner));
        }

        for (File file : files) {
            // lastModified is in milliseconds, so it is divided to give seconds; a vanished file
            // yields 0.
            long time = file.lastModified() / 1000;
            String url;            
            // .dmp files are named android.crash.<time>.log and all others java.crash.<time>.log;
            // both include the CPU ABI.
            if (file.getAbsolutePath().endsWith(".dmp")) {
                url = baseUrl + "/log.php?project=" + MetaInfo.getPackageName()
                        + "&mac=" + MetaInfo.getMacAddress()
                        + "&version=" + MetaInfo.getApkVersion()
                        + "&file=android.crash." + time + ".log"
                        + "&cpuabi=" + MetaInfo.getCpuAbi();
            }
            else {
                url = baseUrl + "/log.php?project=" + MetaInfo.getPackageName()
                        + "&mac=" + MetaInfo.getMacAddress()
                        + "&version=" + MetaInfo.getApkVersion()
                        + "&file=java.crash." + time + ".log"
                        + "&cpuabi=" + MetaInfo.getCpuAbi();  
            }
            try {
                byte[] content = FileUtils.readFileToBytes(file);
                HttpUtil.post(url, content);
                // Deleted only after the post succeeds; failed files stay for the next start.
                file.delete();
            }
            catch (Exception ex) {
                Log.e(TAG, "Unable to upload crash dump to " + url, ex);
            }
        }
    }
}
