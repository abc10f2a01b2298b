/*
 * Byte buffer whose length counts the bytes in use; recycle resets that count and returns the
 * chunk to ChunkBuffer's shared pool.
 */
package cn.egame.terminal.sdk.log;

import java.lang.ref.SoftReference;

public class Chunk {
    public byte[] data;
    public int length;
    
    public Chunk(int size)
    {
        this.data = new byte[size];
        this.length = 0;
    }
    
    public void recycle()
    {
        this.length = 0;
        synchronized (ChunkBuffer.pool)
        {
        	// Registering with referenceQueue lets ChunkBuffer drop this pool entry once the GC
        	// clears it.
        	SoftReference localSoftReference = new SoftReference(this, ChunkBuffer.referenceQueue);
        	ChunkBuffer.pool.offer(localSoftReference);
        	ChunkBuffer.pool.notifyAll();
        }
    }
}
