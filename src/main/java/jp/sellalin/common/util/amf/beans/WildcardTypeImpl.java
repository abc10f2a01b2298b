/*
 * Represents a reflective wildcard type built from given upper and lower bound arrays, usable
 * wherever java.lang.reflect.WildcardType is expected. Null bounds become empty arrays, getters
 * hand out clones, and equality and hashing compare both bound arrays element by element, so an
 * instance equals any WildcardType with the same bounds.
 */
package jp.sellalin.common.util.amf.beans;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Arrays;

/**
 * implements the WildcardType.
 */
public class WildcardTypeImpl implements WildcardType {
	private Type[] upperBounds;
	private Type[] lowerBounds;

	public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
		this.upperBounds = upperBounds == null ? new Type[0] : upperBounds;
		this.lowerBounds = lowerBounds == null ? new Type[0] : lowerBounds;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WildcardType) {
			WildcardType wildcardType = (WildcardType) obj;
			return Arrays.equals(lowerBounds, wildcardType.getLowerBounds())
					&& Arrays.equals(upperBounds, wildcardType.getUpperBounds());
		}
		return false;
	}

	@Override
	public Type[] getLowerBounds() {
		return lowerBounds.clone();
	}

	@Override
	public Type[] getUpperBounds() {
		return upperBounds.clone();
	}

	@Override
	public int hashCode() {
		// XOR of both array hashes, consistent with equals, which compares the same two arrays.
		return Arrays.hashCode(lowerBounds) ^ Arrays.hashCode(upperBounds);
	}

	@Override
	public String toString() {
		// Prints "?" when there are no lower bounds and the upper bounds are empty or start with
		// Object; otherwise lower bounds take precedence, e.g. upper [Number, Comparable] prints
		// "? extends java.lang.Number & java.lang.Comparable".
		if (lowerBounds.length == 0
				&& (upperBounds.length == 0 || upperBounds[0]
						.equals(Object.class))) {
			return "?";
		} else {
			StringBuilder builder = new StringBuilder();
			boolean isFirstElement = true;
			Type[] types;

			if (lowerBounds.length > 0) {
				builder.append("? super ");
				types = lowerBounds;
			} else {
				builder.append("? extends ");
				types = upperBounds;
			}

			for (Type type: types) {
				if (isFirstElement) {
					isFirstElement = false;
				} else {
					builder.append(" & ");
				}

				// Classes print by getName, so a nested class shows with '$'; other types use
				// their own toString.
				builder.append(type instanceof Class ? ((Class<?>) type).getName()
						: type.toString());
			}

			return builder.toString();
		}
	}
}
