package jp.sellalin.common.util.amf.decoder;

import java.io.IOException;
import java.lang.reflect.Type;

import jp.sellalin.common.util.amf.AmfDecoder;
import jp.sellalin.common.util.amf.util.IWrapper;

/**
 * Supplies where the properties of a decoded AMF object are written.
 */
public interface IObjectWriter {
	/**
	 * @param type the requested type of the object
	 * @param className the AMF class name (empty or null for an anonymous object)
	 */
	IObjectProxy getObjectProxy(Type type, String className);

	/**
	 * An object being filled; stored as the back-reference for later Refs.
	 */
	interface IObjectProxy extends IWrapper {
		Type getPropertyType(String propertyName);

		void setProperty(String propertyName, Object value);

		boolean isExternalizable();

		void readExternal(AmfDecoder decoder) throws IOException;
	}
}
