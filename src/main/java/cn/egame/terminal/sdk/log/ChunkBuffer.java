/*
 * Byte queue for log data, kept as a list of Chunks, with one pool of recycled chunks shared by
 * all buffers. The pool holds soft references, so the GC can reclaim idle chunks. write appends
 * bytes by filling the last chunk and then adding pooled or new ones. takeChunk hands out the
 * oldest chunk, which the caller can return to the pool with Chunk.recycle. Each buffer's list is
 * guarded by the buffer's own monitor, and the shared pool by the pool's monitor.
 */
package cn.egame.terminal.sdk.log;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.ListIterator;

public class ChunkBuffer {
    /**
     * Chunks in write order; write only ever copies into the last one, so all earlier chunks are
     * full.
     */
    private LinkedList chunks = new LinkedList();
    
    static final ReferenceQueue referenceQueue = new ReferenceQueue();
    
    /**
     * Shared by every ChunkBuffer; any access must hold the pool's monitor, as Chunk.recycle does.
     */
    static final LinkedList<SoftReference<Chunk>> pool = new LinkedList();
    
    // Reuses a pooled chunk that has not been collected yet, otherwise allocates one of at least 8192 bytes.
    private Chunk allocateChunk(int paramInt)
    {
        // Example: a 100-byte request still gets an 8192-byte chunk, while a 20000-byte request
        // gets 20000 bytes.
        if (paramInt < 8192) {
            paramInt = 8192;
        }
        synchronized (pool)
        {
            removeClearedReferences();
            if (!pool.isEmpty()) {
                // A pooled chunk may be smaller than paramInt; write copies only what fits and
                // loops for the rest. If get() returns null, the GC cleared the entry and a new
                // chunk is made.
                Chunk localChunk = pool.removeFirst().get();
                if (localChunk != null) {
                    return localChunk;
                }
            }
            return new Chunk(paramInt);
        }
    }
    
    private void removeClearedReferences() {
        while (true) {
            SoftReference localReference = (SoftReference) referenceQueue.poll();
            if (localReference == null) {
                break;
            }
            // Reference equality is identity, so this removes exactly the entry that was cleared.
            pool.remove(localReference);
        }
    }
    
    /**
     * Removes and returns the oldest chunk, or null when empty; the caller then owns it.
     */
    public Chunk takeChunk()
    {
        Chunk localChunk = null;
        synchronized (this)
        {
            boolean bool = this.chunks.isEmpty();
            if (!bool) {
                localChunk = (Chunk)this.chunks.removeFirst();
            }
            return localChunk;
        }
    }
    
    /**
     * Example: on an empty buffer, writing 10000 bytes allocates one 10000-byte chunk and fills
     * it. A following 100-byte write finds that chunk full (length 10000 equals capacity), so it
     * adds an 8192-byte chunk and copies the 100 bytes there.
     */
    public void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    {
        synchronized (this)
        {
            while (paramInt2 > 0)
            {
                Chunk localChunk;
                boolean bool = this.chunks.isEmpty();
                if (bool) {
                    localChunk = allocateChunk(paramInt2);
                    this.chunks.addLast(localChunk);
                } else {
                    localChunk = (Chunk)this.chunks.getLast();
                    if (localChunk.length == localChunk.data.length) {
                        localChunk = allocateChunk(paramInt2);
                        this.chunks.addLast(localChunk);
                    }
                }
                int j = Math.min(paramInt2, localChunk.data.length - localChunk.length);
                System.arraycopy(paramArrayOfByte, paramInt1, localChunk.data, localChunk.length, j);
                localChunk.length = (localChunk.length + j);
                paramInt2 -= j;
                paramInt1 += j;
            }
            return;
        }
    }
    
    /**
     * Sums bytes in use, not chunk capacities.
     */
    public int size()
    {
    	int i = 0;
    	synchronized (this)
        {
    		ListIterator localIterator = this.chunks.listIterator(0);            
    		while (true)
    		{
    			boolean bool = localIterator.hasNext();
    			if (!bool) 
    			{
    				break;
    			}
    			i += ((Chunk)localIterator.next()).length;
    		}
    	}
    	return i;
    }
}
