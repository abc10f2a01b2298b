/*
 * Writes a String-keyed Map as an anonymous sealed object whose trait names are the map's keys,
 * and then writes the values in the order of those names.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.util.PathStack;

public class MapSealedEncoder implements IEncoder<Map<String, Object>>, IEncoder.IObjectEncoder<Map<String, Object>>
{
    public void encode(final AmfEncoder encoder, final Map<String, Object> object) throws IOException
    {
        encoder.writeAmfObject(this, object);
    }

    public void encodeProperties(final AmfEncoder encoder, final TraitsInfo traits, final Map<String, Object> object, final PathStack stack)
        throws IOException
    {
        for (final String key : traits.getProperties())
        {
        	stack.pushProperty(key);
            // Each value is looked up by the trait's key, so values follow the names; a key with
            // no entry writes whatever get returns.
            encoder.writeObject(object.get(key));
        	stack.popProperty(key);
        }
    }

    public TraitsInfo getTraitsInfo(final Map<String, Object> object)
    {
        // Keys are copied into a new list when this is called, in keySet order; for example, a map
        // iterating a=1 then b=2 gives names [a, b] and then values 1, 2.
        return new TraitsInfo("", false, false, new ArrayList<String>(object.keySet()));
    }
}
