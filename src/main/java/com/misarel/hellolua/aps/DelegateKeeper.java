package com.misarel.hellolua.aps;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin HashMap wrapper. A repeated key replaces the earlier value, and getMapper exposes the live
 * map.
 */
public class DelegateKeeper<K, V> {

    private Map<K, V> mapper;

    public DelegateKeeper() {
        mapper = new HashMap<K, V>();
    }

    public void registerDelegate(K keeper, V value) {
        mapper.put(keeper, value);
    }

    public V getDelegate(K keeper) {
        V value = mapper.get(keeper);
        return value;
    }

    public Map<K, V> getMapper() {
        return mapper;
    }

}
