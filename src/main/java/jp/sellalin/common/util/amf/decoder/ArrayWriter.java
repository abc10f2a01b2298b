/*
 * Chooses and builds the container that decoded array elements are written into, based on the
 * requested target type. Array types get a proxy around a reflectively created Java array, filled
 * in order. Any other type gets a collection proxy, whose collection comes from a factory
 * registered in the option for the raw class, else from the class's own constructor, else from the
 * factory registered for Collection. The proxy also reports the element type, which for
 * collections is resolved from the add(Object) parameter of the target type.
 */
package jp.sellalin.common.util.amf.decoder;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;

import jp.sellalin.common.util.amf.beans.ClassUtil;

/**
 * std implementation of IArrayWriter.
 * 
 */
public class ArrayWriter implements IArrayWriter {
	private final ArrayWriterOption option;
	
	public ArrayWriter() {
		this(ArrayWriterOption.getDefault());
	}
	
	public ArrayWriter(ArrayWriterOption option) {
		this.option = option;
	}
	
	@Override
	public IArrayProxy getArrayProxy(Type type, int size) {
		IArrayProxy proxy = null;
		Class<?> rawClass = ClassUtil.getRawClass(type);
		
		if (rawClass.isArray()) {
			Type componentType;
			// Keeps the generic component, e.g. List<String>[] yields List<String> rather than
			// List.
			if (type instanceof GenericArrayType) {
				componentType = ((GenericArrayType) type).getGenericComponentType();
			} else {
				componentType = rawClass.getComponentType();
			}
			
			proxy = new ArrayProxyImpl(componentType, size);
		} else {
			Type itemType;
			// For ArrayList<String> the add parameter resolves to String; targets that are not
			// collections take Object as item type.
			if (Collection.class.isAssignableFrom(rawClass)) {
				itemType = ClassUtil
				.resolveActualParameterTypes(type, "add", new Class<?>[] { Object.class })[0];
			} else {
				itemType = Object.class;
			}
			
			ArrayWriterOption.IArrayFactory<Collection<Object>> factory;
			
			factory = option.getFactory(rawClass);
			// A registered factory wins; only a concrete Collection class without one is
			// instantiated directly, while interfaces and other classes fall through with a null
			// proxy.
			if (factory != null) {
				proxy = new CollectionProxyImpl(
						factory.newInstance(size), itemType);
			} else if (rawClass.isInterface()
					|| !Collection.class.isAssignableFrom(rawClass)) {
			} else {
				Collection<?> collection = (Collection<?>) ClassUtil
						.newInstance(rawClass);
				// A null instance leaves proxy null so the fallback below applies.
				if (collection != null) {
					proxy = new CollectionProxyImpl(collection, itemType);
				}
			}
			
			if (proxy == null) {
				// The factory registered for Collection.class supplies the default collection,
				// created with the given size.
				factory = option.getFactory(Collection.class);
				proxy = new CollectionProxyImpl(
						factory.newInstance(size), itemType);
			}
		}
		
		return proxy;
	}
	
	private static class ArrayProxyImpl implements IArrayWriter.IArrayProxy {
		private Object array;
		private final Type elementType;
		private int index;
		
		public ArrayProxyImpl(Type elementType, int size) {
			this.elementType = elementType;
			this.index = 0;
			
			// A negative size defers creation until setSize supplies the length.
			if (size >= 0) {
				setInstance(size);
			}
		}
		
		private void setInstance(int size) {
			// Uses the raw element class, so a List<String> component creates a List[].
			array = Array.newInstance(ClassUtil.getRawClass(elementType), size);
		}
		
		@Override
		public void addElement(Object value) {
			// The index advances on every call; writing past the created length makes Array.set
			// throw.
			Array.set(array, index++, value);
		}
		
		@Override
		public Type getElementType() {
			return elementType;
		}
		
		@Override
		public Object getInstance() {
			return array;
		}
		
		@Override
		public void setInstance(Object instance) {
			// Only the returned object changes; index keeps its position.
			array = instance;
		}
		
		@Override
		public void setSize(int size) {
			if (array != null) {
				// The size may be set once, and only when the constructor got a negative size.
				throw new IllegalStateException();
			}
			
			setInstance(size);
		}
	}
	
	private static class CollectionProxyImpl implements IArrayWriter.IArrayProxy {
		private final Collection<Object> collection;
		/**
		 * What getInstance returns; starts as the collection, but setInstance can replace it while
		 * addElement keeps adding to the original collection.
		 */
		private Object instace;
		private final Type elementType;
		
		public CollectionProxyImpl(Collection<?> collection, Type elementType) {
			this.collection = (Collection<Object>) collection;
			instace = this.collection;
			this.elementType = elementType;
		}
		
		@Override
		public void addElement(Object value) {
			collection.add(value);
		}
		
		@Override
		public Type getElementType() {
			return elementType;
		}
		
		@Override
		public Object getInstance() {
			return instace;
		}
		
		@Override
		public void setInstance(Object instance) {
			instace = instance;
		}
		
		/**
		 * Collections grow as elements are added, so the announced size is ignored.
		 */
		@Override
		public void setSize(int size) {
			// nothing to do
		}
	}
}
