/*
 * Maps a requested collection type, interface or concrete class, to a factory that builds an empty
 * Collection<Object> from an expected size. The constructor registers defaults: Collection, List
 * and ArrayList give ArrayList; SortedSet and TreeSet give TreeSet; Set and LinkedHashSet give
 * LinkedHashSet; LinkedList gives LinkedList. Lookup matches the exact class key, so an
 * unregistered type such as HashSet gets null from getFactory rather than the factory of a
 * supertype.
 */
package jp.sellalin.common.util.amf.decoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ArrayWriterOption
{
    /**
     * A single shared instance is handed out by getDefault, so a putFactory call on it changes the
     * mapping for every caller of getDefault.
     */
    private static final ArrayWriterOption DEFAULT_OPTION = new ArrayWriterOption();

    private HashMap<Class<?>, IArrayFactory<? extends Collection<Object>>> factories
        = new HashMap<Class<?>, ArrayWriterOption.IArrayFactory<? extends Collection<Object>>>();

    public ArrayWriterOption()
    {
        super();

        putFactory(Collection.class, new ArrayListFactory());
        putFactory(List.class, new ArrayListFactory());

        putFactory(SortedSet.class, new TreeSetFactory());
        putFactory(Set.class, new LinkedHashSetFactory());

        putFactory(ArrayList.class, new ArrayListFactory());
        putFactory(LinkedList.class, new LinkedListFactory());
        putFactory(TreeSet.class, new TreeSetFactory());
        putFactory(LinkedHashSet.class, new LinkedHashSetFactory());
    }

    public static ArrayWriterOption getDefault()
    {
        return DEFAULT_OPTION;
    }

    @SuppressWarnings("unchecked")
    public IArrayFactory<Collection<Object>> getFactory(final Class<?> key)
    {
        return (IArrayFactory<Collection<Object>>)factories.get(key);
    }

    /**
     * The type parameter ties the factory's product to its key, so a List key cannot take a Set
     * factory; a second put for the same class replaces the first.
     */
    public <T extends Collection<?>> void putFactory(final Class<T> clazz, final IArrayFactory<? extends T> factory)
    {
        factories.put(clazz, (IArrayFactory<? extends Collection<Object>>)factory);
    }

    public static interface IArrayFactory<T extends Collection<Object>>
    {
        public T newInstance(final int size);
    }

    private static class ArrayListFactory implements IArrayFactory<ArrayList<Object>>
    {
        public ArrayList<Object> newInstance(final int size)
        {
            // A negative size means unknown and falls back to default capacity; for example, size
            // 10 preallocates room for ten elements.
            return size >= 0 ? new ArrayList<Object>(size) : new ArrayList<Object>();
        }
    }

    private static class LinkedListFactory implements IArrayFactory<LinkedList<Object>>
    {
        public LinkedList<Object> newInstance(final int size)
        {
            return new LinkedList<Object>();
        }
    }

    private static class TreeSetFactory implements IArrayFactory<TreeSet<Object>>
    {
        /**
         * Size is ignored; elements added later must be mutually comparable under natural
         * ordering.
         */
        public TreeSet<Object> newInstance(final int size)
        {
            return new TreeSet<Object>();
        }
    }

    private static class LinkedHashSetFactory implements IArrayFactory<LinkedHashSet<Object>>
    {
        public LinkedHashSet<Object> newInstance(final int size)
        {
            return size >= 0 ? new LinkedHashSet<Object>(size) : new LinkedHashSet<Object>();
        }
    }
}
