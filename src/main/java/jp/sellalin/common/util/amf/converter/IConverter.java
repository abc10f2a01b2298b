/*
 * Contract for turning an arbitrary value into an instance of T.
 */
package jp.sellalin.common.util.amf.converter;

public interface IConverter<T>
{
    public T convert(Object value);
}
