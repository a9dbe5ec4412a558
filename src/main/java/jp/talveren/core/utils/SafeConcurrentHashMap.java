/*
 * A ConcurrentHashMap variant that accepts a null key in get and put by keeping that key's value
 * in a separate volatile field instead of the underlying table.
 */
package jp.talveren.core.utils;

import java.util.concurrent.ConcurrentHashMap;

public class SafeConcurrentHashMap<K,V> extends ConcurrentHashMap<K, V> {
	
	private static final long serialVersionUID = -8473502138860751045L;
	private volatile V nullKeyValue;

	@Override
	public V get(Object key) {
		return key != null ? super.get(key) : nullKeyValue;
	}
	
	@Override
	public V put(K key, V value) {
		Object result;
		if (key != null) {
			result = super.put(key, value);
		} else {
			synchronized (this) {
				result = nullKeyValue;
				nullKeyValue = value;
			}
		}
		return (V) result;
	}
	
}
