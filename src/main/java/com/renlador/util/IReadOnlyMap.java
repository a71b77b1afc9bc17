package com.renlador.util;

import com.renlador.annotation.NotNull;

import java.util.Map;
import java.util.Set;

/**
 * A map whose entries can be read but not changed.
 */
public interface IReadOnlyMap<K, V>
{
    /**
     * Returns the entries of this map; the set refuses any change.
     */
    @NotNull
    Set<Map.Entry<K, V>> entrySet();
}
