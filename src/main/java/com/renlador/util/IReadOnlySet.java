package com.renlador.util;

/**
 * A set whose elements can be iterated but not changed.
 */
public interface IReadOnlySet<E> extends Iterable<E>
{
}
