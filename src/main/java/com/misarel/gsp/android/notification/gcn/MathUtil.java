/*
 * Hashing helpers that compute MD5 or SHA1 digests of byte arrays, UTF-8 strings or files. They
 * return either raw digest bytes or a lowercase hex string. The byte-array variants go through
 * digest, which wraps MessageDigest, and the string variants format the result with toViewString.
 * The file variant streams the file in 8 KB chunks instead of loading it whole.
 */
package com.misarel.gsp.android.notification.gcn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MathUtil {

	public static String toViewString(byte[] bs) {
		StringBuffer buf = new StringBuffer("");
		// Each signed byte is shifted into 0..255; for example, -1 becomes 255, giving "ff".
		for (int by : bs) {
			if (by < 0)
				by += 256;

			// Values below 16 get a leading zero so every byte is two hex characters; for example,
			// 10 gives "0a".
			if (by < 16)
				buf.append("0");
			buf.append(Integer.toHexString(by));
		}
		return buf.toString();
	}

	// md5
	public static byte[] md5Bytes(byte[] b) {
		return md5Bytes(b, 0, b.length);
	}

	public static byte[] md5Bytes(byte[] b, int offset, int len) {
		return digest(b, offset, len, "MD5");
	}

	public static byte[] md5Bytes(String str) {
		byte[] bs = null;
		try {
			bs = md5Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	public static String md5(byte[] b) {
		return toViewString(md5Bytes(b));
	}

	public static String md5(byte[] b, int off, int len) {
		return toViewString(md5Bytes(b, off, len));
	}

	public static String md5(String str) {
		// A null string yields null rather than a hash.
		return str == null ? null : toViewString(md5Bytes(str));
	}

	// md5 to file
	public static String md5(File file) {

		String value = null;
		// Returns null when the file does not exist or when reading or hashing throws.
		if (file.exists()) {

			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				int bufferSize = 8 * 1024;
				final byte[] buffer = new byte[bufferSize];
				final MessageDigest digester = MessageDigest.getInstance("MD5");
				while (true) {
					int n = in.read(buffer);
					if (n == -1) {
						break;
					} else {
						digester.update(buffer, 0, n);
					}
				}
				value = toViewString(digester.digest());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return value;
	}

	// sha1
	public static byte[] sha1Bytes(byte[] b) {
		return digest(b, 0, b.length, "SHA1");
	}

	public static byte[] sha1Bytes(String str) {
		byte[] bs = null;
		try {
			bs = sha1Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	public static String sha1(byte[] b) {
		return toViewString(sha1Bytes(b));
	}

	public static String sha1(String str) {
		return toViewString(sha1Bytes(str));
	}

	/**
	 * Hashes len bytes of src starting at offset. An algorithm name the runtime lacks surfaces as
	 * an InternalError rather than a checked exception.
	 */
	static byte[] digest(byte[] src, int offset, int len, String alg) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(alg);
		} catch (NoSuchAlgorithmException e) {
			throw new InternalError("not support " + alg);
		}
		md.update(src, offset, len);
		return md.digest();
	}
}
