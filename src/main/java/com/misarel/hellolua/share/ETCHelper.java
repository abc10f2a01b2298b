/*
 * Compresses raw RGB pixels to ETC1 data with the platform encoder and reports the encoded size
 * for given dimensions.
 */
package com.misarel.hellolua.share;

import android.opengl.ETC1;

import java.nio.ByteBuffer;

public class ETCHelper {

    /**
     * bmp must hold packed 3-byte RGB pixels, w * h * 3 bytes; a longer array overflows the direct
     * buffer, the exception is caught and a zero-filled output of the right size is returned. A
     * 4x4 image takes 48 bytes and yields 8.
     */
    public static byte[] compressETC(byte[] bmp, int w, int h){
    	byte[] pkm;
		int pkmSize = ETC1.getEncodedDataSize(w, h);  
	    pkm = new byte[pkmSize];
	    int pixelStride = 3;  
	    int stride = pixelStride * w;      
	    
	    try {            
	         ByteBuffer imgBuf = ByteBuffer.allocateDirect(w * h * pixelStride);                    
	         imgBuf.put(bmp);            
	         imgBuf.rewind();            
	         ByteBuffer compBuf = ByteBuffer.allocateDirect(pkmSize);           
	         ETC1.encodeImage(imgBuf, w, h, pixelStride, stride, compBuf);            
	         compBuf.rewind();            
	         compBuf.get(pkm);
	         imgBuf.clear();
	         compBuf.clear();
	    }
	    catch (Exception e) {            
	        e.printStackTrace();
	    }	    
	    return pkm;
    }
    
    public static int getEtcLength(int w, int h){
    	int etcLength = 0;
    	try {
    		etcLength = ETC1.getEncodedDataSize(w, h); 
    	}
    	catch(Exception e){        
	        e.printStackTrace();
	    }
    	return etcLength;
    }
}
