/*
 * Decides how a decoded AMF object is materialized, given the expected Java type and the class
 * name carried in the data. The ArrayCollection name gets a proxy that reads a wrapped array;
 * otherwise a named class is used when it is found and fits the expected type, else the expected
 * type's raw class. For that class a proxy comes from the option's registered factories, or wraps
 * a map, an Externalizable or a bean created by reflection, falling back to a generic AmfObject
 * keyed by property name. Each proxy reports whether it is externalizable, then either reads its
 * own data through readExternal or accepts named values through setProperty; getInstance returns
 * the built object, which setInstance can replace.
 */
package jp.sellalin.common.util.amf.decoder;

import java.io.Externalizable;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.sellalin.common.util.amf.AmfDecoder;
import jp.sellalin.common.util.amf.AmfObject;
import jp.sellalin.common.util.amf.Converter;
import jp.sellalin.common.util.amf.IllegalDataFormat;
import jp.sellalin.common.util.amf.beans.BeanInfo;
import jp.sellalin.common.util.amf.beans.ClassUtil;
import jp.sellalin.common.util.amf.util.Wrapper;

/**
 * std implementation of IObjectWriter.
 * 
 */
public class ObjectWriter implements IObjectWriter {
	/**
	 * Matched exactly and before any class lookup; such data is decoded as a wrapped array, not as
	 * a bean.
	 */
	private static final String ARRAY_COLLECTION = "flex.messaging.io.ArrayCollection";
	
	private final ObjectWriterOption option;
	
	public ObjectWriter() {
		this(ObjectWriterOption.getDefault());
	}
	
	public ObjectWriter(ObjectWriterOption option) {
		this.option = option;
	}
	
	@Override
	public IObjectProxy getObjectProxy(Type type, String className) {
		IObjectProxy proxy;
		
		if (ARRAY_COLLECTION.equals(className)) {
			proxy = new ArrayCollectionProxy(type);
		} else {
			Class<?> rawClass = ClassUtil.getRawClass(type);
			Class<?> targetClass = null;
			
			// A null or empty class name skips lookup and the expected type decides.
			if (className != null && className.length() > 0) {
				Class<?> c = ClassUtil.findClass(className);
				// The named class is adopted only if isAssignable accepts it for the expected
				// type, e.g. a subclass named in the data for a declared base type.
				if (ClassUtil.isAssignable(c, type)) {
					targetClass = c;
				}
			}
			
			if (targetClass == null) {
				targetClass = rawClass;
			}
			
			// Lookup is by exact class; a registered factory overrides every built-in choice
			// below.
			proxy = option.getProxy(targetClass);
			if (proxy != null) {
			} else if (Map.class.isAssignableFrom(targetClass)) {
				if (targetClass.isInterface()) {
					// Interface map types get a LinkedHashMap, keeping properties in decoding
					// order.
					proxy = new MapProxy(new LinkedHashMap<Object, Object>(), type);
				} else {
					Map<Object, Object> map = (Map<Object, Object>) ClassUtil.newInstance(targetClass);
					// A null instance leaves proxy null, so the AmfObject fallback applies.
					if (map != null) {
						proxy = new MapProxy(map, type);
					}
				}
			} else if (targetClass.equals(Object.class)) {
			} else {
				Object result = ClassUtil.newInstance(targetClass);
				
				if (result != null) {
					if (result instanceof Externalizable) {
						Externalizable newExternalizableInstance = (Externalizable)result;
		                proxy = new ExternalizableProxy(newExternalizableInstance);
					} else {
						Type bean_type;
						// Only when the expected type's raw class was chosen is the full generic
						// type passed, letting BeanInfo resolve parameterized property types; a
						// class taken from the data is passed as a plain class.
						if (targetClass == rawClass) {
							bean_type = type;
						} else {
							bean_type = targetClass;
						}
						proxy = new BeanProxy(result, bean_type);
					}
				}
			}
			
			// Reached for an Object target, a failed instantiation or a class without a proxy; the
			// data is then kept as an AmfObject carrying the class name.
			if (proxy == null) {
				proxy = new AmfObjectProxy(className);
			}
		}
		
		return proxy;
	}
	
	private static class ExternalizableProxy implements IObjectProxy {
		private Externalizable externalizable;
		private Object instance;
		
		public ExternalizableProxy(Externalizable externalizable) {
			this.externalizable = externalizable;
			this.instance = externalizable;
		}
		
		@Override
		public Object getInstance() {
			return instance;
		}
		
		@Override
		public Class<?> getPropertyType(String propertyName) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean isExternalizable() {
			return true;
		}
		
		@Override
		public void readExternal(AmfDecoder decoder) throws IOException {
			try {
				externalizable.readExternal(decoder);
			} catch (ClassNotFoundException e) {
				// Wrapped unchecked because this readExternal may only throw IOException.
				throw new RuntimeException(e);
			}
		}
		
		@Override
		public void setInstance(Object instance) {
			this.instance = instance;
		}
		
