package jp.sellalin.common.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

import jp.sellalin.common.util.amf.beans.GenericArrayTypeImpl;
import jp.sellalin.common.util.amf.beans.ParameterizedTypeImpl;

/**
 * Utilities for {@link Type}.
 */
public final class TypeUtil {
    private TypeUtil() {
    }

    /**
     * Creates a parameterized type for the specified raw type and one actual type argument.
     *
     * @param rawType {@link Class} that extends {@link Collection}.
     * @param elemType Type of elements.
     * @return Parameterized type.
     * @throws NullPointerException If {@code rawType} is null.
     * @throws IllegalArgumentException If a number of type parameters for {@code rawType} is not one.
     */
    public static <T extends Collection<?>>
    ParameterizedType getCollectionType(Class<T> rawType, Type elemType) {
        // This counts the raw class's own type variables. ArrayList declares one (E) and passes,
        // while a collection class declaring two is rejected.
        if (rawType.getTypeParameters().length != 1) {
            throw new IllegalArgumentException(
                    "The number of type parameters must be 1, but " +
                            rawType.getTypeParameters().length);
        }
        // The owner is the declaring class, which is null for a top-level class and the enclosing
        // class for a nested one.
        return new ParameterizedTypeImpl(
                new Type[] { elemType }, rawType, rawType.getDeclaringClass());
    }

    /**
     * Creates an array type whose component type is {@code componentType}.
     *
     * @param componentType Component type.
     * @return An array type whose component type is {@code componentType}.
     */
    public static GenericArrayType getGenericArrayType(Type componentType) {
        return new GenericArrayTypeImpl(componentType);
    }

    /**
     * Creates a parameterized type for the specified raw type and two actual type arguments.
     *
     * @param rawType {@link Class} that extends {@link Map}.
     * @param keyType Type of keys of {@code rawType}.
     * @param valueType Type of values of {@code rawType}.
     * @return Parameterized type.
     * @throws NullPointerException If {@code rawType} is null.
     * @throws IllegalArgumentException If a number of type parameters for {@code rawType} is not two.
     */
    public static <T extends Map<?, ?>> ParameterizedType getMapType(
            Class<T> rawType, Type keyType, Type valueType) {
        // HashMap declares K and V and passes. A map class declaring one or three type variables
        // is rejected here.
        if (rawType.getTypeParameters().length != 2) {
            throw new IllegalArgumentException(
                    "The number of type parameters must be 2, but " +
                            rawType.getTypeParameters().length);
        }
        // The key and value types are not checked here.
        return new ParameterizedTypeImpl(
                new Type[] { keyType, valueType }, rawType, rawType.getDeclaringClass());
    }

    /**
     * Creates a parameterized type for the specified raw type and actual type arguments.
     *
     * @param rawType {@link Class} of raw type.
     * @param typeArgs Actual type arguments.
     * @return Parameterized type.
     * @throws NullPointerException If {@code rawType} or {@code typeArgs} is null.
     * @throws IllegalArgumentException If a number of type parameters for {@code rawType} and a
     *     number of actual type arguments mismatch.
     */
    public static ParameterizedType getParameterizedType(Class<?> rawType, Type... typeArgs) {
        // Reading rawType here raises NullPointerException for a null raw type before anything is
        // built.
        int typeParamsLen = rawType.getTypeParameters().length;
        // A class with no type parameters and no arguments passes, giving a parameterized type
        // with zero arguments. A null varargs array fails on length.
        if (typeParamsLen != typeArgs.length) {
            throw new IllegalArgumentException(
                    "The number of actual type arguments must be " + typeParamsLen + ", but " +
                            typeArgs.length);
        }
        return new ParameterizedTypeImpl(typeArgs, rawType, rawType.getDeclaringClass());
    }
}
