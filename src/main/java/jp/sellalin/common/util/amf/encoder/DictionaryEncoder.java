/*
 * Writes a Map with keys of any type as an AMF dictionary, supplying its size and entry set to
 * writeAmfDictionary.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import jp.sellalin.common.util.amf.AmfEncoder;

public class DictionaryEncoder implements IEncoder<Map<Object, Object>>, IEncoder.IDictionaryEncoder<Map<Object, Object>>
{
    public void encode(final AmfEncoder encoder, final Map<Object, Object> object) throws IOException
    {
        encoder.writeAmfDictionary(this, object);
    }

    public int getDictionarySize(final Map<Object, Object> object)
    {
        return object.size();
    }

    public Set<Map.Entry<Object, Object>> getEntrySet(final Map<Object, Object> object)
    {
        return object.entrySet();
    }

    public boolean isWeakKey(final Map<Object, Object> object)
    {
        // Every map is reported with strong keys, whatever its implementation.
        return false;
    }
}
