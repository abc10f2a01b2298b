/*
 * Provides MD5 helpers and a symmetric envelope for GSP payloads. encrypt prefixes the data with
 * its 16-byte MD5 and then encrypts it with DesPKCS7Encrypter. The cipher key and IV are both cut
 * from the MD5 of the key string. decrypt reverses these steps and returns the payload only when
 * its recomputed MD5 matches the prefix, giving null otherwise. The b64 variants wrap encrypt and
 * decrypt in Android Base64 for text transport, and cipher failures are printed and turned into
 * null instead of being thrown.
 */
package com.misarel.gsp.android.base.crypto;

import com.misarel.gsp.android.utils.DesPKCS7Encrypter;
import android.util.Base64;

import com.misarel.gsp.android.base.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密模块
 */
public class SecretUtils {

    private static Logger logger = Logger.getLogger(SecretUtils.class.getName());
	/**
	 * 对输入的字符串按照MD5的摘要算法返回字符串。
	 * 
	 * @param str
	 *            源字符串
	 * @return String
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			logger.e(e.getMessage(), e);
			// A missing MD5 algorithm is fatal and is rethrown unchecked after logging.
			throw new RuntimeException(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			logger.e(e.getMessage(), e);
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit bytes with a leading zero: for byte 0x0a, toHexString gives "a",
			// which is written as "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

    /**
     * md5文本加密成字节数组
     * @param str
     * @return
     */
	public static byte[] getMD5Byte(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			logger.e(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			logger.e(e.getMessage(), e);
		}
		byte[] byteArray = messageDigest.digest();
		return byteArray;
	}

    /**
     * Hashes the bytes directly with no charset step; decrypt uses this to verify the payload.
     */
    public static byte[] getBytesMD5Byte(byte[] btyes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(btyes);
        } catch (NoSuchAlgorithmException e) {
            logger.e(e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
        byte[] byteArray = messageDigest.digest();
        return byteArray;
    }

    public static void outputByte(byte[] in, String msg) {
        String str_out = "";
        for (int i = 0; i < in.length; i++) {
            str_out += " ";
            str_out += in[i];
        }
    }

    /**
     * gsp 数据加密
     * @param strkey  前端密钥
     * @param data  待加密的数据
     * @return 加密后的byte数组
     */
    public static byte[] encrypt(String strkey, byte[] data){
        //应用秘钥
        byte[] key = getMD5Byte(strkey);
        outputByte(key, "key");

        byte[] res_Data_md5;
        // The digest is taken over the data decoded with the platform charset and then re-encoded
        // as UTF-8. It equals the MD5 of the raw bytes only when that round trip leaves them
        // unchanged, as with ASCII text.
        String res_Data = new String(data);
        res_Data_md5 = SecretUtils.getMD5Byte(res_Data);

        outputByte(res_Data_md5, "res_Data_md5");

        // The plaintext layout is 16 digest bytes followed by the data, so 10 data bytes give a
        // 26-byte buffer.
        byte[] Data_L = new byte[res_Data_md5.length + data.length];
        System.arraycopy(res_Data_md5, 0, Data_L, 0, 16);
        System.arraycopy(data, 0, Data_L, 16, data.length);

        outputByte(Data_L, "Data_L");

        //生成加密所有信息
        byte[] des_res;
        byte[] keyBytes = new byte[8];
        // Bytes 0 to 7 of the key's MD5 become the cipher key and bytes 8 to 15 the IV, so one key
        // string fixes both. decrypt must split the digest the same way.
        System.arraycopy(key, 0, keyBytes, 0, 8);

        //让iv等于key从第9个字节开始的8个字节
        byte[] ivBytes = new byte[8];
        System.arraycopy(key, 8, ivBytes, 0, 8);

        outputByte(keyBytes, "keyBytes");
        outputByte(ivBytes, "ivBytes");
        try {
            DesPKCS7Encrypter des = new DesPKCS7Encrypter(keyBytes,
                    ivBytes);

            ByteArrayInputStream bais = new ByteArrayInputStream(Data_L);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            des.encrypt(bais, baos);
            des_res = baos.toByteArray();

            outputByte(des_res, "des_res");

        } catch (Exception e) {
            e.printStackTrace();
            des_res = null;
        }
        return des_res;
    }

    /**
     * gsp 加密之后用base64转换
     *
     * @param strkey 密钥
     * @param data 待加密数据
     * @return
     */
    public static String encryptb64(String strkey, byte[] data){
        byte[] desData = encrypt(strkey, data);
        String desData_b6;
        if (desData == null){
            desData_b6 = null;
        }else{
            // Base64.DEFAULT inserts line breaks into longer output; decryptb64 decodes with the
            // same flag.
            desData_b6 = Base64.encodeToString(desData, Base64.DEFAULT);
        }
        return desData_b6;
    }

    /**
     * gsp 数据解密
     * @param strkey 密钥
     * @param data 待解密的数据
     * @return
     */
    public static byte[] decrypt(String strkey, byte[] data){
        byte[] key = getMD5Byte(strkey);
        outputByte(key, "key");

        byte[] keyBytes = new byte[8];
        System.arraycopy(key, 0, keyBytes, 0, 8);
        byte[] ivBytes = new byte[8];
        System.arraycopy(key, 8, ivBytes, 0, 8);

        outputByte(keyBytes, "keyBytes");
        outputByte(ivBytes, "ivBytes");

        byte[] res_Data = null;
        try {
            DesPKCS7Encrypter des = new DesPKCS7Encrypter(keyBytes,
                    ivBytes);
            outputByte(data, "data");
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            des.decrypt(bais, baos);
            byte[] xdata = baos.toByteArray();



            outputByte(xdata, "xdata");

            // The first 16 decrypted bytes are the digest that was sent. Fewer than 16 bytes makes
            // arraycopy throw, and the catch turns that into null.
            byte[] res_Data_md5 = new byte[16];
            System.arraycopy(xdata, 0, res_Data_md5, 0, 16);

            outputByte(res_Data_md5, "res_Data_md5");

            res_Data = new byte[xdata.length - 16];
            System.arraycopy(xdata, 16, res_Data, 0, xdata.length - 16);

            outputByte(res_Data, "res_Data");

            outputByte(SecretUtils.getBytesMD5Byte(res_Data), "data_key");

            // isEqual compares the whole arrays; on a mismatch, execution falls through to return
            // null.
            if (MessageDigest.isEqual(res_Data_md5, SecretUtils.getBytesMD5Byte(res_Data)))
                return res_Data;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

   public static String decryptb64(String strkey, byte[] data){
       // Base64.decode throws IllegalArgumentException on malformed input, and this call sits
       // outside decrypt's catch.
       byte[] data_b = Base64.decode(data, Base64.DEFAULT);
       byte[] desData = decrypt(strkey, data_b);
       String desData_s;
       if (desData == null){
           desData_s = null;
       }else{
           // The verified bytes become text using the platform default charset.
           desData_s = new String(desData);
       }

       return desData_s;
   }
}
