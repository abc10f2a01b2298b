/*
 * Installs and starts the plugins listed by a ConfigLoader. init first sets up the PluginManager
 * singleton, since the later getInstance calls throw without it. It then reads the plugin list,
 * closes the loader, installs only the items whose version calls for it, and starts every listed
 * item. A failure while installing or starting one plugin is printed and turns the result to
 * false, but the remaining plugins are still processed.
 */
package com.brarofen.pluginframework;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.brarofen.pluginframework.util.IoUtils;
import com.brarofen.pluginframework.config.ConfigLoader;
import com.brarofen.pluginframework.config.PluginItem;
import com.brarofen.pluginframework.config.PluginType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PluginFrameworkInitor {

  public static boolean init(Context context, ConfigLoader configLoader, PluginType pluginType) {
    boolean result = true;
    PluginManager.init(context, pluginType);
    List<PluginItem> pluginItems;
    try {
      // If loadPlugins throws, the loader is still closed and the exception leaves init.
      pluginItems = configLoader.loadPlugins();
    } finally {
      IoUtils.closeQuietly(configLoader);
    }
    List<PluginItem> pluginsToInstall = filterPluginsToInstall(pluginItems);
    for (PluginItem item : pluginsToInstall) {
      System.out.println("install plugin is = " + item.name);
      InputStream in = null;
      try {
        in = openPluginStream(context, Uri.parse(item.uri));
        PluginManager.getInstance().install(item.name, in);
      } catch (IOException e) {
        e.printStackTrace();
        result = false;
      } catch(PluginManager.PluginVerifyException e) {
        e.printStackTrace();
        result = false;
      } finally {
        IoUtils.closeQuietly(in);
      }
    }

    // Starts every configured item, not only those just installed, so plugins already at the right
    // version are loaded too. An item that was never installed makes start throw, and that
    // exception is caught here.
    for (PluginItem item : pluginItems) {
      System.out.println("start plugin is = " + item.name);
      try {
        PluginManager.getInstance().start(item.name);
      } catch (RuntimeException e) {
        e.printStackTrace();
        result = false;
      }
    }

    return result;
  }

  private static List<PluginItem> filterPluginsToInstall(List<PluginItem> source) {
    final List<PluginItem> destination = new ArrayList<PluginItem>();
    for (PluginItem item : source) {
      int versionCode = PluginManager.getInstance().getPluginVersionCode(item.name);
      // versionCode is -1 when nothing is installed. Example: with version 3 installed and version
      // 2 configured, the item is reinstalled when canDegrade is set and skipped otherwise.
      if (item.canDegrade) {
        if (versionCode != item.version) {
          destination.add(item);
        }
      } else {
        if (versionCode < item.version) {
          destination.add(item);
        }
      }
    }
    Log.v("PluginFrameworkInitor", "need install plugins:" + destination);
    return destination;
  }

  private static InputStream openPluginStream(Context context, Uri uri) throws IOException {
    InputStream input = null;
    // Only file URIs open a stream, and any other scheme returns null. A path such as
    // /android_assets/a.apk is read from the host assets as a.apk, and any other path is read from
    // the file system.
    if ("file".equals(uri.getScheme())) {
      String path = uri.getPath();
      if (path.startsWith("/android_assets/")) {
        String fileName = path.substring("/android_assets/".length());
        input = context.getAssets().open(fileName);
      } else {
        input = new FileInputStream(path);
      }
    }

    return input;
  }
}
