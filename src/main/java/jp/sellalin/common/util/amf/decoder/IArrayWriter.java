package jp.sellalin.common.util.amf.decoder;

import java.lang.reflect.Type;

import jp.sellalin.common.util.amf.util.IWrapper;

/**
 * Supplies where the elements of a decoded AMF array are written.
 */
public interface IArrayWriter {
	/**
	 * @param type the requested type of the array
	 * @param size the number of elements, negative when unknown
	 */
	IArrayProxy getArrayProxy(Type type, int size);

	/**
	 * An array or collection being filled; stored as the back-reference for later Refs.
	 */
	interface IArrayProxy extends IWrapper {
		void addElement(Object value);

		Type getElementType();

		void setSize(int size);
	}
}
