/*
 * Writes an enum constant as a plain string of its declared name, not its toString.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;

import jp.sellalin.common.util.amf.AmfEncoder;

public class EnumStringEncoder implements IEncoder<Enum<?>>
{
    public void encode(final AmfEncoder encoder, final Enum<?> object) throws IOException
    {
        encoder.writeAmfString(object.name());
    }
}