		@Override
		public void setProperty(String propertyName, Object value) {
			throw new UnsupportedOperationException();
		}
	}
	
	private static class ArrayCollectionProxy implements IObjectProxy {
		private Type type;
		/**
		 * The wrapper is handed to readAmfArray, and setInstance writes through it, so getInstance
		 * sees the same result.
		 */
		private Wrapper instance;
		
		public ArrayCollectionProxy(Type type) {
			this.type = type;
			this.instance = new Wrapper();
		}
		
		@Override
		public Object getInstance() {
			return instance.getInstance();
		}
		
		@Override
		public Type getPropertyType(String propertyName) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean isExternalizable() {
			return true;
		}
		
		@Override
		public void readExternal(AmfDecoder decoder) throws IOException {
			// the wrapped data must be an AMF3 array (marker 9)
			if (decoder.readUnsignedByte() != 9) {
				throw new IllegalDataFormat();
			}
			
			// The expected type is passed on, so a List<String> target decodes the inner array
			// against List<String>.
			decoder.readAmfArray(type, instance);
		}
		
		@Override
		public void setInstance(Object instance) {
			this.instance.setInstance(instance);
		}
		
		@Override
		public void setProperty(String propertyName, Object value) {
			throw new UnsupportedOperationException();
		}
	}
	
	private static class BeanProxy implements IObjectProxy {
		private Object instance;
		private BeanInfo beanInfo;
		
		public BeanProxy(Object instance, Type type) {
			if (instance == null) {
				throw new IllegalArgumentException();
			}
			
			this.instance = instance;
			
			beanInfo = BeanInfo.getBeanInfo(type);
		}
		
		@Override
		public Object getInstance() {
			return instance;
		}
		
		@Override
		public Type getPropertyType(String propertyName) {
			// Uses the bean property's write type so the value can be decoded to what its setter
			// accepts.
			return beanInfo.getProperty(propertyName).getWriteType();
		}
		
		@Override
		public boolean isExternalizable() {
			return false;
		}
		
		@Override
		public void readExternal(AmfDecoder decoder) throws IOException {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void setInstance(Object instance) {
			this.instance = instance;
		}
		
		@Override
		public void setProperty(String propertyName, Object value) {
			beanInfo.getProperty(propertyName).setValue(instance, value);
		}
	}
	
	private static class MapProxy implements IObjectProxy {
		/**
		 * Shared by all map proxies to convert keys and values.
		 */
		private static Converter converter = Converter.getDefault();
		
		private Map<Object, Object> map;
		private Object instance;
		private Class<?> keyClass;
		private Class<?> valueClass;
		private Type valueType;
		
		public MapProxy(Map<Object, Object> map, Type type) {
			this.map = map;
			this.instance = map;
			
			// Resolves put's parameters, e.g. Map<Integer, Date> gives key class Integer and value
			// type Date; every property then reports that value type.
			Type[] actualTypes = ClassUtil
					.resolveActualParameterTypes(type, "put", new Class<?>[] { Object.class, Object.class });
			
			keyClass = ClassUtil.getRawClass(actualTypes[0]);
			valueClass = ClassUtil.getRawClass(actualTypes[1]);
			valueType = actualTypes[1];
		}
		
		@Override
		public Object getInstance() {
			return instance;
		}
		
		@Override
		public Type getPropertyType(String propertyName) {
			return valueType;
		}
		
		@Override
		public boolean isExternalizable() {
			return false;
		}
		
		@Override
		public void readExternal(AmfDecoder decoder) throws IOException {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void setInstance(Object instance) {
			this.instance = instance;
		}
		
		@Override
		public void setProperty(String propertyName, Object value) {
			// Property names arrive as strings, so each key and value is passed through the
			// converter to the resolved key and value classes before insertion.
			map.put(converter.convert(keyClass, propertyName), converter.convert(
					valueClass, value));
		}
	}
	
	private static class AmfObjectProxy implements IObjectProxy {
		static final int DEFAULT_INITIAL_CAPACITY = 16;
		
		/**
		 * Properties always go into this AmfObject, even after setInstance replaces the returned
		 * instance.
		 */
		private Map<String, Object> map;
		private Object instance;
		
		public AmfObjectProxy(String className) {
			this(className, DEFAULT_INITIAL_CAPACITY);
		}
		
		public AmfObjectProxy(String classDef, int initialCapacity) {
			AmfObject amfObject = new AmfObject(classDef, initialCapacity);
			map = amfObject;
			instance = amfObject;
		}
		
		@Override
		public Object getInstance() {
			return instance;
		}
		
		@Override
		public Type getPropertyType(String propertyName) {
			// Untyped: every property reports Object.
			return Object.class;
		}
		
		@Override
		public boolean isExternalizable() {
			return false;
		}
		
		@Override
		public void readExternal(AmfDecoder decoder) throws IOException {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public void setInstance(Object instance) {
			this.instance = instance;
		}
		
		@Override
		public void setProperty(String propertyName, Object value) {
			map.put(propertyName, value);
		}
	}
}
