package jp.sellalin.common.util.amf.converter;

/**
 * A Boolean passes through; a number is true when it is not 0; anything else is true when its
 * text is "true", ignoring case.
 */
public class BooleanConverter implements IConverter<Boolean>
{
    public Boolean convert(Object value)
    {
        if (value instanceof Boolean)
        {
            return (Boolean)value;
        }
        if (value instanceof Number)
        {
            return ((Number)value).doubleValue() != 0;
        }
        return Boolean.valueOf(value.toString().trim());
    }
}
