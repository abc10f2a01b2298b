/*
 * Writes an Externalizable as a typed object named by its runtime class, flagged externalizable
 * and with no sealed property names. Its body is whatever writeExternal emits; the encoder itself
 * is passed as the ObjectOutput, so those writes go straight into the output.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.Externalizable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.util.PathStack;

public class ExternalizableEncoder implements IEncoder<Externalizable>, IEncoder.IObjectEncoder<Externalizable>
{
    private static final List<String> EMPTY_LIST_STRING = Collections.emptyList();

    public void encode(final AmfEncoder encoder, final Externalizable object) throws IOException
    {
        encoder.writeAmfObject(this, object);
    }

    public void encodeProperties(final AmfEncoder encoder, final TraitsInfo traits, final Externalizable object, final PathStack stack)
        throws IOException
    {
    	stack.pushProperty("externalize");
        object.writeExternal(encoder);
    	stack.popProperty("externalize");
    }

    public TraitsInfo getTraitsInfo(final Externalizable object)
    {
        // A fresh TraitsInfo is built on each call, unlike BeanEncoder's per-class cache.
        return new TraitsInfo(object.getClass().getName(), false, true, EMPTY_LIST_STRING);
    }
}
