/*
 * Stand-in for androidx.collection's ArrayMap (see SimpleArrayMap): RemoteMessage.getData and
 * FirebaseApp build their maps with it.
 */
package androidx.collection;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> {
}
