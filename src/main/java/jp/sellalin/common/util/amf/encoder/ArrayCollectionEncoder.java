/*
 * Writes a Collection as a typed object of the class named by ARRAY_COLLECTION, with traits
 * flagged externalizable and no sealed property names. encode hands the collection to
 * writeAmfObject with this encoder, and encodeProperties then writes the collection as an array
 * body using the size, iterator and indexed access inherited from CollectionEncoder. One TRAITS
 * instance is shared by every call.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.util.PathStack;

public class ArrayCollectionEncoder extends CollectionEncoder implements IEncoder.IObjectEncoder<Collection<Object>>
{
    private static final String ARRAY_COLLECTION = "flex.messaging.io.ArrayCollection";

    private static final List<String> EMPTY_LIST_STRING = Collections.emptyList();

    private static final TraitsInfo TRAITS
        = new TraitsInfo(ARRAY_COLLECTION, false, true, EMPTY_LIST_STRING);

    public void encode(final AmfEncoder encoder, final Collection<Object> object) throws IOException
    {
        encoder.writeAmfObject(this, object);
    }

    public void encodeProperties(final AmfEncoder encoder, final TraitsInfo traits, final Collection<Object> object, final PathStack stack)
        throws IOException
    {
    	// The push and pop of externalize bracket the array write so nested values record their
    	// position in the path; they must stay paired.
    	stack.pushProperty("externalize");
        encoder.writeAmfArray(this, object, false);
    	stack.popProperty("externalize");
    }

    public TraitsInfo getTraitsInfo(final Collection<Object> object)
    {
        return TRAITS;
    }
}
