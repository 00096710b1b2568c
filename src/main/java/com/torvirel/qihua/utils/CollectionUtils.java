/*
 * Null-tolerant helpers for collections and sparse arrays, where null counts as empty, plus a
 * small Predicate interface used by removeIf.
 */
package com.torvirel.qihua.utils;

import android.support.v4.util.LongSparseArray;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {
	public static boolean isSparseArrayNotEmpty(LongSparseArray<?> sparseArray) {
		return null != sparseArray && sparseArray.size() > 0;
	}

	/**
	 * Removes matches through the iterator, so the Iterable must support Iterator.remove. Returns
	 * true if anything was removed, and false for a null collection or a null filter.
	 */
	public static <T> boolean removeIf(Iterable<T> collection, CollectionUtils.Predicate<? super T> filter) {
		if (null != collection && null != filter) {
			boolean result = false;

			Iterator<T> iterator = collection.iterator();
			while (iterator.hasNext()) {
				T each = iterator.next();
				if (filter.test(each)) {
					iterator.remove();
					result = true;
				}
			}

			return result;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public interface Predicate<T> {
		boolean test(T object);
	}
}
