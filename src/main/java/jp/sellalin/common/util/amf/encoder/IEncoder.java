package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.util.PathStack;

/**
 * Writes one kind of value with an AmfEncoder.
 */
public interface IEncoder<T>
{
    void encode(AmfEncoder encoder, T object) throws IOException;

    /**
     * What AmfEncoder#writeAmfArray reads of a value: its dense elements and named properties.
     */
    interface IArrayEncoder<T>
    {
        int getArraySize(T object);

        /** Named (associative) members written before the dense part, or null for none. */
        Map<String, Object> getProperties(T object);

        boolean isRandomAccess(T object);

        Object getValue(T object, int index);

        Iterator<Object> getIterator(T object);
    }

    /**
     * What AmfEncoder#writeAmfObject reads of a value: its traits and then its properties.
     */
    interface IObjectEncoder<T>
    {
        TraitsInfo getTraitsInfo(T object);

        void encodeProperties(AmfEncoder encoder, TraitsInfo traits, T object, PathStack stack) throws IOException;
    }

    /**
     * What AmfEncoder#writeAmfDictionary reads of a value.
     */
    interface IDictionaryEncoder<T>
    {
        int getDictionarySize(T object);

        boolean isWeakKey(T object);

        Set<Map.Entry<Object, Object>> getEntrySet(T object);
    }
}
