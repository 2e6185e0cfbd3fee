/*
 * Stand-in for androidx.collection's SimpleArrayMap (androidx.collection is served by no registry
 * reached here; the served firebase-messaging and firebase-iid need it at run time): an ordered map
 * with only the members they call.
 */
package androidx.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SimpleArrayMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * Keys come out in insertion order here, and every call copies the whole key set; androidx
     * instead keeps entries ordered by key hash code.
     */
    public K keyAt(int index) {
        return new ArrayList<>(keySet()).get(index);
    }
}
