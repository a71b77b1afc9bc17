/*
 * Copies elements into a private TreeSet at construction and answers size, membership, ordering
 * and iteration by delegating to it. Adding falls to AbstractCollection.add, which throws
 * UnsupportedOperationException, and removal through the inherited collection methods reaches
 * ElementIterator.remove, which throws. Range methods return new copies, not live views.
 */
package com.renlador.util;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * TreeSet-backed simple read-only set implementation.
 */
public class ReadOnlyTreeSet<E>
                extends AbstractSet<E>
                implements IReadOnlySet<E>, SortedSet<E>, Cloneable, Serializable
{
    /**
     * Passes traversal through to the tree's iterator and refuses remove(); elements are handed
     * out as stored, not copied.
     */
    private class ElementIterator implements Iterator<E>
    {
        private Iterator<E> mIterator;

        public ElementIterator(Iterator<E> iterator)
        {
            mIterator = iterator;
        }

        @Override
        public boolean hasNext()
        {
            return mIterator.hasNext();
        }

        @Override
        public E next()
        {
            return mIterator.next();
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }


    // Enclosed set
    private TreeSet<E> mTreeSet;

    public ReadOnlyTreeSet()
    {
        mTreeSet = new TreeSet<E>();
    }

    /**
     * Filled with add under natural ordering, so elements must be mutually Comparable or add
     * throws ClassCastException.
     */
    public ReadOnlyTreeSet(@NotNull IReadOnlySet<? extends E> s)
    {
        if (null == s)
            throw new NullPointerException("s is a null reference");

        mTreeSet = new TreeSet<E>();

        for (E e : s)
        {
            mTreeSet.add(e);
        }
    }

    public ReadOnlyTreeSet(@NotNull Collection<? extends E> c)
    {
        if (null == c)
            throw new NullPointerException("c is a null reference");

        // Uses natural ordering and drops duplicates: a list 3, 1, 3 becomes the set 1, 3.
        mTreeSet = new TreeSet<E>(c);
    }

    public ReadOnlyTreeSet(@NotNull SortedSet<E> s)
    {
        if (null == s)
            throw new NullPointerException("s is a null reference");

        // Keeps the source set's comparator.
        mTreeSet = new TreeSet<E>(s);
    }

    @Override
    public int size()
    {
        return mTreeSet.size();
    }

    @Override
    public boolean isEmpty()
    {
        return 0 == mTreeSet.size();
    }

    @Override
    @Nullable
    public Comparator<? super E> comparator()
    {
        return mTreeSet.comparator();
    }

    @NotNull
    @Override
    public Iterator<E> iterator()
    {
        return new ElementIterator(mTreeSet.iterator());
    }

    @Override
    public boolean contains(Object o)
    {
        // Membership is decided by the comparator or compareTo, not by equals.
        return mTreeSet.contains(o);
    }

    @Override
    public Object clone()
    {
        ReadOnlyTreeSet<E> clone = null;

        try
        {
            clone = (ReadOnlyTreeSet<E>)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen
            throw new RuntimeException(e);
        }

        // The shallow copy from super.clone shares the tree, so it is replaced with a copy; no
        // cached views need resetting in this class.
        clone.mTreeSet = (TreeSet<E>)mTreeSet.clone();

        return clone;
    }

    @NotNull
    @Override
    public SortedSet<E> subSet(E fromElement, E toElement)
    {
        // Copies elements from fromElement inclusive to toElement exclusive; with 1, 3, 5,
        // subSet(2, 5) holds only 3.
        return new ReadOnlyTreeSet<E>(mTreeSet.subSet(fromElement, toElement));
    }

    @NotNull
    @Override
    public SortedSet<E> headSet(E toElement)
    {
        return new ReadOnlyTreeSet<E>(mTreeSet.headSet(toElement));
    }

    @NotNull
    @Override
    public SortedSet<E> tailSet(E fromElement)
    {
        return new ReadOnlyTreeSet<E>(mTreeSet.tailSet(fromElement));
    }

    @Override
    public E first()
    {
        // Throws NoSuchElementException when the set is empty, as does last.
        return mTreeSet.first();
    }

    @Override
    public E last()
    {
        return mTreeSet.last();
    }
}
