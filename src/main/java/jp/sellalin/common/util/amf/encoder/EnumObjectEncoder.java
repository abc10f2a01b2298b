package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.util.PathStack;

/**
 * Writes an enum as a sealed object of its class with the single property "name".
 */
public class EnumObjectEncoder implements IEncoder<Enum<?>>, IEncoder.IObjectEncoder<Enum<?>>
{
    private static final String PROPERTY_NAME = "name";

    private static final List<String> PROPERTIES;

    /**
     * The list is unmodifiable because the same list goes into every TraitsInfo built here.
     */
    static
    {
        final List<String> list = new ArrayList<String>(1);
        list.add(PROPERTY_NAME);
        PROPERTIES = Collections.unmodifiableList(list);
    }

    public void encode(final AmfEncoder encoder, final Enum<?> object) throws IOException
    {
        encoder.writeAmfObject(this, object);
    }

    public void encodeProperties(final AmfEncoder encoder, final TraitsInfo traits, final Enum<?> object, final PathStack stack)
        throws IOException
    {
    	stack.pushProperty(PROPERTY_NAME);
        // Only the constant name is sent, never the ordinal.
        encoder.writeAmfString(object.name());
    	stack.popProperty(PROPERTY_NAME);
    }

    public TraitsInfo getTraitsInfo(final Enum<?> object)
    {
        // A new TraitsInfo is built on every call. A constant with its own body has an anonymous
        // subclass, for example Color$1, so the declaring enum type is named rather than getClass.
        return new TraitsInfo(object.getDeclaringClass().getName(), false, false, PROPERTIES);
    }
}
