/*
 * Writes a JavaBean as a sealed typed object: its traits carry the class name and the readable
 * property names, and encodeProperties then writes each readable property value in the order
 * BeanInfo returns them. Traits are cached per class in a shared pool of capacity 1024, with every
 * access synchronized on the pool. Names in the traits and values written both come from
 * BeanInfo's read properties, so the two must keep the same order for values to match their names.
 */
package jp.sellalin.common.util.amf.encoder;

import java.io.IOException;

import jp.sellalin.common.util.amf.AmfEncoder;
import jp.sellalin.common.util.amf.TraitsInfo;
import jp.sellalin.common.util.amf.beans.BeanInfo;
import jp.sellalin.common.util.amf.beans.IProperty;
import jp.sellalin.common.util.amf.util.CachePool;
import jp.sellalin.common.util.amf.util.PathStack;

public class BeanEncoder implements IEncoder<Object>, IEncoder.IObjectEncoder<Object>
{
    private static final CachePool<Class<?>, TraitsInfo> TRAITS_CACHE
        = new CachePool<Class<?>, TraitsInfo>(1024);

    public void encode(final AmfEncoder encoder, final Object object) throws IOException
    {
        encoder.writeAmfObject(this, object);
    }

    public void encodeProperties(final AmfEncoder encoder, final TraitsInfo traits, final Object object, final PathStack stack) throws IOException
    {
        final BeanInfo beanInfo = BeanInfo.getBeanInfo(object.getClass());
        for (final IProperty prop : beanInfo.getReadProperties())
        {
        	// The property name is pushed before its value is written and popped after, so nested
        	// values record where they sit.
        	stack.pushProperty(prop.getPropertyName());
            encoder.writeObject(prop.getValue(object));
        	stack.popProperty(prop.getPropertyName());
        }
    }

    public TraitsInfo getTraitsInfo(final Object object)
    {
        final Class<?> clazz = object.getClass();

        TraitsInfo info = null;
        synchronized (TRAITS_CACHE)
        {
            info = TRAITS_CACHE.get(clazz);
        }

        if (info == null)
        {
            final BeanInfo beanInfo = BeanInfo.getBeanInfo(clazz);
            info = new TraitsInfo(clazz.getName(), false, false, beanInfo.getReadPropertyNames());
            synchronized (TRAITS_CACHE)
            {
                // Another thread may have stored traits meanwhile; returning the cached instance
                // makes all callers share one per class.
                if (TRAITS_CACHE.containsKey(clazz))
                {
                    info = TRAITS_CACHE.get(clazz);
                }
                else
                {
                    TRAITS_CACHE.put(clazz, info);
                }
            }
        }
        return info;
    }
}
