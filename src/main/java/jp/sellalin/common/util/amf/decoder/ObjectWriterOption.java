package jp.sellalin.common.util.amf.decoder;

import java.util.HashMap;

/**
 * This class provide option of the ObjectWriter.
 * You can register factories that supply the proxy used
 * when object data is written to an instance of a given class.
 * 
 */
public class ObjectWriterOption {
	/**
	 * Shared by every ObjectWriter built without an option, so factories put here affect all of
	 * them.
	 */
	private static final ObjectWriterOption DEFAULT_OPTION = new ObjectWriterOption();

	public static ObjectWriterOption getDefault() {
		return DEFAULT_OPTION;
	}

	private HashMap<Class<?>, IObjectProxyFactory> factories = new HashMap<Class<?>, IObjectProxyFactory>();

	public IObjectWriter.IObjectProxy getProxy(Class<?> cls) {
		IObjectProxyFactory factory;

		// Lookup is by exact class; subclasses do not match. Each call gets a new proxy.
		factory = factories.get(cls);
		return factory != null ? factory.newProxy() : null;
	}

	public void putFactory(Class<?> cls, IObjectProxyFactory factory) {
		factories.put(cls, factory);
	}

	public static interface IObjectProxyFactory {
		public IObjectWriter.IObjectProxy newProxy();
	}
}
