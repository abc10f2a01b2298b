package jp.sellalin.common.util.amf.beans;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/**
 * implements the GenericArrayType.
 */
public class GenericArrayTypeImpl implements GenericArrayType {
	private final Type genericComponentType;

	public GenericArrayTypeImpl(Type genericComponentType) {
		this.genericComponentType = genericComponentType;
	}

	@Override
	public Type getGenericComponentType() {
		return genericComponentType;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GenericArrayType) {
			Type other = ((GenericArrayType) obj).getGenericComponentType();
			return genericComponentType == null ? other == null : genericComponentType.equals(other);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return genericComponentType == null ? 0 : genericComponentType.hashCode();
	}

	@Override
	public String toString() {
		return (genericComponentType instanceof Class ? ((Class<?>) genericComponentType).getName()
				: String.valueOf(genericComponentType)) + "[]";
	}
}
