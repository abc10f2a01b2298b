package jp.sellalin.common.util.amf.beans;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * <p>
 * クラスの操作に関するユーティリティクラスです.
 * </p>
 */
public final class ClassUtil {

    /**
     * This is a static utility class and cannot be instantiated.
     */
    private ClassUtil() {
    }

    /**
     * <p>
     * formals の要素から target と同じ型変数を探し, 見つかった場合は対応する actuals の要素を返します.
     * </p>
     *
     * <p>
     * 見つかった型がクラスで宣言された型変数だった場合は, owner に対して再帰的に解決して実際の型を返します.
     * </p>
     *
     * @param owner
     * @param target
     * @param formals
     * @param actuals
     * @return 代入された型
     */
    private static Type findActualType(Type owner, Type target, Type[] formals, Type[] actuals) {
        // default は target 自身, すなわち変わらず
        Type result = target;

        // The first matching formal decides the result. If nothing matches, target is returned
        // unchanged.
        outer: for (int i = 0; i < formals.length; i++) {
            if (!target.equals(formals[i])) {
                continue;
            }
            // 同じ型変数がある場合は対応する実際の型を採用する
            result = actuals[i];

            // 探しあてた型がクラスの型変数の場合は, さらに owner に対して再帰的にサーチする
            if (result instanceof TypeVariable) {
                TypeVariable<?> var = (TypeVariable<?>) result;
                // The actual type may itself be a class type variable. In TestGeneric<R, T>
                // extends TestGenericSuper<R, T>, S first maps to R, and R is then resolved
                // against owner to String.
                if (var.getGenericDeclaration() instanceof Class) {
                    result = resolveType(owner, var, (Class<?>) var.getGenericDeclaration());
                }
            }
            break outer;
        }

        return result;
    }

    /**
     * <p>
     * 指定したクラス名のクラスを取得します.
     * </p>
     * <p>
     * 取得できない場合は null を返します.
     * </p>
     *
     * @param className クラス名
     * @return クラス
     */
    public static Class<?> findClass(String className) {
        Class<?> ret = null;

        try {
            // The context class loader is tried first, with Class.forName as the fallback when
            // there is none. Any Exception yields null, but Errors still propagate.
            Thread currentThread = Thread.currentThread();
            ClassLoader loader = currentThread.getContextClassLoader();
            ret = (loader != null) ? loader.loadClass(className) : Class.forName(className);
        } catch (Exception e) {
            // 取得できない場合は null を返す
        }
        return ret;
    }

    /**
     * <p>
     * 指定された type の target のスーパータイプを検出します. 存在しない場合は null を返します.
     * </p>
     *
     * @param type
     * @param target
     * @return
     */
    private static Type findSuperClassType(Type type, Class<?> target) {

        // これ以上 super を検索できない場合は null
        if (type == null) {
            return null;
        }

        // Only superclasses are followed, never interfaces, so an interface target always ends in
        // null.
        Class<?> cur = getRawClass(type);
        if (target == cur) {
            return type;
        }

        // target のサブクラスでない場合は null
        if (!target.isAssignableFrom(cur)) {
            // This guard stops the walk early when target cannot be a supertype at all.
            return null;
        }

        // target を再帰的に検索
        return findSuperClassType(cur.getGenericSuperclass(), target);
    }

