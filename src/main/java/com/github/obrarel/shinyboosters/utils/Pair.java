package com.github.obrarel.shinyboosters.utils;

/**
 * A value with the index that comes with it, as CustomColorParser hands on a parsed segment.
 */
public class Pair<K, V> {
    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
