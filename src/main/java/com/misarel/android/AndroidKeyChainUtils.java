/*
 * Persistent string store keyed by project and key, kept in a static map and saved as a serialized
 * HashMap in a hidden file on external storage. Both public accessors are synchronized and first
 * call initializeData, which loads the file once per process. Each setKeyChain call rewrites the
 * whole file.
 */
package com.misarel.android;

import android.os.Environment;
import android.util.Log;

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
 * 使用/.sys/.keychain记录数据。<br>
 * 
 * 因需要读写存储卡，使用该方法需要添加读写存储卡的权限
 */
public class AndroidKeyChainUtils implements Serializable{


	private static final long serialVersionUID = 1L;

	private final static String TAG = AndroidKeyChainUtils.class.getName();

	private final static String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/.sys/.keychain";

	/**
	 * Null until the first access; initializeData keeps it non-null from then on.
	 */
	private static Map<String, String> androidData;

	private static void initializeData(){
		if(androidData == null){
			File file = new File(FILE_PATH);
			if (file.exists()) {
				try {
					ObjectInputStream ois = openMapInputStream(file);
					androidData = (Map<String, String>) ois.readObject();
					ois.close();
				} catch (Exception e) {
					// A failed read leaves the map empty, and the next setKeyChain overwrites the
					// file with that map.
					Log.e(TAG, "AndroidIdUtils read file error!", e);
				}
			}
			if(androidData == null){
				androidData = new HashMap<String, String>();
			}
		}
	}

	private static ObjectInputStream openMapInputStream(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Any class other than HashMap or String in the stream is rejected with
				// InvalidClassException.
				if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class in stored data");
				}
				return super.resolveClass(desc);
			}
		};
	}

	private static void updateKeyChain() {

		try {
			File file = new File(FILE_PATH);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(FILE_PATH));
			oos.writeObject(androidData);
			oos.close();
		} catch (Exception e) {
			Log.e(TAG, "AndroidKeyChainUtils write file error!", e);
		}
	}

	public static synchronized void setKeyChain(String project, String key, String value){
		// A null or empty key is ignored, and nothing is written.
		if (key == null || "".equals(key)) {
			return;
		}

		// Project and key are joined with an underscore; for example, project "game" and key "uid"
		// give "game_uid".
		String vkey = project + "_" + key;
		initializeData();

		if(androidData.containsKey(vkey)){
			androidData.remove(vkey);
		}
		// A null value leaves the entry removed, so setKeyChain(p, k, null) deletes the key.
		if(value != null) {
			androidData.put(vkey, value);
		}
		// The file is rewritten even when no entry changed.
		updateKeyChain();
	}

	public static synchronized String getKeyChain(String project, String key){
		// Returns null when the key is absent, null or empty.
		return getKeyChain(project, key, null);
	}

	public static synchronized String getKeyChain(String project, String key, String defaultValue){
		if (key == null || "".equals(key)) {
			return defaultValue;
		}

		String vkey = project + "_" + key;
		initializeData();
		// defaultValue is returned only when the composed key is missing, not when it maps to a
		// stored value.
		if(androidData.containsKey(vkey)){
			return androidData.get(vkey);
		}
		else {
			return defaultValue;
		}
	}
}