    /**
     * <p>
     * 指定された owner に関して, target の型引数解決を行い, 実際の型を返します.
     * </p> <ul>
     * <li>非ジェネリクス型の場合は, target をそのまま返します</li>
     * <li>target が型変数 TypeVariable の場合は, paramType の型引数から同じ型変数を検索し, 見つかった型を返します.</li>
     * <li>ジェネリクスのネストの場合は, ネストの型引数を含めて解決し, target のインスタンスに適したジェネリクス型を返します.</li>
     * <li>サポートする型は, {@link ParameterizedType}, {@link GenericArrayType},
     * {@link WildcardType} です. これ以外を指定すると, {@link UnsupportedOperationException}
     * を投げます.</li>
     * </ul>
     *
     * @param owner 解決を行なうための型引数を持つインスタンスの型 <tt>null</tt> は指定できません.
     * @param target 解決する対象の型 <tt>null</tt> は指定できません.
     * @param paramType
     * @return
     */
    private static Type generateActualType(Type owner, Type target, ParameterizedType paramType) {
        // 変化しない場合は自身を返す形で初期化
        Type result = target;

        // target の宣言側の型引数情報を取得
        TypeVariable<?>[] variables = getRawClass(paramType).getTypeParameters();

        // 実際の型引数情報を取得
        Type[] actuals = paramType.getActualTypeArguments();

        // 型引数の宣言数と実際の代入が一致しない場合はまずい
        assert variables.length == actuals.length;

        // A Class has no type variables and is returned unchanged.
        if (target instanceof Class) {
            // Class は何もしない
        } else if (target instanceof TypeVariable) {
            // TypeVariable は owner の型引数で検索を行う
            result = findActualType(owner, target, variables, actuals);
        } else if (target instanceof ParameterizedType) {
            // ParameterizedType は型引数をそれぞれ解決する
            ParameterizedType impl = (ParameterizedType) target;
            // replaceTypes writes into this array in place, and the array then becomes the new
            // type's arguments.
            Type[] targetArgs = impl.getActualTypeArguments();
            replaceTypes(owner, targetArgs, variables, actuals);

            Class<?> raw = getRawClass(impl.getRawType());
            Type addresser = impl.getOwnerType();

            result = new ParameterizedTypeImpl(targetArgs, raw, addresser);
        } else if (target instanceof GenericArrayType) {
            // GenericArrayType は要素の型に対して findActualType
            GenericArrayType array = (GenericArrayType) target;
            // For T[] the component T is resolved, so T bound to String yields a generic array of
            // String.
            Type componentType = findActualType(owner, array.getGenericComponentType(), variables, actuals);
            result = new GenericArrayTypeImpl(componentType);
        } else if (target instanceof WildcardType) {
            // ワイルドカードは, upper, lower 両方とも解決
            WildcardType wildcard = (WildcardType) target;
            Type[] uppers = wildcard.getUpperBounds();
            Type[] lowers = wildcard.getLowerBounds();

            replaceTypes(owner, uppers, variables, actuals);
            replaceTypes(owner, lowers, variables, actuals);
            result = new WildcardTypeImpl(uppers, lowers);
        } else {
            // Only the JDK Type kinds are handled. Any other Type implementation is rejected.
            String message = "Unknown Type: " + target.getClass();
            throw new UnsupportedOperationException(message);
        }

        return result;
    }

    /**
     * <p>
     * 指定された Type に対するクラスを返します.
     * </p>
     *
     * @param type 対応するクラスを取得する Type
     * @return 指定された Type に対応してるクラス
     */
    public static Class<?> getRawClass(Type type) {
        // Object is the result for null and for unknown Type kinds.
        Class<?> clazz = Object.class;

        if (type instanceof Class) {
            clazz = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            clazz = getRawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            // The array class is obtained by creating a zero-length array of the component class.
            // For example, T[] with T extends Number gives Number[].class.
            clazz = Array.newInstance(getRawClass(component), 0).getClass();
        } else if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // Only the first bound is used, so <T extends Number & Comparable<T>> gives Number.
            clazz = (bounds.length > 0) ? getRawClass(bounds[0]) : Object.class;
        } else if (type instanceof WildcardType) {
            Type[] uppers = ((WildcardType) type).getUpperBounds();
            // "?" and "? super X" have Object as their upper bound and so give Object.
            clazz = (uppers.length > 0) ? getRawClass(uppers[0]) : Object.class;
        }

