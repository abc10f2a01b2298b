/*
 * Computes MD5 and SHA-1 digests of byte arrays, UTF-8 strings and file contents, returning raw
 * bytes or lowercase hex text. The array and string variants all go through digest, which looks up
 * the named algorithm on each call. md5(File) instead streams the file through its own
 * MessageDigest in 8192-byte chunks, so memory use stays bounded whatever the file size.
 * toViewString does the hex rendering for every string-returning method.
 */
package com.misarel.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MathUtil {

    public static String toViewString(byte [] b) {
        int i;
        StringBuffer buf = new StringBuffer("");
        for(byte element : b) {
            // Java bytes are signed, so a byte of -1 becomes 255 (0xff) after adding 256.
            i = element;
            if(i < 0) {
                i += 256;
            }
            // Pads single-digit values so each byte takes exactly two characters: 10 gives "0a",
            // not "a".
            if(i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    public static byte[] md5Bytes(byte[] b) {
        return md5Bytes(b, 0, b.length);
    }

	public static byte[] md5Bytes(byte[] b, int offset, int len) {
		return digest(b, offset, len, "MD5");
	}

	public static byte[] md5Bytes(String str) {
        byte[] ba = null;
        try {
            // The catch cannot fire in practice, because the Java platform requires UTF-8 support.
            ba = md5Bytes(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ignored) {}
        return ba;
	}

    public static String md5(byte[] b) {
        return toViewString(md5Bytes(b));
    }

    public static String md5(byte[] b, int off, int len) {
        return toViewString(md5Bytes(b, off, len));
    }

    public static String md5(String str) {
        // A null string gives null here, while the byte-array overloads dereference their
        // argument.
        return str == null ?
                null : toViewString(md5Bytes(str));
    }
    
    public static String md5(File file) {
    	// 计算文件的 md5值，处理获得的大文件有上G内存也不怕
    	if (!file.exists()) {
    		return null;
    	}
    	 
        FileInputStream fis = null;
        String hashcode = null;
        
        try {
    		fis = new FileInputStream(file);
            byte[]buffer = new byte[8192];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int length;
            while ((length = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            hashcode = MathUtil.toViewString(md5.digest());
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return hashcode;
    }

	public static byte[] sha1Bytes(byte[] b) {
		return digest(b, 0, b.length, "SHA1");
	}
	public static byte[] sha1Bytes(String str) {
        byte[] ba = null;
		try {
			ba = sha1Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ignored) {}
		return ba;
	}

	public static String sha1(byte[]b) {
		return toViewString(sha1Bytes(b));
	}
	public static String sha1(String str) {
		return toViewString(sha1Bytes(str));
	}

	static byte[] digest(byte[] src, int offset, int len, String alg) {
		MessageDigest md;
		try {
			// A fresh MessageDigest per call means no digest state carries over between calls.
			md = MessageDigest.getInstance(alg);
		} catch (NoSuchAlgorithmException e) {
			// The failure is rethrown as an unchecked InternalError, so callers need no
			// checked-exception handling.
			throw new InternalError("not support " + alg);
		}
		md.update(src, offset, len);
		return md.digest();
	}

}
