/*
 * Writes a String-keyed Map as an AMF array with no dense elements, handing the whole map to
 * getProperties so every entry goes into the string-keyed part.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import jp.sellalin.common.util.amf.AmfEncoder;

public class MapArrayEncoder implements IEncoder<Map<String, Object>>, IEncoder.IArrayEncoder<Map<String, Object>>
{
    @SuppressWarnings("unchecked")
    public void encode(final AmfEncoder encoder, final Map<String, Object> object) throws IOException
    {
        encoder.writeAmfArray(this, object);
    }

    public int getArraySize(Map<String, Object> object)
    {
        // The dense length is always zero; getIterator and getValue throw
        // UnsupportedOperationException if called.
        return 0;
    }

    public Iterator<Object> getIterator(Map<String, Object> object)
    {
        throw new UnsupportedOperationException();
    }

    public Map<String, Object> getProperties(Map<String, Object> object)
    {
        return object;
    }

    public Object getValue(Map<String, Object> object, int index)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isRandomAccess(Map<String, Object> object)
    {
        return true;
    }
}