        return clazz;
    }

    /**
     * <p>
     * 指定された 2 つの型が代入可能かをチェックします.
     * </p>
     *
     * @param from 比較元の型
     * @param to 比較先の型
     * @return 代入可能な場合は <tt>true</tt>, そうでない場合は <tt>false</tt>
     */
    public static boolean isAssignable(Type from, Type to) {
        // どちらかが null か？
        if (from == null || to == null) {
            // A null on either side is never assignable.
            return false;
        }

        // parameterized 引数の共変は考慮しません
        Class<?> clazzFrom = getRawClass(from);
        Class<?> clazzTo = getRawClass(to);

        // クラスが代入できない場合
        if (!clazzTo.isAssignableFrom(clazzFrom)) {
            return false;
        }

        // to の型が parameterized な場合に、型引数を比較して代入適合性をチェックする
        if (to instanceof ParameterizedType) {
            // The superclass chain of from is searched for clazzTo. If it is not found there or is
            // raw, the raw class check alone decides.
            Type fromSuperType = findSuperClassType(from, clazzTo);
            if (fromSuperType instanceof ParameterizedType) {
                Type[] toParams = ((ParameterizedType) to).getActualTypeArguments();
                Type[] fromParams = ((ParameterizedType) fromSuperType).getActualTypeArguments();

                if (toParams.length != fromParams.length) {
                    return false;
                }

                for (int i = 0; i < toParams.length; i++) {
                    // Type arguments must be equal, with no variance. ArrayList<String> is not
                    // assignable to AbstractList<Object>.
                    if (!toParams[i].equals(fromParams[i])) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 指定された型のインスタンスを生成して返します.
     * <p>
     * インスタンス生成に失敗した場合は null を返します.
     * </p>
     *
     * @param clazz インスタンスを生成する型
     * @return 指定された型のインスタンス
     */
    public static <T> T newInstance(Class<T> clazz) {
        T result = null;
        try {
            // Any Exception thrown by construction, including a checked one from the constructor,
            // results in null.
            result = clazz.newInstance();
        } catch (Exception e) {
            // 生成に失敗した場合は null のまま返す
        }

        return result;
    }

    /**
     * <p>
     * 配列 targets の各要素を formals と actuals の要素から検索し, 見つかった実際の型で置き換えます.
     * </p>
     *
     * @param owner
     * @param targets
     * @param formals
     * @param actuals
     */
    private static void replaceTypes(Type owner, Type[] targets, Type[] formals, Type[] actuals) {
        for (int i = 0; i < targets.length; i++) {
            // Elements are replaced in place, so the caller's array is modified.
            targets[i] = findActualType(owner, targets[i], formals, actuals);
        }
    }

    /**
     * <p>
     * type の field の持つ実際のクラスを取得します.
     * </p>
     *
     * @param type
     * @param field
     * @return
     */
    public static Type resolveActualFieldClass(Type type, Field field) {
        return getRawClass(resolveActualFieldType(type, field));
    }

    /**
     * type の持つ field を文字列名として取得し, {@link #resolveActualFieldType(Type, Field)} へ委譲します.
     * 下記の {@link #resolveActualFieldType(Type, Field)} の説明もお読みください.
     *
     * @param type
     * @param field
     * @return
     */
    public static Type resolveActualFieldType(Type type, String field) {
        try {
            // Only public fields are found. Any failure is wrapped in a RuntimeException.
            return resolveActualFieldType(type, getRawClass(type).getField(field));
        } catch (Exception e) {
            throw new RuntimeException("Failed to resolve actual field type.", e);
        }
    }

    /**
     * <p>
     * type に対して field の 型定義にジェネリクスが使用されていた場合に, type から定義先に遡って型引数情報を解決し, field
     * に実際に割り当てられている型を返します.
     * </p>
     *
     * <p>
     * 例)
     * </p>
     *
     * <pre>
     * type = TestGenericImpl.class
     *
     * public class TestGenericImpl extends TestGeneric&lt;String, Date&gt;
     *
     * declared Class &gt;&gt;
     *
     * public class TestGeneric&lt;R, T&gt; extends TestGenericSuper&lt;R, T&gt;
     *
     * public class TestGenericSuper&lt;S, K&gt; {
     *          public Map&lt;S, K&gt; map;
     *            public List&lt;S&gt;   list;
     *          public S s;
     *          public K k;
     * }
     *
     * return map  = java.util.Map&lt;java.lang.String, java.util.Date&gt;
     *        list = java.util.List&lt;java.lang.String&gt;
     *        s    = java.lang.String
     *        k    = java.util.Date
     * </pre>
     *
     * @param type
     * @param field
     * @return
     */
    public static Type resolveActualFieldType(Type type, Field field) {
        // Variables are resolved against the class that declares the field, not the class the
        // field is looked up on.
        return resolveType(type, field.getGenericType(), field.getDeclaringClass());
    }

    /**
     * type の持つ method に対して, actual 番目の引数型のクラスを返します.
     *
     * @param type
     * @param method
     * @param actual
     * @return
     */
    public static Type resolveActualParameterClass(Type type, Method method, int actual) {
        return getRawClass(resolveActualParameterType(type, method, actual));
    }

    /**
     * <p>
     * type に対して, method の actual 番目の引数を解決して, その引数に実際に指定されている 型を返します.
     * </p>
     *
     * @param type
     * @param method
     * @param actual
     * @return
     */
    public static Type resolveActualParameterType(Type type, Method method, int actual) {
        // actual is a zero-based index. An index out of range throws
        // ArrayIndexOutOfBoundsException.
        return resolveType(type, method.getGenericParameterTypes()[actual], method.getDeclaringClass());
    }

    /**
     * type の持つ method を文字列名として取得し, {@link #resolveActualParameterTypes(Type, Method)}
     * へ委譲します. 解決の方法などは下記をお読みください.
     *
     * @param type
     * @param method
     * @param parameterTypes
     * @return
     */
    public static Type[] resolveActualParameterTypes(Type type, String method, Class<?>... parameterTypes) {
        try {
            Class<?> clazz = getRawClass(type);
            return resolveActualParameterTypes(type, clazz.getMethod(method, parameterTypes));
        } catch (Exception e) {
            throw new RuntimeException("Failed to resolve method's actual parameter types.", e);
        }
    }

    /**
     * <p>
     * type に対して, method の引数型を解決し, 結果を返します.
     * </p>
     *
     * <p>
     * method の引数定義が宣言クラスの型引数で使用されていた場合に, type から宣言クラスまで継承をたどり,
     * 型引数を解決して結果に反映します.
     * </p>
     *
     * @param type
     * @param method
     * @return
     */
    public static Type[] resolveActualParameterTypes(Type type, Method method) {
        Type[] params = method.getGenericParameterTypes();

        // params is resolved in place and then returned.
        resolveTypes(type, params, method.getDeclaringClass());

        return params;
    }

    /**
     * {@link #resolveActualReturnType(Type, Method)} で解決した type の持つ method の戻り値の型に対するクラスを返します.
     *
     * @param type
     * @param method
     * @return
     */
    public static Class<?> resolveActualReturnClass(Type type, Method method) {
        return getRawClass(resolveActualReturnType(type, method));
    }

    /**
     * type の持つ method を文字列名として取得し, {@link #resolveActualReturnType(Type, Method)}
     * へ委譲します.
     *
     * @param type
     * @param method
     * @param parameterTypes
     * @return
     */
    public static Type resolveActualReturnType(Type type, String method, Class<?>... parameterTypes) {
        try {
            Class<?> clazz = getRawClass(type);
            Method m = clazz.getMethod(method, parameterTypes);
            return resolveActualReturnType(type, m);
        } catch (Exception e) {
            throw new RuntimeException("Failed to resolve method's actual return type.", e);
        }
    }

    /**
     * <p>
     * 指定された type に対して method の戻り値の型解決を行い, 実際の型を返します.
     * </p>
     *
     * @param type
     * @param method
     * @return
     */
    public static Type resolveActualReturnType(Type type, Method method) {
        Type ret = method.getGenericReturnType();
        return resolveType(type, ret, method.getDeclaringClass());
    }

    /**
     * <p>
     * owner に対して, target が解決可能な場合は target の解決結果の型を返し, 解決が不可能な場合は target をそのまま返します.
     * </p>
     *
     * @param owner
     * @param target
     * @param clazz
     * @return
     */
    private static Type resolveType(Type owner, Type target, Class<?> clazz) {
        Type result = target;
        // A Class target needs no resolution.
        if (!(target instanceof Class<?>)) {
            Type paramType = findSuperClassType(owner, clazz);
            // If owner does not reach clazz through its superclasses, or reaches it only as a raw
            // type, target is returned unresolved, for example still as a TypeVariable.
            result = (paramType instanceof ParameterizedType) ? generateActualType(owner, target,
                    (ParameterizedType) paramType) : target;
        }
        return result;
    }

    /**
     * owner に対して clazz を解決して, types の各 Type を解決します.
     *
     * @param owner
     * @param types
     * @param clazz
     */
    private static void resolveTypes(Type owner, Type[] types, Class<?> clazz) {
        // 親になる型を前もって取得しておく
        Type type = findSuperClassType(owner, clazz);
        // The superclass lookup runs once for all types instead of once per element.
        if (type instanceof ParameterizedType) {
            ParameterizedType base = (ParameterizedType) type;
            for (int i = 0; i < types.length; i++) {
                types[i] = generateActualType(owner, types[i], base);
            }
        }
    }

}
