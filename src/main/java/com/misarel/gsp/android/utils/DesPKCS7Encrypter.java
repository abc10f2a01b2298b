/*
 * Encrypts and decrypts whole streams with DES in CBC mode, adding and removing PKCS7-style
 * padding by hand because the ciphers are created with NoPadding. Each constructor turns its key
 * and IV into one encrypting and one decrypting Cipher. Later encrypt and decrypt calls reuse
 * those two Cipher objects, so one instance should not serve concurrent calls.
 */
package com.misarel.gsp.android.utils;

import com.misarel.gsp.android.base.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC 对称加密类，手动进行 PKCS7 填充
 *
 */
public class DesPKCS7Encrypter
{
    /**
     * Stateful Cipher objects. Closing the wrapping cipher stream finishes the cipher, which
     * resets it to its initialized key and IV for the next call.
     */
    Cipher ecipher;
    Cipher dcipher;
    private static Logger logger = Logger.getLogger(DesPKCS7Encrypter.class.getName());
    public DesPKCS7Encrypter(byte[] byteKey, byte[] byteIv) throws Exception { Init(byteKey,byteIv);}
    public DesPKCS7Encrypter(DESKeySpec dks, IvParameterSpec iv) throws Exception { Init(dks, iv);}

    private void Init(byte[] byteKey, byte[] byteIv) throws Exception
    {
        // DESKeySpec needs at least 8 key bytes and uses the first 8. For DES/CBC the IV must be
        // exactly 8 bytes, or init fails.
        DESKeySpec dks = new DESKeySpec(byteKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        IvParameterSpec iv = new IvParameterSpec(byteIv);
        Init(key,iv);
    }
    private void Init(DESKeySpec dks, IvParameterSpec iv) throws Exception
    {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Init(key,iv);
    }
    private void Init(SecretKey key,IvParameterSpec iv) throws Exception
    {
        AlgorithmParameterSpec paramSpec = iv;
        try
        {
            // NoPadding accepts only whole 8-byte blocks, which is why encrypt pads every stream
            // to a block multiple.
            ecipher = Cipher.getInstance("DES/CBC/NoPadding");
            dcipher = Cipher.getInstance("DES/CBC/NoPadding");
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public void encrypt(InputStream in, OutputStream out) {
        try {
            // Everything written goes through the cipher. Closing it also closes the caller's
            // stream, but the input stream is left open.
            out = new CipherOutputStream(out, ecipher);
            byte[] buf = new byte[ecipher.getBlockSize()];
            boolean bBreak = false;
            while (true)
            {
                int numRead = 0;
                numRead = in.read(buf);
                // A single read may return fewer bytes than asked for, so this loop keeps reading
                // until the block is full or the stream ends.
                while (numRead >= 0 && numRead < buf.length)
                {
                    int n = in.read(buf, numRead, buf.length - numRead);
                    if (n == -1) break;
                    numRead += n;
                }
                byte byteFill;
                // Short final block: 20 input bytes give two full blocks and then 4 bytes, padded
                // with four 0x04 bytes, 24 bytes in all. At an exact multiple, 16 bytes, the next
                // read returns -1, so a whole block of 0x08 is added.
                if ((numRead == -1) || (numRead < buf.length))
                {
                    int j = numRead==-1?0:numRead;
                    byteFill = (byte) (buf.length - j);
                    for (int i = j; i < buf.length; i++)
                            buf[i] = byteFill;
                            bBreak = true;
                }
                // Always writes a full block, so the ciphertext length is a multiple of 8 and at
                // least 8 even for empty input.
                out.write(buf);
                if (bBreak) break;
            }
            out.close();
        } catch (IOException e)
        {
        	// IOExceptions are only logged, so callers get no signal that the output is
        	// incomplete.
        	logger.e("Exception e in encrypt=" , e);
            System.out.println("Exception e in encrypt=" + e);
        }
    }
    public void decrypt(InputStream in, OutputStream out) {
        try {
            in = new CipherInputStream(in, dcipher);
            byte[] buf = new byte[dcipher.getBlockSize()];
            byte[] next = new byte[buf.length];
            // Stays one read ahead, so that when the next read returns -1 the block in buf is
            // known to be the last one, the only one that can hold padding.
            int nextRead = in.read(next);
            while (true)
            {
            	 int numRead = nextRead;
            	 if(numRead<0){
            		 break;
            	 }
            	 System.arraycopy(next, 0, buf, 0, numRead);
            	 nextRead = in.read(next);
            	 if(nextRead>=0){
            		out.write(buf, 0, numRead);
            		continue;
            	 }
            	 
            	 // 检查末尾的填充字节是否一致
            	 byte byteFill = buf[buf.length-1];
            	 int i=buf.length-byteFill;
            	 while(i>=0){
            		 if(i>=buf.length){
            			break;
            		 }
            		 if(buf[i]!=byteFill){
            			break;
            		 }
            		 i++;
            	 }
            	 if(i==buf.length){
            		 out.write(buf,0,buf.length-byteFill);
            	 }else{
            		 out.write(buf);
            	 }
            }
           out.close();
        } catch (IOException e) {
        	logger.e("Exception e in encrypt=" , e);
            System.out.println("Exception e in decrypt=" + e);
        }
    }
}
