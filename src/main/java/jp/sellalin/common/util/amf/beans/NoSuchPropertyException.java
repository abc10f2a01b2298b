/*
 * Unchecked exception whose message names a class, by canonical name, and the property it lacks.
 */
package jp.sellalin.common.util.amf.beans;

public class NoSuchPropertyException extends RuntimeException
{
    private static final long serialVersionUID = -1310560885627771431L;

    public NoSuchPropertyException(final Class<?> clazz, final String name)
    {
        super("Class("+clazz.getCanonicalName()+") does not have the property("+name+").");
    }
}
