/*
 * Builds and caches a reflective description of a bean type. Public get/is/set methods and public
 * fields are merged into one Property per name, and the readable properties are exposed in the
 * order they were first found. getBeanInfo is the entry point: it reads a shared pool under the
 * pool's lock, builds a new BeanInfo outside the lock on a miss, and then keeps whichever instance
 * was registered first. Property resolves generic getter, setter and field types against the bean
 * type through ClassUtil, so a field declared as T in a generic superclass reports its concrete
 * type. newInstance looks up the public no-argument constructor once and remembers the result.
 */
package jp.sellalin.common.util.amf.beans;

import java.beans.Introspector;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.sellalin.common.util.amf.util.CachePool;

/**
 * JavaBean の情報を保持するクラスです.
 *
 */
public class BeanInfo {
    // BeanInfo のキャッシュプール
    private static final CachePool<Type, BeanInfo> POOL = new CachePool<Type, BeanInfo>(1024);

    // デフォルトコンストラクタ
    private Constructor<?> constructor;

    // クラス情報
    private Class<?> clazz;

    // クラス型
    private Type type;

    // 読み込み可能なプロパティ名リスト
    private List<String> readPropertyNames;

    // 読み込み可能なプロパティ情報リスト
    private List<IProperty> readProperties;

    // コンストラクタを初期化したかどうか
    private volatile boolean constructorInitialized;

    // プロパティ名をキーにしたプロパティマップ
    private Map<String, Property> propertyMap;

    /**
     * <p>指定型のプロパティ情報を生成します</p>
     *
     * @param type プロパティ情報を取得する型
     */
    public BeanInfo(Type type) {
        this.type = type;
        // The raw class drives reflection, while the full type is kept for resolving generics. For
        // example, a List<String> type reflects over List.
        this.clazz = ClassUtil.getRawClass(type);

        // プロパティマップの生成
        Map<String, Property> propMap = new LinkedHashMap<String, Property>();

        // All methods are added before any fields. setField relies on this order to see existing
        // getters and setters and fill only the missing side.
        addClassProperties(propMap, clazz);

        // 読み込み可能プロパティ数をわりだし
        int size = 0;
        // Readable properties are counted first, only so the two lists below can be sized exactly.
        for (Map.Entry<String, Property> e : propMap.entrySet()) {
            if (e.getValue().isReadable()) {
                size++;
            }
        }

        // 読み込み可能プロパティの名称リスト、メソッドリストを割り出す
        List<String> propList = new ArrayList<String>(size);
        List<IProperty> methodList = new ArrayList<IProperty>(size);
        // LinkedHashMap keeps discovery order, so both lists line up by index:
        // readPropertyNames.get(i) names readProperties.get(i).
        for (Map.Entry<String, Property> e : propMap.entrySet()) {
            if (e.getValue().isReadable()) {
                propList.add(e.getKey());
                methodList.add(e.getValue());
            }
        }

        this.readPropertyNames = Collections.unmodifiableList(propList);
        this.readProperties = Collections.unmodifiableList(methodList);
        // The full map also holds write-only properties, so getProperty can find names that are
        // absent from the readable lists.
        this.propertyMap = propMap;
    }

    private void addClassProperties(Map<String, Property> propMap, Class<?> cur) {
        // getMethods returns public methods, including inherited ones.
        for (Method m : cur.getMethods()) {
            // static, transient(ignore), synthesize, bridge, Object のものは無視する
            int mod = m.getModifiers();
            // Methods declared by Object are skipped. Without this, getClass would become a
            // readable property named "class".
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || m.isSynthetic() || m.isBridge()
                    || m.getDeclaringClass().equals(Object.class)) {
                continue;
            }

            String name = m.getName();
            // "get" is tested before "is", and "is" is accepted whatever the return type.
            if (name.startsWith("get")) {
                addMethodAsGetter(propMap, name, 3, m);
            } else if (name.startsWith("is")) {
                addMethodAsGetter(propMap, name, 2, m);
            } else if (name.startsWith("set")) {
                addMethodAsSetter(propMap, name, 3, m);
            }
        }
        // getFields returns public fields, including inherited ones. Each surviving field goes to
        // setField, which may ignore it.
        for (Field f : cur.getFields()) {
            // static, transient(ignore), synthesize, Object のものは無視する
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || f.getDeclaringClass().equals(Object.class)) {
                continue;
            }

