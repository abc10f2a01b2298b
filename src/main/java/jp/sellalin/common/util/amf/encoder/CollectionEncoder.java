/*
 * Writes any Collection as an AMF array with no string-keyed part, giving its size, an iterator,
 * and indexed access for collections that implement RandomAccess.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import jp.sellalin.common.util.amf.AmfEncoder;

public class CollectionEncoder implements IEncoder<Collection<Object>>, IEncoder.IArrayEncoder<Collection<Object>>
{
    @SuppressWarnings("unchecked")
    public void encode(final AmfEncoder encoder, final Collection<Object> object) throws IOException
    {
        encoder.writeAmfArray(this, object);
    }

    public int getArraySize(final Collection<Object> object)
    {
        return object.size();
    }

    public Iterator<Object> getIterator(final Collection<Object> object)
    {
        return object.iterator();
    }

    public Map<String, Object> getProperties(final Collection<Object> object)
    {
        return null;
    }

    public Object getValue(final Collection<Object> object, final int index)
    {
        // The cast requires a List; ArrayList implements RandomAccess and passes isRandomAccess,
        // while LinkedList does not implement RandomAccess.
        return ((List<?>)object).get(index);
    }

    public boolean isRandomAccess(final Collection<Object> object)
    {
        return (object instanceof RandomAccess);
    }
}
