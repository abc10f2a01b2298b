/*
 * Static helpers that prepare and run a native game process. They copy the native library and
 * selected asset files out of the APK into the app's private data directory. Marker files stored
 * there (apk_uuid in the files folder, and bundleVersion and static_config.md5 under Caches) are
 * compared with copies in the APK assets to decide when to extract again, and cleanCaches deletes
 * most of that data while keeping a fixed set of folders. The class also installs a crash handler,
 * exits or restarts the process, and reports installed apps, running tasks, the APK's zip comment
 * and network state. Several methods read MainActivityHolder.ACTIVITY, which BaseActivity.onCreate
 * sets.
 */
package com.misarel.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.misarel.android.share.LogCatch;
import com.misarel.android.utils.FileUtils;
import com.misarel.android.utils.MathUtil;
import com.misarel.android.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class ApplicationHelper {
    static final String TAG = ApplicationHelper.class.getName();
    /**
     * Folder directly under the app data directory (the parent of getFilesDir) that holds the
     * extracted resource, src, bundleVersion and static config files.
     */
    public static final String RES_CACHE_FOLDER = "Caches";
    public static final String BUNDLE_VERSION_FILENAME = "bundleVersion";
    public static final String STATIC_CONFIG_FLAG_FILENAME = "static_config.md5";
    
    /**
     * Used both to find the library entry inside the APK and to name its copy in external_lib; the
     * system-path branch of loadLibrary loads "hegame", which the platform maps to this same file
     * name.
     */
    public static final String SO_NAME = "libhegame.so";

    /**
     * Filled lazily by getApkSource and kept for later calls; it stays null while parsing fails,
     * so each later call tries again.
     */
    private static String apkSource;
    /**
     * Set through setInsideVersion; the crash handler appends it to the folder name of each crash
     * log.
     */
    private static String insideVersion;

    /**
     * Implemented in the native library, so it can only be called after loadLibrary has loaded
     * that library, which is why loadLibrary calls it last.
     */
    private static native void registerAssetsManager(AssetManager am, String pkgName);

    /**
     * Never returns null: a null or empty versionName, or any lookup exception, gives "".
     */
    public static String getAppVersionName(final Context context) {
        String baseVersion = "";
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            baseVersion = pi.versionName;
            if (baseVersion == null || baseVersion.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            return "";
        }
        return baseVersion;
    }

    public static void setInsideVersion(String insideVersion) {
        ApplicationHelper.insideVersion = insideVersion;
    }

    public static String getInsideVersion() {
        return insideVersion;
    }

    public static void initJavaCrashHandler(final Context context) {
        // Replaces the process-wide default handler without chaining to the previous one, so this
        // code alone decides whether the process ends after an uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread paramThread, Throwable paramThrowable) {
                // Logs go to <data dir>/errorlogs/<version>; for example versionName "1.2" and
                // insideVersion " 7 " give the folder "1.2.7".
                File dataFolder = new File(context.getFilesDir().getParentFile(), "errorlogs");
                dataFolder.mkdirs();
                String baseVersion = getAppVersionName(context);
                if (insideVersion != null && insideVersion.trim().length() > 0) {
                    baseVersion += "." + insideVersion.trim();
                }
                File versionFolder = new File(dataFolder, baseVersion);
                versionFolder.mkdirs();
                StringWriter sw = new StringWriter();
                // The thread name is written to the StringWriter before the PrintWriter wraps it,
                // so the name line comes before the stack trace.
                sw.write(paramThread.getName() + " crashed\n");
                PrintWriter pw = new PrintWriter(sw);
                paramThrowable.printStackTrace(pw);
                String crash = sw.toString();
                Log.e(TAG, crash);
                // Timestamp in whole seconds, so two crashes in the same second of the same
                // version write the same file name.
                long ts = System.currentTimeMillis() / 1000;
                File f = new File(versionFolder, "ANDROID_JAVA_" + ts + ".crash");
                try {
                    FileUtils.writeStringToFile(f, crash);
                } catch (IOException e1) {
                    Log.e(TAG, "write crash file error", e1);
                }
                Log.d("log_catch:", "java exception handler");
                LogCatch.grabLog();
                // Only a crash on the Cocos2d-x GL thread or the main thread ends the process; a
                // crash on any other thread is logged and the process keeps running.
                if (paramThread.getId() == Cocos2dxRenderer.getGLThreadId() || paramThread == Looper.getMainLooper().getThread()) {
                	exit();
                }
            }
        });
    }

    /**
     * check if apk file uuid has been changed
     *
     * @param context
     * @return true if changed
     */
    public static boolean isApkUUidChanged(Context context) {
        // Returns true (upgrade needed) unless both the assets copy and the deployed copy written
        // by writeApkUUid exist and are exactly equal; a missing file, an unreadable asset or any
        // read exception all count as changed.
        File insideVersionFile = new File(context.getFilesDir(), "apk_uuid");
        boolean needUpgrade = true;
        try {
            String apkInsideVersion = extractAssetsToString(context, "apk_uuid");
            if (insideVersionFile.exists() && apkInsideVersion != null) {
                String deployedVersion = FileUtils.readFileToString(insideVersionFile);
                if (deployedVersion.equals(apkInsideVersion)) {
                    needUpgrade = false;
                }
            }
        } catch (Exception e1) {
            Log.e(TAG, "Unable to extract files from apk", e1);
        }
        return needUpgrade;
    }

    /**
     * Recursive delete. A plain file is always deleted, and children are always deleted with
     * deleteSelf true, so deleteSelf only governs the top directory; note that an empty directory
     * is deleted even when deleteSelf is false.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File childFiles[] = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i], true);
            }
            if (deleteSelf) {
                file.delete();
            }
        }
    }

    /**
     * First empties every top-level entry of the data directory that is not in the keep list:
     * files and empty folders disappear, non-empty folders stay as empty shells. It then removes
     * from Caches everything except the activity entries, plus the bundleVersion marker and two
     * test files. Always returns true.
     */
    public static boolean cleanCaches(Context context) {
        File dataFile = context.getFilesDir().getParentFile();
        File childFiles[] = dataFile.listFiles();
        // Compared exactly and case-sensitively against the direct children of the data directory
        // only, not against deeper paths.
        String[] ignoreClear = {"lib", "external_lib", "shared_prefs", "data", "dclogs", "errorlogs", "files", "databases", "code_cache", "Caches", ".cnunicom", "app_plugins"};
        if (childFiles != null && childFiles.length > 0) {
            for (int i = 0; i < childFiles.length; i++) {
                boolean needClear = true;
                for (String name : ignoreClear) {
                    if (childFiles[i].getName().equals(name)) {
                        needClear = false;
                        break;
                    }
                }
                if (needClear) {
                    deleteFile(childFiles[i], false);
                }
            }
        }

        //clear caches
        String resCachePath = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + RES_CACHE_FOLDER;
        File resFile = new File(resCachePath + File.separator + "resource");
        File[] resource = resFile.listFiles();
        if (resource != null && resource.length > 0) {
            for (int i = 0; i < resource.length; i++) {
                // Entries named "activity" are kept in both resource and src; every other child is
                // removed completely.
                if (!resource[i].getName().equals("activity")) {
                    deleteFile(resource[i], true);
                }
            }
        }
        File srcFile = new File(resCachePath + File.separator + "src");
        File[] src = srcFile.listFiles();
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                if (!src[i].getName().equals("activity")) {
                    deleteFile(src[i], true);
                }
            }
        }
        // Without this marker, the next handleBundleVersion call treats the app as a first deploy
        // and extracts the static config again.
        File bv = new File(resCachePath + File.separator + BUNDLE_VERSION_FILENAME);
        deleteFile(bv, true);

        File data = new File(context.getFilesDir().getParentFile(), "data");
        File rep = new File(data, "test.rep");
        deleteFile(rep, true);
        File testLevelUpdateRes = new File(data, "testLevelUpdate.inf");
        deleteFile(testLevelUpdateRes, true);
        return true;
    }

    /**
     * Copies the asset to the same relative path under getFilesDir, creating parent folders first,
     * and returns false on any IOException, such as a missing asset or a failed write.
     */
    public static boolean extractAssetsToFile(Context context, String path) {
        Log.i(TAG, "extracting " + path);

        AssetManager am = context.getAssets();
        InputStream istr = null;
        OutputStream out = null;
        try {
            istr = am.open(path);
            File outputFile = new File(context.getFilesDir(), path);
            FileUtils.ensureFolder(outputFile.getParentFile());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            IOUtils.copy(istr, out);
        } catch (IOException e) {
            Log.e(TAG, "extracting " + path + " error", e);
            return false;
        } finally {
            // Both streams are closed in the finally block whether or not the copy succeeded.
            if (istr != null) {
                IOUtils.closeQuietly(istr);
            }
            if (out != null) {
                IOUtils.closeQuietly(out);
            }
        }
        return true;
    }

    //get zipentry from apk, and write to local
    public static boolean extractLibrary(Context context) {
        // Copies the native library out of the APK into external_lib for loadLibrary(context,
        // true); any exception is logged and turned into a false result.
        boolean result = true;
        ZipExtractor zipExtractor = null;
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            zipExtractor = new ZipExtractor(apkPath);
            Log.i(TAG, "extracting so file");
            File soFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
            String soPath = new File(soFolder, SO_NAME).getAbsolutePath();
            // mkdir creates only the last folder, which is enough because its parent is the app
            // data directory.
            if (!soFolder.exists() && !soFolder.mkdir()) {
                throw new IOException("Error when make folder '" + soFolder.getPath() + "'");
            }
            // Entries are tried in order: the ABI reported by MetaInfo.getCpuAbi(), then armeabi,
            // then armeabi-v7a; that last one is used without checking that it exists.
            String entry = "lib/" + MetaInfo.getCpuAbi() + "/" + SO_NAME;
            if (!zipExtractor.exists(entry)) {
                entry = "lib/armeabi/" + SO_NAME;
                if (!zipExtractor.exists(entry)) {
                    entry = "lib/armeabi-v7a/" + SO_NAME;
                }
            }
            zipExtractor.extractFile(entry, soPath);
        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
            result = false;
        } finally {
            if (zipExtractor != null) {
                try {
                    zipExtractor.close();
                } catch (IOException e) {
                    Log.e(TAG, "close zip extractor error", e);
                }
            }
        }
        return result;
    }

    public static void writeApkUUid(Context context) {
        // Records the current APK's uuid, so isApkUUidChanged returns false until an APK with a
        // different uuid is installed; the extract result is ignored.
        extractAssetsToFile(context, "apk_uuid");
    }

    public static void clearApkUUid(Context context) {
        // Deleting the marker makes the next isApkUUidChanged call return true.
        File insideVersionFile = new File(context.getFilesDir(), "apk_uuid");
        if (insideVersionFile.exists()) {
            insideVersionFile.delete();
        }
    }

    public static void loadLibrary(Context context, boolean external) {
        // The external branch loads the copy placed by extractLibrary and needs that file to exist
        // already (see isLibraryIntact); the other branch uses the system library search.
        if (external) {
            File soFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
            String soPath = new File(soFolder, SO_NAME).getAbsolutePath();
            System.load(soPath);
        } else {
            System.loadLibrary("hegame");
        }
        registerAssetsManager(context.getAssets(), context.getPackageName());
    }

    //not system but application
    public static boolean isLibraryIntact(Context context) {
        // Checks existence only; the file's content and size are not verified.
        File libFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
        if (!libFolder.exists()) {
            return false;
        }
        File libFile = new File(libFolder, SO_NAME);
        return libFile.exists();
    }

    //get zipentry from apk, and write to local
    public static void handleBundleVersion(Context context) {
        // Extraction runs when Caches/bundleVersion is missing, cannot be read, or differs from
        // the assets copy. Every APK entry whose full name starts with assets/static_config is
        // copied into Caches. The two marker files are written last, so if extraction fails
        // partway or no static config XML is found, the version is not recorded and the next call
        // extracts again.
        ZipExtractor zipExtractor = null;
        String resCachePath = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + RES_CACHE_FOLDER;
        try {
            boolean needExtract = false;
            // Both sides are trimmed so trailing whitespace such as a newline does not cause a
            // mismatch; a missing asset throws IOException, which is caught below and skips all
            // extraction.
            String bundleVersion = ApplicationHelper.extractAssetsToString(context, BUNDLE_VERSION_FILENAME).trim();
            File bundleVersionFile = new File(resCachePath, BUNDLE_VERSION_FILENAME);
            if (bundleVersionFile.exists()) {
                try {
                    String deployedVersion = FileUtils.readFileToString(bundleVersionFile).trim();
                    needExtract = !bundleVersion.equals(deployedVersion);
                } catch (Exception e1) {
                    Log.e(TAG, "Unable to open bundle_version file", e1);
                    needExtract = true;
                }
                if (needExtract) {
                    Log.i(TAG, "Bundle exists, need upgrading");
                }
            } else {
                Log.i(TAG, "First deploy, extracting bundle");
                needExtract = true;
            }
            if (needExtract) {
                String apkPath = context.getApplicationInfo().sourceDir;
                Log.i(TAG, "apkPath is " + apkPath);
                zipExtractor = new ZipExtractor(apkPath);
                Enumeration<? extends ZipEntry> zipEnu = zipExtractor.entries();
                String staticConfigLocalPath = null;
                String entyPrefix = "assets/";
                // matches() must cover the whole name: "assets/static_config.x.xml" matches, but
                // "assets/sub/static_config.xml" does not.
                Pattern pattern = Pattern.compile(entyPrefix + "(static_config).*");
                String staticConfigRelativePathPrefix = entyPrefix + "static_config.";
                while (zipEnu.hasMoreElements()) {
                    ZipEntry ent = zipEnu.nextElement();
                    if (pattern.matcher(ent.getName()).matches()) {
                        // Drops the "assets/" prefix, so assets/static_config.X.xml lands at
                        // Caches/static_config.X.xml.
                        File targetFile = new File(resCachePath + File.separator + ent.getName().substring(entyPrefix.length()));
                        String filename = targetFile.getName();
                        // static_config.<32-char md5>.xml
                        if (ent.getName().startsWith(staticConfigRelativePathPrefix) && filename.endsWith(".xml") && filename.length() == 50) {
                            staticConfigLocalPath = targetFile.getAbsolutePath();
                        }
                        FileUtils.ensureFolder(targetFile.getParentFile());
                        zipExtractor.extractFile(ent, targetFile.getAbsolutePath());
                    }
                }
                if (staticConfigLocalPath == null) {
                    Log.e(TAG, "can not find static config file!");
                    return;
                }
                //write static_config flag
                File staticConfigLinkFile = new File(resCachePath, STATIC_CONFIG_FLAG_FILENAME);
                // Takes the 32 characters just before ".xml", from length-36 to length-4, so
                // ".../static_config.<32 chars>.xml" yields exactly the middle part.
                String md5 = staticConfigLocalPath.substring(staticConfigLocalPath.length() - 32 - 4, staticConfigLocalPath.length() - 4);
                FileUtils.writeStringToFile(staticConfigLinkFile, md5);
                //write bundle version
                FileUtils.writeStringToFile(bundleVersionFile, bundleVersion);
            }
        } catch (IOException e1) {
            Log.e(TAG, "Unable to extract assets from apk", e1);
        } finally {
            if (zipExtractor != null) {
                try {
                    zipExtractor.close();
                } catch (IOException e) {
                    Log.e(TAG, "close zip extractor error", e);
                }
            }
        }
    }

    /**
     * Reads the whole asset into a String with IOUtils and throws IOException if it cannot be
     * opened; closeQuietly also covers the case where istr is still null.
     */
    public static String extractAssetsToString(Context context, String url) throws IOException {
        AssetManager am = context.getAssets();
        InputStream istr = null;
        try {
            istr = am.open(url);
            return IOUtils.toString(istr);
        } finally {
            IOUtils.closeQuietly(istr);
        }
    }

    public static void startCiService(Context context, String projectId) {
        // Any failure while starting the service is logged and swallowed, so callers never see an
        // exception.
        try {
            CIServiceHelper helper = CIServiceHelper.init(context, projectId);
            helper.startService();
        } catch (Exception e) {
            Log.e(TAG, "Unable to initialize ci service", e);
        }
    }

    public static void exit() {
        // The pid is only logged; System.exit(1) ends the process with status 1.
        final int pid = android.os.Process.myPid();
        Log.i(TAG, "exit ..., pid: " + pid);
        System.exit(1);
    }

    /**
     *
     * @param delay 毫秒数
     */
    public static void restart(int delay) {
        // Needs MainActivityHolder.ACTIVITY to be set. On the UI thread it schedules the app's
        // launch intent to fire delay milliseconds from now on the RTC clock, which does not wake
        // the device, and then exits the process so the alarm starts a fresh one.
        Log.i(TAG, "restart ...");
        final Activity activity = MainActivityHolder.ACTIVITY;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, i, i.getFlags());
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
                System.exit(1);
            }
        });
    }

    /**
     * Returns the sorted list of installed non-system apps, or null when it is unchanged since the
     * last call. The list is serialized and hashed with MD5, and the hash is compared with the one
     * stored under app_info_md5; only a different hash is saved and returned. For example, two
     * calls with no install or uninstall between them return the list and then null.
     */
    public static ArrayList<AppInfo> getAppInfo() {
        Context context = MainActivityHolder.ACTIVITY;
        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
        //获取所有已安装程序的包信息
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

        //循环加入到appList中，去除系统应用
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                AppInfo tmpInfo = new AppInfo();
                tmpInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                tmpInfo.packageName = packageInfo.packageName;
                tmpInfo.versionName = packageInfo.versionName;
                appList.add(tmpInfo);
            }
        }
        //排序
        Collections.sort(appList);
        //列表与上次相同时返回null
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ObjectOutputStream oout;
        try {
            oout = new ObjectOutputStream(output);
            oout.writeObject(appList);
        } catch (IOException e) {
            Log.e(TAG, "getAppInfo serializable error", e);
        }
        // If serialization failed, the hash is taken over whatever bytes were written before the
        // failure.
        String md5 = MathUtil.md5(output.toByteArray());
        SharedPreferences settings =  context.getSharedPreferences("animal_common_info", 0);
        String lastMd5 = settings.getString("app_info_md5", "");
        if (lastMd5.equals(md5)) {
            return null;
        } else {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("app_info_md5", md5);
            editor.commit();
        }
        return appList;
    }

    //get running app list
    public static String getRunningApp() {
    	// Always null on API 21 and above. Below that it returns the base-activity package names
    	// of up to 10 tasks joined by ';', such as "a.b;c.d", where substring(1) drops the leading
    	// separator; with no tasks it returns "".
    	if (Build.VERSION.SDK_INT >= 21) {
    		return null;
    	}
        Context context = MainActivityHolder.ACTIVITY;
        StringBuilder info = new StringBuilder("");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(10);
        if (appList != null && appList.size() > 0) {
            for (ActivityManager.RunningTaskInfo taskInfo : appList) {
                info.append(";");
                info.append(taskInfo.baseActivity.getPackageName());
            }
            return info.substring(1);
        } else {
            return info.toString();
        }
    }

    /**
     * Reads the zip comment of the installed APK from its end-of-central-directory record and
     * caches it; returns null when there is no comment, the comment is empty, or parsing fails.
     */
    public static String getApkSource(Context context) {
        if (apkSource == null) {
            try {
                String path = context.getApplicationInfo().sourceDir;
                RandomAccessFile randomFile = new RandomAccessFile(path, "r");
                final long fileLength = randomFile.length();
                // 65557 bytes is the largest possible comment (65535) plus the 22-byte record, so
                // the record always falls inside this tail.
                long limitSize = 65536 + 21;
                long seekPosition = fileLength > limitSize ? fileLength - limitSize : 0;

                long toReadSize = fileLength - seekPosition;
                randomFile.seek(seekPosition);
                // The int cast holds because toReadSize never exceeds 65557.
                byte[] tail = new byte[(int) toReadSize];
                int count = randomFile.read(tail);
                randomFile.close();
                int i;
                boolean isOK = false;
                int commentLen = 0;
                int lastMatchedStart = 0;
                // Scans backward starting at count-22 so that tail[i + 21] stays in bounds.
                for (i = count - 22; i >= 0; --i) {
                    if (tail[i] == 'P'
                            && tail[i + 1] == 'K'
                            && tail[i + 2] == 5
                            && tail[i + 3] == 6) {
                        lastMatchedStart = i;
                        // Little-endian 16-bit comment length; for example bytes 0x10 0x00 give
                        // 16. Only a record whose comment ends exactly at the end of the file is
                        // accepted, which skips signature bytes that occur inside the comment
                        // itself.
                        commentLen = (tail[i + 20] & 0xFF) | ((tail[i + 21] << 8) & 0xFF00);
                        if (commentLen == toReadSize - i - 22) {
                            isOK = true;
                            break;
                        }
                    }
                }
                if (isOK) {
                    apkSource = new String(tail, lastMatchedStart + 22, commentLen, "UTF-8");
                }
            } catch (Exception e) {
                Log.e(TAG, "getApkSource error ...", e);
            }
        }
        return StringUtil.isEmpty(apkSource) ? null : apkSource;
    }

    public static boolean checkApkExist(String packageName) {
        // Null or empty names return false without querying the package manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also accepts packages that were uninstalled but kept their
            // data; only NameNotFoundException maps to false.
            MainActivityHolder.ACTIVITY.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * True when either the mobile or the Wi-Fi network is connected; other network types are not
     * checked.
     */
    public static boolean isDataAvailable() {
		ConnectivityManager conxMgr = (ConnectivityManager) MainActivityHolder.ACTIVITY
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobileNwInfo != null && mobileNwInfo.isConnected()) || (wifiNwInfo != null && wifiNwInfo.isConnected());
	}
}