            addField(propMap, f);
        }
    }

    private void addField(Map<String, Property> propMap, Field field) {
        String propertyName = field.getName();
        Property property = propMap.get(propertyName);
        if (property == null) {
            property = new Property(type, propertyName);
            propMap.put(propertyName, property);
        }
        property.setField(field);
    }

    private void addMethodAsGetter(Map<String, Property> propMap, String name, int startIndex, Method m) {
        // The character after the prefix must be uppercase. "issue" is rejected because 's' is
        // lowercase, and a bare "get" fails the length check.
        if (name.length() > startIndex && Character.isUpperCase(name.charAt(startIndex))) {
            // A getter must take no arguments and return a value.
            if (m.getParameterTypes().length != 0 || m.getReturnType().equals(void.class)) {
                return;
            }

            // For example, "getName" becomes "name", while "getURL" stays "URL" because
            // decapitalize keeps names whose first two letters are uppercase.
            String propertyName = toPropertyName(name, startIndex);
            Property property = propMap.get(propertyName);
            if (property == null) {
                property = new Property(type, propertyName);
                propMap.put(propertyName, property);
            }
            // setGetter keeps only the first getter it receives. If both getFoo and isFoo exist,
            // the one reached first in getMethods order wins.
            property.setGetter(m);
        }
    }

    private void addMethodAsSetter(Map<String, Property> propMap, String name, int startIndex, Method m) {
        if (name.length() > startIndex && Character.isUpperCase(name.charAt(startIndex))) {
            // A setter needs exactly one parameter; its return type is not checked.
            if (m.getParameterTypes().length != 1) {
                return;
            }

            String propertyName = toPropertyName(name, startIndex);
            Property property = propMap.get(propertyName);
            if (property == null) {
                property = new Property(type, propertyName);
                propMap.put(propertyName, property);
            }
            // setSetter keeps only the first setter it receives, so among overloaded setX(...)
            // methods the first one seen wins.
            property.setSetter(m);
        }
    }

    /**
     * BeanInfo キャッシュプールをクリアします.
     */
    public static void clearCache() {
        // Uses the same lock as getBeanInfo, so clearing cannot interleave with a lookup or
        // registration.
        synchronized (POOL) {
            POOL.clear();
        }
    }

    /**
     * 指定された型の Bean 情報を生成して返します.
     *
     * @param type Bean 情報を取得する型
     * @return Bean 情報
     */
    public static BeanInfo getBeanInfo(Type type) {
        BeanInfo info = null;
        synchronized (POOL) {
            info = POOL.get(type);
        }

        if (info == null) {
            // Building happens outside the lock so other lookups are not blocked. Two threads may
            // therefore build the same type at once.
            info = new BeanInfo(type);

            synchronized (POOL) {
                // 生成中に他のスレッドが登録している場合がある
                if (!POOL.containsKey(type)) {
                    // The first instance registered wins. A losing thread drops its own copy and
                    // returns the registered one, so all callers share one instance per type.
                    POOL.put(type, info);
                } else {
                    // ある場合はそっちを利用
                    info = POOL.get(type);
                }
            }
        }

        return info;
    }

    // 名称から先頭の get, is, set を取り除いてプロパティ名に変換します
    private String toPropertyName(String methodName, int index) {
        return Introspector.decapitalize(methodName.substring(index));
    }

    /**
     * 指定された名称に対応するプロパティを取得します.
     *
     * @param name プロパティの名称
     * @return 指定された名称に対応するプロパティ
     * @throws NoSuchPropertyException プロパティが存在しない場合
     */
    public IProperty getProperty(String name) {
        // Readable and write-only properties are both found here. An unknown name throws
        // NoSuchPropertyException instead of returning null.
        IProperty result = propertyMap.get(name);
        if (result != null) {
            return result;
        }
        throw new NoSuchPropertyException(clazz, name);
    }

    /**
     * 読み込み可能なプロパティの一覧を返します.
     *
     * @return 読み込み可能なプロパティの一覧
     */
    public List<IProperty> getReadProperties() {
        return readProperties;
    }

    /**
     * 読み込み可能なプロパティの名称リストを返します.
     *
     * @return 読み込み可能なプロパティの名称リスト
     */
    public List<String> getReadPropertyNames() {
        return readPropertyNames;
    }

    /**
     * <p>この Bean と同じクラスのインスタンスを新しく作成して返します.</p>
     * <p>実装として使用しているクラスがデフォルトコンストラクタを持っていない場合, null を返します.</p>
     *
     * @return 適切なデフォルトコンストラクタを持っている場合, 新しく生成された同クラスのインスタンス,
     *  デフォルトコンストラクタが存在しない場合は null を返します.
     */
    public Object newInstance() {
        // コンストラクタがない場合は null を返す
        if (!constructorInitialized) {
            // The flag is set after the lookup has stored its result, so once it is seen the
            // constructor is ready. getConstructor finds public constructors only.
            try {
                Constructor<?> dflt = clazz.getConstructor();
                this.constructor = dflt;
            } catch (Exception e) {
                // Any lookup failure, such as a missing constructor, stores null, so later calls
                // return null without retrying.
                this.constructor = null;
            }
            constructorInitialized = true;
        }
        if (constructor == null) {
            return null;
        }

        Object result = null;
        try {
            // If construction fails, the constructor is cleared while the flag stays true. Every
            // later call then returns null.
            result = constructor.newInstance();
        } catch (Exception e) {
            // 一度生成に失敗した場合はあきらめる
            constructor = null;
            return null;
        }
        return result;
    }

    // プロパティ実装
    private static class Property implements IProperty {

        // このプロパティを持つ Bean の型
        private Type type;

        // プロパティのフィールド
        private Field field;

        // get メソッド
        private Method getter;

        // 読み込み可能なプロパティか
        private boolean readable;

        // 読み込み時に指定するプロパティの型
        private Type readPropertyType;

        // set メソッド
        private Method setter;

        // 書き込み可能なプロパティか
        private boolean writable;

        // 書き込み時に指定するプロパティの型
        private Type writePropertyType;

        // プロパティ名
        private String propertyName;

        /**
         * <p>
         * このプロパティを持つ Bean の型と名称を指定して、インスタンスを生成します.
         * </p>
         *
         * @param owner このプロパティを持つ Bean の型
         * @param propertyName この BeanProperty の名称
         */
        public Property(Type owner, String propertyName) {
            // The owner type is kept so that getter, setter and field types can be resolved
            // against the bean's own generic arguments.
            type = owner;
            this.propertyName = propertyName;
        }

        /**
         * <p>このプロパティの名称を返します.</p>
         *
         * @return このプロパティの名称
         */
        public String getPropertyName() {
            return propertyName;
        }

        /**
         * Prefers the read type and falls back to the write type for write-only properties.
         */
        public Type getPropertyType() {
            return readPropertyType != null ? readPropertyType : writePropertyType;
        }

        public Type getReadType() {
            return readPropertyType;
        }

        /**
         * <p>指定されたオブジェクトのプロパティ値を取得します.</p>
         *
         * @param instance 値を取り出す対象のオブジェクト
         * @return 指定されたオブジェクトのプロパティの値
         */
        public Object getValue(Object instance) {
            // The getter is tried before the field. Reflection failures are rethrown wrapped in
            // RuntimeException; for InvocationTargetException, the getter's own exception is
            // inside it.
            if (getter != null) {
                try {
                    return getter.invoke(instance);
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else if (field != null) {
                try {
                    return field.get(instance);
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            // Returns null when the property has neither a getter nor a field.
            return null;
        }

        public Type getWriteType() {
            return writePropertyType;
        }

        public boolean isReadable() {
            return readable;
        }

        public boolean isWritable() {
            return writable;
        }

        public void setField(Field f) {
            if (f == null) {
                return;
            }
            // A field is accepted only when none is set and at least one accessor is missing. For
            // example, a public field "name" with getName but no setter becomes the write path and
            // takes the field's resolved type, while reads stay on the getter.
            if ((field == null) && ((setter == null) || (getter == null))) {
                // getter or setter がない場合に Field 設定を行う
                this.field = f;

                // ネストしたジェネリクスのパラメータを取得
                Type resolved = ClassUtil.resolveActualFieldType(type, f);

                if (setter == null) {
                    writePropertyType = resolved;
                    writable = true;
                }
                if (getter == null) {
                    readPropertyType = resolved;
                    readable = true;
                }
            }
        }

        public void setGetter(Method method) {

            // すでにセットされているものがあればなにもしない
            if (method == null) {
                return;
            }
            if (getter == null) {
                this.getter = method;
                readable = true;
                // The return type is resolved against the owner. For a getter returning T in a
                // superclass bound to String, the read type is String.
                readPropertyType = ClassUtil.resolveActualReturnType(type, getter);
            }

        }

        public void setSetter(Method method) {

            // すでにセットされているものがあればなにもしない
            if (method == null) {
                return;
            }
            if (setter == null) {
                this.setter = method;
                writable = true;
                // Only parameter 0 is resolved, which matches the one-parameter rule in
                // addMethodAsSetter.
                writePropertyType = ClassUtil.resolveActualParameterType(type, setter, 0);
            }
        }

        /**
         * <p>指定されたオブジェクトのプロパティ値を設定します.</p>
         *
         * @param instance プロパティを設定するオブジェクトのインスタンス
         * @param value 設定される値
         * @throws RuntimeException 実装のリフレクションに例外が発生した場合
         */
        public void setValue(Object instance, Object value) {
            // The setter is tried before the field. With neither present, for example on a
            // getter-only property, the call does nothing.
            if (setter != null) {
                try {
                    setter.invoke(instance, new Object[] { value });
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else if (field != null) {
                try {
                    field.set(instance, value);
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
