/*
 * Writes a String-keyed Map as an anonymous dynamic object: traits have an empty class name, the
 * dynamic flag and no sealed names, and encodeProperties writes each entry as key then value, in
 * the map's iteration order.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.util.PathStack;

public class MapDynamicEncoder implements IEncoder<Map<String, Object>>, IEncoder.IObjectEncoder<Map<String, Object>>
{
    public void encode(final AmfEncoder encoder, final Map<String, Object> object) throws IOException
    {
        encoder.writeAmfObject(this, object);
    }

    public void encodeProperties(final AmfEncoder encoder, final TraitsInfo traits, final Map<String, Object> object, final PathStack stack)
        throws IOException
    {
        for (final Map.Entry<String, Object> entry : object.entrySet())
        {
        	final String key = entry.getKey();
            // The key goes out as a string or as a reference to an identical string written
            // earlier.
            encoder.writeStringOrReference(key);
            stack.pushProperty(key);
            encoder.writeObject(entry.getValue());
            stack.popProperty(key);
        }
        // Closes the list of dynamic members after the last entry; an empty map writes only this
        // terminator.
        encoder.writeStringOrReference(null);
    }

    public TraitsInfo getTraitsInfo(final Map<String, Object> object)
    {
        return new TraitsInfo("", true, false, Collections.<String>emptyList());
    }
}
