package jp.sellalin.common.util.amf.beans;

import java.lang.reflect.Type;

/**
 * Bean のプロパティ (getter/setter またはフィールド) です。
 */
public interface IProperty {
    String getPropertyName();

    /** 読み込み時の型、無ければ書き込み時の型 */
    Type getPropertyType();

    Type getReadType();

    Type getWriteType();

    boolean isReadable();

    boolean isWritable();

    Object getValue(Object instance);

    void setValue(Object instance, Object value);
}
