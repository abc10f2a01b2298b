/*
 * Keeps one process-wide registry of plugin APKs stored under the app's files directory. install
 * copies a stream to a cache file, checks its signatures against the host's when the type is
 * P4_USE, renames it to files/plugins/<name>.apk and unpacks matching native libraries into
 * files/libs/<name>.apk/. start loads an installed APK once and caches the resulting Plugin under
 * the same normalized name that getPlugin looks up. init must run before getInstance.
 */
package com.brarofen.pluginframework;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brarofen.pluginframework.util.IoUtils;
import com.brarofen.pluginframework.util.LibDirCleaner;
import com.brarofen.pluginframework.util.ReflectionUtils;
import com.brarofen.pluginframework.util.StaleFileCleaner;
import com.brarofen.pluginframework.config.PluginType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginManager {

  /**
   * Holds the loaded plugins keyed by toApkFileName, so names that differ only in case or in the
   * .apk suffix share one entry.
   */
  private final Map<String, Plugin> plugins;
  private final Context appContext;
  /**
   * Decides whether install checks signatures; only P4_USE does.
   */
  private PluginType type;

  private static PluginManager instance;

  private PluginManager(Context context, PluginType type) {
    Context appContext = context;
    // Unwraps every ContextWrapper layer so that the stored context is the innermost base context.
    while (appContext instanceof ContextWrapper) {
      appContext = ((ContextWrapper) appContext).getBaseContext();
    }
    this.type = type;
    this.appContext = appContext;
    plugins = new HashMap<String, Plugin>();
  }

  public static synchronized void init(Context context, PluginType type) {
    // Only the first call creates the instance; later calls with another context or type are
    // ignored.
    if (instance == null) {
      instance = new PluginManager(context, type);
    }
  }

  public static synchronized PluginManager getInstance() {
    if (instance == null) {
      throw new IllegalArgumentException("Make sure you have called init.");
    }

    return instance;
  }

  public Plugin getPlugin(String name) {
    return plugins.get(toApkFileName(name));
  }

  public void install(String name, InputStream input) throws IOException, PluginVerifyException {
    // The millisecond suffix keeps the temporary copy apart from the installed file and from
    // earlier attempts with the same name.
    String targetTmpFileName = name + System.currentTimeMillis();
    File targetTmpFile = new File(appContext.getCacheDir(), targetTmpFileName);
    IoUtils.copyToFile(input, targetTmpFile);

    // A rejected APK is deleted from the cache before the exception is thrown. The currently
    // installed file is not touched in that case.
    if (PluginType.P4_USE == this.type && !verifySignature(appContext, targetTmpFile.getAbsolutePath())) {
      targetTmpFile.delete();
      throw new PluginVerifyException("plugin signature is illegal.");
    }

    // 拷贝到目标文件
    File targetFile = getPluginFile(appContext, name);
    // Removes any earlier copy so that the rename can move the new APK into its place.
    targetFile.delete();
    if (!targetTmpFile.renameTo(targetFile)) {
      throw new IOException("Rename to target plugin file failed!");
    }

    extractNativeLibs(targetFile, getPluginLibDir(appContext, name));
  }

  public void uninstall(String name) {
    File pluginFile = getPluginFile(appContext, name);
    // Only the APK file is deleted. Its lib directory and any Plugin already in the loaded map
    // stay as they are.
    pluginFile.delete();
  }

  public Plugin start(String name) {
    // Locking on the manager makes the check-then-load sequence run once per plugin, even when
    // start is called from several threads.
    synchronized (this) {
      String fileName = toApkFileName(name);
      if (plugins.containsKey(fileName)) {
        return plugins.get(fileName); // already loaded.
      }

      File pluginFile = getPluginFile(appContext, name);
      if (!pluginFile.exists()) { // plugin not installed.
        throw new IllegalArgumentException("plugin not installed.");
      }

      String apk = pluginFile.getAbsolutePath();

      // 开始加载
      Set<String> loadedApks = new HashSet<>();
      loadedApks.add(apk);
      // The cleaners run before loading; loadedApks holds only this one APK path.
      StaleFileCleaner.clean(appContext, loadedApks);
      File libDir = getPluginLibDir(appContext, name);
      LibDirCleaner.clean(appContext, libDir);

      // Either value may be null when loading fails. The Plugin is still created and cached, so a
      // later start returns it without retrying.
      Resources resources = loadResources(appContext, apk);
      Application application = loadApplication(appContext, apk);
      Plugin plugin = new Plugin(name, resources, application);

      plugins.put(fileName, plugin);
      return plugin;
    }
  }

  public int getPluginVersionCode(String name) {
    File pluginFile = getPluginFile(appContext, name);
    // Returns -1 when the APK is missing or cannot be parsed, and callers compare this value with
    // configured versions.
    return !pluginFile.exists() ? -1 : readVersionCode(appContext, pluginFile.getAbsolutePath());
  }

  private static boolean verifySignature(Context context, String apk) {
    // Compares the signatures read from the archive on disk with the host package's own. If the
    // host lookup fails, the host array stays null and the match fails.
    PackageInfo packageInfo = context.getPackageManager()
        .getPackageArchiveInfo(apk, PackageManager.GET_SIGNATURES);
    Signature[] plugSignature = packageInfo.signatures;

    PackageInfo packageInfo2 = null;
    try {
      packageInfo2 = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
    }
    Signature[] hostSignature = null == packageInfo2 ? null : packageInfo2.signatures;
    return signaturesMatch(hostSignature, plugSignature);
  }

  private static boolean signaturesMatch(Signature[] s1, Signature[] s2) {
    boolean match = false;
    // Null arrays or different counts never match. Otherwise the arrays are compared as sets: {A,
    // B} and {B, A} match, while {A, B} and {A, A} have equal length but give the sets {A, B} and
    // {A}, which differ.
    if (s1 != null && s2 != null && s1.length == s2.length) {
      final Set<Signature> c1 = new HashSet<Signature>();
      for (Signature sig : s1) {
        c1.add(sig);
      }

      final Set<Signature> c2 = new HashSet<Signature>();
      for (Signature sig : s2) {
        c2.add(sig);
      }

      match = c1.equals(c2);
    }

    return match;
  }

  private static boolean extractNativeLibs(File apk, File outputDir) {
    ZipFile zipFile = null;
    boolean result = true;
    try {
      zipFile = new ZipFile(apk);
      final Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements()) {
        final ZipEntry entry = entries.nextElement();
        final String name = entry.getName();
        // Only armeabi on ARM and x86 elsewhere are taken. For example, lib/armeabi-v7a/libfoo.so
        // is skipped because it lacks the lib/armeabi/lib prefix.
        final boolean isNativeLibs = (name.startsWith("lib/armeabi/lib") && name.endsWith(".so") && isArmDevice())
            || (name.startsWith("lib/x86/lib") && name.endsWith(".so") && !isArmDevice());
        if (!isNativeLibs) {
          continue;
        }

        // The folder structure is flattened, so lib/armeabi/libfoo.so is written as
        // outputDir/libfoo.so.
        final String libName = lastPathSegment(name);
        final File outputSoFile = new File(outputDir, libName);
        IoUtils.copyToFile(zipFile.getInputStream(entry), outputSoFile);
      }
    } catch (IOException e) {
      // A read error ends the loop with false, and files already written stay in outputDir.
      result = false;
    } finally {
      if (null != zipFile) {
        try {
          zipFile.close();
        } catch (IOException e) {
        }
      }
    }

    return result;
  }

  public static File getPluginFile(Context context, String name) {
    return new File(getPluginDir(context), toApkFileName(name));
  }

  public static File getPluginLibDir(Context context, String name) {
    File dir = new File(getLibsDir(context), toApkFileName(name));
    // The directory is created on every call, and the mkdirs result is ignored.
    dir.mkdirs();
    return dir;
  }

  private static Resources loadResources(Context context, String apk) {
    Resources resources = null;
    try {
      // A fresh AssetManager gets only the plugin APK through the hidden addAssetPath call. The
      // Resources reuse the host's display metrics and configuration, and any failure returns
      // null.
      AssetManager assetManager = AssetManager.class.newInstance();
      ReflectionUtils.invokeMethod(assetManager, "addAssetPath", new Object[] {apk});
      Resources hostResources = context.getResources();
      resources = new Resources(assetManager, hostResources.getDisplayMetrics(),
          hostResources.getConfiguration());
    } catch (Exception e) {
    }

    return resources;
  }

  private static Application loadApplication(Context context, String apkPath) {
    Application application = null;
    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    if (packageInfo == null) {
      return application;
    }

    // An archive that cannot be parsed, or one with no custom application class, yields null.
    if (TextUtils.isEmpty(packageInfo.applicationInfo.className)) {
      return application;
    }

    try {
      // The class is loaded through the host context's class loader, so it must be reachable from
      // there. attach is then invoked reflectively with the host context.
      application = (Application) context.getClassLoader()
          .loadClass(packageInfo.applicationInfo.className).newInstance();
      ReflectionUtils.invokeMethod(application, "attach", new Object[] {context});
      return application;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static File getPluginDir(Context context) {
    File pluginDir = new File(context.getFilesDir(), "plugins");
    // Makes sure files/plugins is a directory. It is created when missing and replaced when a
    // plain file holds the name; otherwise an IllegalArgumentException is thrown.
    if (!pluginDir.exists()) {
      if (pluginDir.mkdirs()) {
        return pluginDir;
      }
    } else if (pluginDir.isFile()) {
      if (pluginDir.delete() && pluginDir.mkdirs()) {
        return pluginDir;
      }
    } else if (pluginDir.isDirectory()) {
      return pluginDir;
    }

    throw new IllegalArgumentException("create plugin dir meet ex.");
  }

  private static File getLibsDir(Context context) {
    // Applies the same checks as getPluginDir, for files/libs.
    File libsDir = new File(context.getFilesDir(), "libs");
    if (!libsDir.exists()) {
      if (libsDir.mkdirs()) {
        return libsDir;
      }
    } else if (libsDir.isFile()) {
      if (libsDir.delete() && libsDir.mkdirs()) {
        return libsDir;
      }
    } else if (libsDir.isDirectory()) {
      return libsDir;
    }

    throw new IllegalArgumentException("create plugin dir meet ex.");
  }

  private static String toApkFileName(String name) {
    if (TextUtils.isEmpty(name)) {
      throw new IllegalArgumentException("plugin name should not be null.");
    }

    // Example: Game becomes game.apk and Game.APK also becomes game.apk, so both refer to one
    // file.
    String result = name.toLowerCase();
    if (!result.endsWith(".apk")) {
      result = result + ".apk";
    }

    return result;
  }

  private static int readVersionCode(Context context, String apkPath) {
    PackageInfo packageInfo = null;
    packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    return packageInfo == null ? -1 : packageInfo.versionCode;
  }

  private static boolean isArmDevice() {
    // For example, armv7l and aarch64 count as ARM, while x86_64 does not and takes the x86
    // libraries.
    String arch = System.getProperty("os.arch").toLowerCase();
    return arch.startsWith("arm") || arch.startsWith("aarch64");
  }

  private static String lastPathSegment(String path) {
    String result = path;
    // One trailing slash is dropped, then the text after the last slash is kept; for example,
    // lib/x86/libbar.so gives libbar.so. When the only slash is at index 0, as in /a, the string
    // is left unchanged.
    if (result.endsWith("/")) {
      result = path.substring(0, path.length() - 1);
    }

    int index = result.lastIndexOf("/");
    if (index > 0 && index < result.length() - 1) {
      result = result.substring(index + 1);
    }

    return result;
  }

  /**
   * Checked exception thrown by install when a P4_USE plugin's signatures do not match the host's.
   */
  public static class PluginVerifyException extends Exception {
    private static final long serialVersionUID = -4853847249792811567L;

    public PluginVerifyException() {
      super();
    }

    public PluginVerifyException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
    }

    public PluginVerifyException(String detailMessage) {
      super(detailMessage);
    }

    public PluginVerifyException(Throwable throwable) {
      super(throwable);
    }
  }
}
