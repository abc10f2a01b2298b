package jp.sellalin.common.util.amf.converter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converters to each number type. A value of the target type passes through unchanged; another
 * number is narrowed or widened as Java does; a Boolean is 1 or 0; anything else is read from its
 * text as a decimal number (NumberFormatException when it is none).
 */
public final class NumberConverters
{
    private NumberConverters()
    {
    }

    private static BigDecimal toBigDecimal(Object value)
    {
        if (value instanceof BigDecimal)
        {
            return (BigDecimal)value;
        }
        if (value instanceof BigInteger)
        {
            return new BigDecimal((BigInteger)value);
        }
        if (value instanceof Double || value instanceof Float)
        {
            return BigDecimal.valueOf(((Number)value).doubleValue());
        }
        if (value instanceof Number)
        {
            return BigDecimal.valueOf(((Number)value).longValue());
        }
        if (value instanceof Boolean)
        {
            return ((Boolean)value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }

    private static Number toNumber(Object value)
    {
        return value instanceof Number ? (Number)value : toBigDecimal(value);
    }

    public static class ByteConverter implements IConverter<Byte>
    {
        public Byte convert(Object value)
        {
            return value instanceof Byte ? (Byte)value : toNumber(value).byteValue();
        }
    }

    public static class ShortConverter implements IConverter<Short>
    {
        public Short convert(Object value)
        {
            return value instanceof Short ? (Short)value : toNumber(value).shortValue();
        }
    }

    public static class IntegerConverter implements IConverter<Integer>
    {
        public Integer convert(Object value)
        {
            return value instanceof Integer ? (Integer)value : toNumber(value).intValue();
        }
    }

    public static class LongConverter implements IConverter<Long>
    {
        public Long convert(Object value)
        {
            return value instanceof Long ? (Long)value : toNumber(value).longValue();
        }
    }

    public static class FloatConverter implements IConverter<Float>
    {
        public Float convert(Object value)
        {
            return value instanceof Float ? (Float)value : toNumber(value).floatValue();
        }
    }

    public static class DoubleConverter implements IConverter<Double>
    {
        public Double convert(Object value)
        {
            return value instanceof Double ? (Double)value : toNumber(value).doubleValue();
        }
    }

    public static class BigIntegerConverter implements IConverter<BigInteger>
    {
        public BigInteger convert(Object value)
        {
            return value instanceof BigInteger ? (BigInteger)value : toBigDecimal(value).toBigInteger();
        }
    }

    public static class BigDecimalConverter implements IConverter<BigDecimal>
    {
        public BigDecimal convert(Object value)
        {
            return toBigDecimal(value);
        }
    }
}
