/*
 * File helpers: path splitting, folder creation, reads and writes through Apache Commons IO, MD5
 * hashing and checks, and choosing storage directories. Writes go to a sibling ".tmp" file first
 * and ensureRename moves it over the target. checkFileMd5 splits the file name on dots with
 * explode, hashes the content with getFileMd5 and compares the result with the name part holding
 * the expected hash.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole path is returned; "a/b/c.txt" gives
		// "c.txt", and a trailing slash gives an empty string.
		int index = path.lastIndexOf('/');
		return path.substring(index + 1);
	}
	
	public static boolean fileExists(String filename) {
		return new File(filename).exists();
	}
	
	public static void ensureFolder(File file) throws IOException {
		if(!file.exists()) {
			if(!file.mkdirs()) {
				throw new IOException("Unable to mkdirs for " + file.getAbsolutePath());
			}
		}
	}
	
	public static void ensureFolder(String filename) throws IOException {
		File file = new File(filename);
		ensureFolder(file);
	}

	public static String readFileToString(File file)
			throws IOException {
		// This Commons IO overload decodes with the platform default charset.
		return org.apache.commons.io.FileUtils.readFileToString(file);
	}
	
	public static String readFileToString(String filename)
			throws IOException {
		return readFileToString(new File(filename));
	}
	
	public static byte[] readFileToBytes(File file)
			throws IOException {
		return org.apache.commons.io.FileUtils.readFileToByteArray(file);
	}
	
	public static byte[] readFileToBytes(String filename)
			throws IOException {
		return readFileToBytes(new File(filename));
	}
	
	public static void writeStringToFile(File file, String str)
			throws IOException {
		// Partial content only ever sits under the .tmp name; ensureRename moves it to the target
		// name once the write has finished.
		File tmpfile = new File(file.getAbsolutePath() + ".tmp");
		org.apache.commons.io.FileUtils.writeStringToFile(tmpfile, str);
		ensureRename(tmpfile, file);
	}
	
	public static void writeBytesToFile(File file, byte[] data)
			throws IOException {
		File tmpfile = new File(file.getAbsolutePath() + ".tmp");
		org.apache.commons.io.FileUtils.writeByteArrayToFile(tmpfile, data);
		ensureRename(tmpfile, file);
	}
	
	public static void ensureRename(File src, File dst) throws IOException {
		// If the first rename fails, the destination is deleted and the rename retried once; a
		// second failure throws, with src still in place and dst possibly already deleted.
		if (!src.renameTo(dst)) {
			dst.delete();
			if (!src.renameTo(dst)) {
				throw new IOException("rename " + src + " to " + dst
						+ " fail");
			}
		}
	}
	
	public static void delete(String filename) {
		File file = new File(filename);
		if(file.exists()) {
			file.delete();
		}
	}
	
	static char toHexChar(int b) {
		// Maps 0..9 to '0'..'9' and 10..15 to 'a'..'f'; e.g. 11 gives 'b'.
		return (char) (b > 9 ? b + 'a' - 10 : b + '0');
	}
	
	public static String toHexString(byte[] b) {
		char buf[] = new char[b.length << 1];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			// The & 0xF strips sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0xF is
			// 10, giving 'a'; the low nibble 5 gives '5'.
			buf[j++] = toHexChar((b[i] >> 4) & 0xF);
			buf[j++] = toHexChar(b[i] & 0xF);
		}
		return new String(buf);
	}
	
	public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		FileInputStream is = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		try {
			int lenth;
			// Reads in 4096-byte chunks until read returns -1; the stream is closed in finally
			// even if reading fails.
			while ((lenth = is.read(buffer)) > 0) {
				md.update(buffer, 0, lenth);
			}
		} finally {
			is.close();
		}
		byte[] digest = md.digest();
		return toHexString(digest);
	}
	
	public static List<String> explode(String seperator, String s) {
		List<String> list = new ArrayList<String>();
		int pos = 0;
		while(true) {
			int end = s.indexOf(seperator, pos);
			if(-1 == end) {
				break;
			}
			list.add(s.substring(pos, end));
			// pos moves one character past each match, and the piece after the last separator is
			// always added, so "a.b." gives [a, b, ""] and a string without the separator gives a
			// one-element list.
			pos = end + 1;
		}
		list.add(s.substring(pos));
		return list;
	}
	
	static boolean checkFileMd5(File file, int md5PartReverseIndex) throws NoSuchAlgorithmException, IOException {
		List<String> list = explode(".", file.getName());
		if(list.size() < md5PartReverseIndex) {
			return false;
		}
		// md5PartReverseIndex counts dot-separated parts from the end: for "name.<md5>.zip" with
		// index 2 the list has 3 parts and get(1) is the hash, and with index 3
		// "name.<md5>.zip.tmp" reaches the same part. Names with fewer parts than the index return
		// false.
		String expectedMd5 = list.get(list.size() - md5PartReverseIndex);
		String actualMd5 = getFileMd5(file);
		return expectedMd5.equalsIgnoreCase(actualMd5);
	}
	
	public static boolean checkFileMd5(File file) throws NoSuchAlgorithmException, IOException {
		return checkFileMd5(file, 2);
	}
	
	public static boolean checkTmpFileMd5(File file) throws NoSuchAlgorithmException, IOException {
		return checkFileMd5(file, 3);
	}

	public static String getDownloadPath(Context context) {
		// getExternalFilesDir returns null when external storage is not available, hence the
		// fallback to the internal files directory.
		File externalFilesDir = context.getExternalFilesDir(null);
		if(externalFilesDir != null) {
			return externalFilesDir.getAbsolutePath();
		} else {
			return context.getFilesDir().getAbsolutePath();
		}
	}

	public static String getApkDownloadPath(Context context) {
		File externalFilesDir = context.getExternalFilesDir(null);
		String apk_path = "";
		if(externalFilesDir != null) {
			Log.d("FileUtils","external apk_path===== "+externalFilesDir.getAbsolutePath());
			apk_path = externalFilesDir.getAbsolutePath();
		} else {
			// Tried only when the app-specific external directory is null; the public Downloads
			// folder is created if missing.
			File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if(publicDir!= null){
				if(!publicDir.exists()){
                    publicDir.mkdirs();
                }
                Log.d("FileUtils","public external apk_path===== "+publicDir.getAbsolutePath());
				apk_path = publicDir.getAbsolutePath();
			}else{
				Log.d("FileUtils","external apk_path===== "+context.getFilesDir().getAbsolutePath());
				apk_path = context.getFilesDir().getAbsolutePath();
			}
		}
		return apk_path;
	}


	public static boolean renameFile(String oldName, String newName) {
		boolean rename = false;
		File oldFile = null;
		try {
			oldFile = new File(oldName);
			File newFile = new File(newName);
			rename = oldFile.renameTo(newFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rename;
	}

	public static boolean isExist(String fileName){
		boolean isExist = false;
		try{
			File file = new File(fileName);
			isExist =  file.exists();
		}catch ( Exception e){
			e.printStackTrace();
		}
		return isExist;
	}

}
