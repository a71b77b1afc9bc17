/*
 * Holds a private TreeMap filled once at construction and answers size, lookup, ordering and
 * iteration queries by delegating to it, so the map offers no way to change its contents once
 * built. AbstractMap's put throws UnsupportedOperationException, and removal through the map or
 * its views ends in EntryIterator.remove, which throws as well. The range methods return new
 * copies of the selected entries rather than live views, and clone copies the tree structure while
 * sharing the keys and values.
 */
package com.renlador.util;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Red-Black tree based read-only map implementation.
 */
public class ReadOnlyTreeMap<K, V>
                extends AbstractMap<K, V>
                implements IReadOnlyMap<K, V>, SortedMap<K, V>, Cloneable, Serializable
{
    /**
     * Wraps the tree's entry iterator to refuse remove() and to hand out entries that refuse
     * setValue(). AbstractMap builds remove, clear and its keySet and values views on this
     * iterator, so removing a present entry through any of them throws here.
     */
    private class EntryIterator implements Iterator<Map.Entry<K, V>>
    {
        /**
         * Iterator over the enclosed TreeMap's entries; every call is passed through to it.
         */
        private Iterator<Map.Entry<K, V>> mIterator;

        EntryIterator(Iterator<Map.Entry<K, V>> iterator)
        {
            mIterator = iterator;
        }

        @Override
        public boolean hasNext()
        {
            return mIterator.hasNext();
        }

        @Override
        public Map.Entry<K, V> next()
        {
            // Copies key and value into a new immutable entry, so setValue on the returned entry
            // throws instead of writing into the tree; each call allocates a fresh entry.
            return new AbstractMap.SimpleImmutableEntry<K, V>(mIterator.next());
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    private static final long serialVersionUID = 1622770965396024423L;

    // Enclosed map
    private TreeMap<K, V>           mTreeMap;

    // View
    private transient volatile Set<Map.Entry<K, V>>  mEntrySet  = null;
    transient volatile Set<K>       mKeySet     = null;
    transient volatile Collection<V>    mValues     = null;

    public ReadOnlyTreeMap()
    {
        mTreeMap = new TreeMap<K, V>();
    }

    /**
     * Built with natural ordering and filled by put, so every key must be Comparable with the
     * others or put throws ClassCastException.
     */
    public ReadOnlyTreeMap(@NotNull IReadOnlyMap<? extends K, ? extends V> m)
    {
        if (null == m)
            throw new NullPointerException("m is a null reference");

        mTreeMap = new TreeMap<K, V>();

        for (Map.Entry<? extends K, ? extends V> e : m.entrySet())
        {
            mTreeMap.put(e.getKey(), e.getValue());
        }
    }

    public ReadOnlyTreeMap(@NotNull Map<? extends K, ? extends V> m)
    {
        if (null == m)
            throw new NullPointerException("m is a null reference");

        mTreeMap = new TreeMap<K, V>(m);
    }

    /**
     * Keeps the source's comparator, whereas the Map constructor above always sorts by natural
     * ordering.
     */
    public ReadOnlyTreeMap(@NotNull SortedMap<K, ? extends V> m)
    {
        if (null == m)
            throw new NullPointerException("m is a null reference");

        mTreeMap = new TreeMap<K, V>(m);
    }

    @Override
    public int size()
    {
        return mTreeMap.size();
    }

    @Override
    public boolean isEmpty()
    {
        return 0 == mTreeMap.size();
    }

    @Override
    @Nullable
    public Comparator<? super K> comparator()
    {
        return mTreeMap.comparator();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return mTreeMap.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value)
    {
        return mTreeMap.containsValue(value);
    }

    @Override
    public V get(Object key)
    {
        // Returns null both for an absent key and for a key mapped to null; under natural ordering
        // a null key makes TreeMap throw NullPointerException.
        return mTreeMap.get(key);
    }

    @Override
    public Object clone()
    {
        ReadOnlyTreeMap<K, V> clone = null;

        try
        {
            // Object.clone copies fields shallowly, so at this point the clone still points at
            // this instance's tree and cached entry set.
            clone = (ReadOnlyTreeMap<K, V>)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen
            throw new RuntimeException(e);
        }

        // The cached set is an inner class bound to the instance that created it and would keep
        // reading the original tree; clearing it makes the clone build its own on first use.
        clone.mEntrySet = null;
        clone.mTreeMap = (TreeMap<K, V>)mTreeMap.clone();

        return clone;
    }

    @NotNull
    public Set<Map.Entry<K, V>> entrySet()
    {
        // Two threads racing here may each build a set, but both read the same tree, so either
        // result serves.
        if (null == mEntrySet)
        {
            mEntrySet = new AbstractSet<Map.Entry<K, V>>()
            {
                @NotNull
                @Override
                public Iterator<Map.Entry<K, V>> iterator()
                {
                    return new EntryIterator(mTreeMap.entrySet().iterator());
                }

                @Override
                public int size()
                {
                    return mTreeMap.size();
                }
            };
        }

        return mEntrySet;
    }

    @Override
    public int hashCode()
    {
        return mTreeMap.hashCode();
    }

    @NotNull
    public SortedMap<K, V> subMap(K fromKey, K toKey)
    {
        // Copies the keys from fromKey inclusive to toKey exclusive: with keys 1, 3, 5, subMap(2,
        // 5) holds only 3; TreeMap throws IllegalArgumentException when fromKey sorts after toKey.
        return new ReadOnlyTreeMap<K, V>(mTreeMap.subMap(fromKey, toKey));
    }

    @NotNull
    public SortedMap<K, V> headMap(K toKey)
    {
        return new ReadOnlyTreeMap<K, V>(mTreeMap.headMap(toKey));
    }

    @NotNull
    public SortedMap<K, V> tailMap(K fromKey)
    {
        return new ReadOnlyTreeMap<K, V>(mTreeMap.tailMap(fromKey));
    }

    @Override
    public K firstKey()
    {
        // Throws NoSuchElementException when the map is empty, and lastKey below does the same.
        return mTreeMap.firstKey();
    }

    @Override
    public K lastKey()
    {
        return mTreeMap.lastKey();
    }
}
