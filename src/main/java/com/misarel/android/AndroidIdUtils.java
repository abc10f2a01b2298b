/*
 * Returns a per-project ANDROID_ID kept in a static map that is saved as a serialized HashMap in a
 * hidden file on external storage. The first call loads the file, then checks or seeds the
 * project's value depending on the API level. Later calls read only the in-memory map.
 * getAndroidId is synchronized and guards the shared map.
 */
package com.misarel.android;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.misarel.android.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局AndroidIdUtils<br>
 * 
 * 将AndroidId按项目保存到存储卡上的文件中。<br>
 * 因需要读写存储卡，使用该方法需要添加读写存储卡的权限
 * 
 */
public class AndroidIdUtils implements Serializable{
	private static final long serialVersionUID = 1L;

	private final static String TAG = AndroidIdUtils.class.getName();
	

	/**
	 * The path is built once, when the class loads.
	 */
	private final static String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/.sys/.device";
	/**
	 * Null until the first getAndroidId call, and non-null after it for the rest of the process.
	 */
	private static Map<String, String> androidIdMap;

	/**
	 * 获取AndroidId<br>
	 * 
	 * @param context
	 *            ApplicationContext
	 * @param project
	 *            项目名称，用来区分同一设备上的不同项目
	 * @return String -- AndroidId
	 */
	public synchronized static String getAndroidId(Context context, String project) {
		String androidId;
		// Loading and checking against the system value happen only on the first call in a
		// process.
		if(androidIdMap == null){
			File file = new File(FILE_PATH);
			if (file.exists()) {
				try {
					ObjectInputStream ois = openMapInputStream(file);
					androidIdMap = (Map<String, String>) ois.readObject();
					ois.close();
				} catch (Exception e) {
					Log.e(TAG, "AndroidIdUtils read file error!", e);
				}
			}
			if(androidIdMap == null){
				androidIdMap = new HashMap<String, String>();
			}

			// 版本<=7.1时，每次读取系统android_id并同步到文件
			// 版本>7.1时，优先使用文件中已保存的值
			if (Build.VERSION.SDK_INT <= 25) {
				androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// The file is rewritten only when the stored value differs from the system value,
				// so an unchanged id causes no write.
				if(!StringUtil.equals(androidIdMap.get(project), androidId)){
					updateAndroidId(project, androidId);
				}
			} else {
				if(androidIdMap.get(project) == null){
					androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					updateAndroidId(project, androidId);
				}else{
					androidId = androidIdMap.get(project);
				}
			}
		}else{
			// Later calls never query the system; a project that was not stored on the first call
			// returns null.
			androidId = androidIdMap.get(project);
		}
		return androidId;
	}
	
	private static ObjectInputStream openMapInputStream(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Only HashMap and String may appear in the stream. Any other class name makes
				// readObject throw InvalidClassException, which the caller catches.
				if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class in stored data");
				}
				return super.resolveClass(desc);
			}
		};
	}

	private static void updateAndroidId(String project, String androidId) {
		// The map is updated before the write, so the new value stays in memory even if saving
		// fails.
		androidIdMap.put(project, androidId);
		
		try {
			File file = new File(FILE_PATH);
			if (!file.exists()) {
				// The result of mkdirs is ignored; if the directory is still missing, the stream
				// constructor throws, and the error is logged.
				file.getParentFile().mkdirs();
			}
			// Every update rewrites the whole map, not just the changed entry.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(androidIdMap);
			oos.close();
		} catch (Exception e) {
			Log.e(TAG, "AndroidIdUtils write file error!", e);
		}
	}

}
