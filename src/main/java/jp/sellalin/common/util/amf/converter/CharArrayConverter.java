/*
 * Converts any value to the characters of its toString text.
 */
package jp.sellalin.common.util.amf.converter;

public class CharArrayConverter implements IConverter<char[]>
{
    public char[] convert(final Object object)
    {
        return object.toString().toCharArray();
    }
}
