package jp.sellalin.common.util.amf.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上限付きのキャッシュです。上限を超えると最も古く使われたものから捨てます。
 * 同期はしないので、呼び出し側でロックしてください。
 */
public class CachePool<K, V> {
    private final LinkedHashMap<K, V> map;

    public CachePool(final int max) {
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > max;
            }
        };
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public void clear() {
        map.clear();
    }
}
