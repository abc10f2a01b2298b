/*
 * Returns the first character of a value's text, or character zero when the text is empty.
 */
package jp.sellalin.common.util.amf.converter;

public class CharacterConverter implements IConverter<Character>
{
    public Character convert(Object object)
    {
        final String str = object.toString();
        return ((str != null) && (str.length() != 0)) ? str.charAt(0) : 0;
    }
}
