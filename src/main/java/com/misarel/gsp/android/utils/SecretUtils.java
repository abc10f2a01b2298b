/*
 * Wraps a payload in a self-checking envelope keyed from a passphrase. encrypt puts the 16-byte
 * MD5 of the data in front of the data and sends the result through DesPKCS7Encrypter, using the
 * first 8 MD5 bytes of the key string as its key and the last 8 as its IV. decrypt reverses this:
 * it splits off the leading 16 bytes and returns the rest only if that rest hashes to them. The
 * b64 variants add Base64 around the ciphertext, and each failure is logged and returned as null.
 */
package com.misarel.gsp.android.utils;

import android.util.Base64;

import com.misarel.gsp.android.base.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 信息加密工具类
 */

public class SecretUtils {
	private static Logger logger = Logger.getLogger(SecretUtils.class.getName());
	
	private static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			// The string is hashed as UTF-8, so the digest does not depend on the platform
			// charset.
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			logger.e("NoSuchAlgorithmException", e);
			System.out.println("NoSuchAlgorithmException caught!");
			// A missing MD5 provider ends the whole process rather than returning.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			logger.e("UnsupportedEncodingException", e);
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Each byte is masked to 0 to 255 and left-padded to two hex digits. For example, 0x0A
			// gives "a", which is written as "0a", so the result is always 32 lowercase hex
			// characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}
	
	private static byte[] getMD5Byte(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			logger.e("NoSuchAlgorithmException", e);
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			logger.e("UnsupportedEncodingException", e);
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();
		
		return byteArray;
	}
	
	/**
	 * Hashes the raw bytes with no charset conversion; decrypt uses this to check the recovered
	 * payload.
	 */
	private static byte[] getBytesMD5Byte(byte[] btyes) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(btyes);
		} catch (NoSuchAlgorithmException e) {
			logger.e("NoSuchAlgorithmException", e);
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}

		byte[] byteArray = messageDigest.digest();
		
		return byteArray;
	}
		
	/**
	 * Bytes are logged as signed decimals, so 0xFF appears as -1.
	 */
	public static void outputByte(byte in[], String msg) {
  	String str_out = "";
  	for(int i = 0; i < in.length; i++) {
  		str_out += " ";
  		str_out += in[i];
  	}
  	logger.d(msg + str_out);
  }
	
	public static byte[] encrypt(String strkey, byte[] data) {
		logger.d("encrypt start");
		byte[] key = getMD5Byte(strkey);
		logger.d("key len = " + key.length);
		
		String res_Data = new String(data);		
		logger.d("res_Data = " + res_Data);
		
		// The digest is taken after decoding data with the platform charset and re-encoding it as
		// UTF-8. decrypt hashes the raw bytes, so the two match when data is text that survives
		// that round trip.
		byte[] res_Data_md5 = getMD5Byte(res_Data);
		outputByte(res_Data_md5, "res_Data_md5");
		
		//data_L
		byte[] Data_L = new byte[res_Data_md5.length + data.length];
		// An MD5 digest is always 16 bytes, so the fixed length fills the prefix exactly.
		System.arraycopy(res_Data_md5, 0, Data_L, 0, 16);
		System.arraycopy(data, 0, Data_L, 16, data.length);
		outputByte(Data_L, "Data_L");
		
		//key
		byte[] keyBytes = new byte[8];
		// Bytes 0 to 7 of the key hash become the cipher key and bytes 8 to 15 the IV. The same
		// passphrase therefore always yields the same IV.
		System.arraycopy(key, 0, keyBytes, 0, 8);
		byte[] ivBytes = new byte[8];
		System.arraycopy(key, 8, ivBytes, 0, 8);
		logger.d("keyBytes len = " + keyBytes.length);
		logger.d("ivBytes len = " + ivBytes.length);
		
		try {
			DesPKCS7Encrypter des = new DesPKCS7Encrypter(keyBytes, ivBytes);
			ByteArrayInputStream bais = new ByteArrayInputStream(Data_L);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			des.encrypt(bais, baos);
			outputByte(baos.toByteArray(), "des_res");
			return baos.toByteArray();
		} catch (Exception e) {
			logger.e("SecretUtils ", e);
			e.printStackTrace();
		}
		// Reached only when construction or encryption throws.
		return null;
	}
	
	public static String encryptb64(String strkey, byte[] data) {
		byte[] desData = encrypt(strkey, data);
		if (desData == null) {
			return null;
		}
		// Base64.DEFAULT wraps the output with line breaks.
		return Base64.encodeToString(desData, Base64.DEFAULT);
	}
	
	public static byte[] decrypt(String strkey, byte[] data) {
		logger.d("decrypt start");
		byte[] key = getMD5Byte(strkey);
		logger.d("data.length = " + data.length);
		
		byte[] keyBytes = new byte[8];
		System.arraycopy(key, 0, keyBytes, 0, 8);
		byte[] ivBytes = new byte[8];
		System.arraycopy(key, 8, ivBytes, 0, 8);
		
		try {
			// The key and IV must be split exactly as in encrypt, or the prefix check below fails.
			DesPKCS7Encrypter des = new DesPKCS7Encrypter(keyBytes, ivBytes);
			outputByte(data, "data");
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			des.decrypt(bais, baos);
			byte[] xdata = baos.toByteArray();
			outputByte(xdata, "xdata");
			
			byte[] res_Data_md5 = new byte[16];
			// Output shorter than 16 bytes makes arraycopy throw, which the catch turns into null.
			System.arraycopy(xdata, 0, res_Data_md5, 0, 16);
			outputByte(res_Data_md5, "res_Data_md5");
			logger.d("res_Data_md5 len = " + res_Data_md5.length);
			byte[] res_Data = new byte[xdata.length - 16];
			System.arraycopy(xdata, 16, res_Data, 0, xdata.length - 16);
			outputByte(res_Data, "res_Data");
			logger.d("res_Data len = " + res_Data.length);
			
			byte[] data_key = getBytesMD5Byte(res_Data);
			outputByte(data_key, "data_key");
			
			// isEqual compares both length and content of the two digests.
			boolean ts = MessageDigest.isEqual(data_key, res_Data_md5);
			
			if (ts) {
				return res_Data;
			}
			
		} catch (Exception e) {
			logger.e("SecretUtils ", e);
			e.printStackTrace();
		}
		// Returned both on a digest mismatch and on any exception.
		return null;
	}
	
	public static String decryptb64(String strkey, byte[] data) {
		logger.d("decryptb64 data.length" + data.length);
		byte[] str_b64 = Base64.decode(data, Base64.DEFAULT);
		logger.d("decryptb64 str_b64 length = " + str_b64.length);
		byte[] desData = decrypt(strkey, str_b64);
		if (desData == null) {
			return null;
		}
		// The recovered bytes are decoded with the platform default charset.
		return new String(desData);
	}

}
