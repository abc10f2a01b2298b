/*
 * Implements ParameterizedType as a value object that ClassUtil builds when it substitutes
 * concrete arguments into a generic type. equals reads the other side only through the interface
 * getters, so it can match other ParameterizedType implementations. hashCode XORs the hashes of
 * the arguments, owner and raw type. toString prints the owner, the raw name and the arguments in
 * angle brackets.
 */
package jp.sellalin.common.util.amf.beans;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * {@link ParameterizedType} の実装です.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    /**
     * 型引数
     */
    private final Type[] actualTypeArguments;

    /**
     * オーナー
     */
    private final Type ownerType;

    /**
     * 実際の型
     */
    private final Class<?> rawType;

    /**
     * 
     * @param actualTypeArguments 型引数
     * @param rawType 実際の型
     * @param ownerType オーナー
     */
    public ParameterizedTypeImpl(Type[] actualTypeArguments, Class<?> rawType, Type ownerType) {
        // A null argument array becomes empty. A non-null array is stored as given, not copied, so
        // the caller must not change it afterwards.
        this.actualTypeArguments = (actualTypeArguments == null) ? new Type[0] : actualTypeArguments;
        this.rawType = rawType;
        this.ownerType = ownerType;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof ParameterizedType) {
            ParameterizedType to = (ParameterizedType) obj;
            Type _ownerType = to.getOwnerType();
            Type _rawType = to.getRawType();

            // Owner and raw type are compared null-safely, and the arguments element by element in
            // order.
            return ((ownerType == null) ? _ownerType == null : ownerType.equals(_ownerType))
                    && ((rawType == null) ? _rawType == null : rawType.equals(_rawType))
                    && Arrays.equals(actualTypeArguments, to.getActualTypeArguments());
        }

        return false;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.reflect.ParameterizedType#getActualTypeArguments()
     */
    public Type[] getActualTypeArguments() {
        // Returns a copy, because callers such as ClassUtil.replaceTypes write into the arrays
        // they get back. Without the copy they would change this instance.
        return actualTypeArguments.clone();
    }

    /*
     * (非 Javadoc)
     * @see java.lang.reflect.ParameterizedType#getOwnerType()
     */
    public Type getOwnerType() {
        return ownerType;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.reflect.ParameterizedType#getRawType()
     */
    public Type getRawType() {
        return rawType;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // A null owner or raw type contributes 0 to the XOR.
        return Arrays.hashCode(this.actualTypeArguments) ^ ((ownerType == null) ? 0 : ownerType.hashCode())
                ^ ((rawType == null) ? 0 : rawType.hashCode());
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (ownerType != null) {
            sb.append(ownerType instanceof Class ? ((Class<?>) ownerType).getName() : ownerType.toString());
            sb.append(".");

            // For a parameterized owner, the owner's raw name plus "$" is cut from the raw name.
            // For example, owner pkg.Outer<java.lang.String> and raw pkg.Outer$Inner print as
            // "pkg.Outer<java.lang.String>.Inner".
            if (ownerType instanceof ParameterizedType) {
                sb.append(rawType.getName().replace(
                        ((Class<?>) ((ParameterizedType) ownerType).getRawType()).getName() + "$", ""));
            } else {
                sb.append(rawType.getName());
            }
        } else {
            sb.append(rawType.getName());
        }

        // Arguments are joined with ", ". Class arguments print by getName and others by toString,
        // for example java.util.Map<java.lang.String, java.util.Date>.
        if ((actualTypeArguments != null) && (actualTypeArguments.length > 0)) {
            sb.append("<");
            boolean first = true;
            for (Type argType : actualTypeArguments) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(argType instanceof Class ? ((Class<?>) argType).getName() : argType.toString());
            }
            sb.append(">");
        }
        return sb.toString();
    }

}
