/*
 * Converts an object to a requested Java type using a table of IConverter instances keyed by exact
 * target class. The table covers boolean, char, numeric, big-number and Calendar targets, in both
 * primitive and boxed forms. convert returns null as is, casts values already of the target type,
 * and otherwise uses the table; for an enum target with no table entry it falls back to matching
 * constant names. getDefault returns one shared instance, and putConverter changes the table of
 * whichever instance it is called on.
 */
package jp.sellalin.common.util.amf;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;

import jp.sellalin.common.util.amf.converter.BooleanConverter;
import jp.sellalin.common.util.amf.converter.CalendarConverter;
import jp.sellalin.common.util.amf.converter.CharArrayConverter;
import jp.sellalin.common.util.amf.converter.CharacterConverter;
import jp.sellalin.common.util.amf.converter.IConverter;
import jp.sellalin.common.util.amf.converter.NumberConverters;

/**
 * Object Converter です。
 */
public class Converter {

    /** デフォルトのインスタンス */
    private static final Converter DEFAULT = new Converter();

    /** クラスから Converter の Map */
    private HashMap<Class<?>, IConverter<?>> converters;

    /**
     * デフォルト設定を生成します。
     */
    public Converter() {
        this.converters = new HashMap<Class<?>, IConverter<?>>();
        // boolean
        this.putConverter(boolean.class, new BooleanConverter());
        // Primitive and wrapper classes are separate map keys, so each needs its own entry.
        this.putConverter(Boolean.class, new BooleanConverter());
        // char
        this.putConverter(char.class, new CharacterConverter());
        this.putConverter(char[].class, new CharArrayConverter());
        this.putConverter(Character.class, new CharacterConverter());
        // number
        this.putConverter(byte.class, new NumberConverters.ByteConverter());
        this.putConverter(Byte.class, new NumberConverters.ByteConverter());
        this.putConverter(short.class, new NumberConverters.ShortConverter());
        this.putConverter(Short.class, new NumberConverters.ShortConverter());
        this.putConverter(int.class, new NumberConverters.IntegerConverter());
        this.putConverter(Integer.class, new NumberConverters.IntegerConverter());
        this.putConverter(long.class, new NumberConverters.LongConverter());
        this.putConverter(Long.class, new NumberConverters.LongConverter());
        this.putConverter(float.class, new NumberConverters.FloatConverter());
        this.putConverter(Float.class, new NumberConverters.FloatConverter());
        this.putConverter(double.class, new NumberConverters.DoubleConverter());
        this.putConverter(Double.class, new NumberConverters.DoubleConverter());
        // number
        NumberConverters.BigIntegerConverter tmpBI = new NumberConverters.BigIntegerConverter();
        this.putConverter(BigInteger.class, tmpBI);
        NumberConverters.BigDecimalConverter tmpBD = new NumberConverters.BigDecimalConverter();
        this.putConverter(BigDecimal.class, tmpBD);
        NumberConverters.BigDecimalConverter n = new NumberConverters.BigDecimalConverter();
        // Lookup is exact, so this entry serves only a target of Number itself, not other Number
        // subclasses.
        this.putConverter(Number.class, n);// NumberConverterは Numberを BigDecimalに変換
        // date
        CalendarConverter cal = new CalendarConverter();
        this.putConverter(Calendar.class, cal);
    }

    /**
     * @return デフォルトのインスタンス
     */
    public static Converter getDefault() {
        // Shared instance: putConverter on it affects every caller of getDefault.
        return DEFAULT;
    }

    /**
     * 明示的にキャストします。
     * Enum の場合、name から変換します。
     * 
     * @param type
     * @param obj
     * @return convert 値
     */
    public <T> T convert(final Class<T> type, final Object obj) {
        T ret;

        // Null gives null for any target, including primitive classes.
        if (obj == null) {
            ret = null;
        } else if (type.isInstance(obj)) {
            // Class.isInstance is always false for primitive classes, so targets such as int.class
            // always go through the converter table.
            ret = type.cast(obj);
        } else {
            IConverter<? extends T> c = this.getConverter(type);
            if (c == null) {
                // Compares each constant's name() with obj.toString(), case-sensitively, so a
                // String or an enum of another type whose text equals a constant name maps to that
                // constant.
                if (type.isEnum()) {
                    String name = obj.toString();
                    T[] enums = type.getEnumConstants();
                    for (T e : enums) {
                        @SuppressWarnings("rawtypes")
                        Enum tmpE = (Enum)e;
                        if (tmpE.name().equals(name)) {
                            ret = e;
                            return ret;
                        }
                    }
                }
                // Reached when there is no converter and no matching enum constant.
                throw new ClassCastException("Cannot cast from " + obj.getClass().getName() + " to " + type.getName());
            }

            // Convert型の場合にはこちら
            ret = c.convert(obj);
        }
        return ret;
    }

    /**
     * Converterを取得します
     * 
     * @param type
     * @return converter
     */
    public <T> IConverter<? extends T> getConverter(final Class<T> type) {
        @SuppressWarnings("unchecked")
        IConverter<? extends T> converter = (IConverter<? extends T>)this.converters.get(type);
        return converter;
    }

    /**
     * Converterを格納します
     * 
     * @param type
     * @param converter
     */
    public <T> void putConverter(Class<T> type, IConverter<? extends T> converter) {
        // A second call for the same class replaces the earlier converter.
        this.converters.put(type, converter);
    }
}
