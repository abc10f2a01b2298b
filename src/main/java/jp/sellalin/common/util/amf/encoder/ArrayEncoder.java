/*
 * Writes any Java array as an AMF array, giving its length and elements by index through
 * java.lang.reflect.Array, so primitive arrays work with their elements boxed.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;

import jp.sellalin.common.util.amf.AmfEncoder;

public class ArrayEncoder implements IEncoder<Object>, IEncoder.IArrayEncoder<Object>
{
    public void encode(final AmfEncoder encoder, final Object object) throws IOException
    {
        encoder.writeAmfArray(this, object);
    }

    public int getArraySize(final Object object)
    {
        return Array.getLength(object);
    }

    /**
     * Iteration is unsupported; isRandomAccess returns true for every array and getValue gives
     * access by index.
     */
    public Iterator<Object> getIterator(final Object object)
    {
        throw new UnsupportedOperationException();
    }

    public Map<String, Object> getProperties(final Object object)
    {
        // Null means the array has no string-keyed entries.
        return null;
    }

    public Object getValue(final Object object, final int index)
    {
        return Array.get(object, index);
    }

    public boolean isRandomAccess(final Object object)
    {
        return true;
    }
}
