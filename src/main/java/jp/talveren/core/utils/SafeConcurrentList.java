/*
 * An ArrayList whose overridden operations each run under a private lock, and whose iterator reads
 * a snapshot taken when it is created. The snapshot array comes from acquireCopy, which reuses an
 * array that restoreCopy cached after an earlier iteration reached its end, so repeated iteration
 * can avoid allocating. Changes made after an iterator is created are not seen by that iterator.
 */
package jp.talveren.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A list that stays thread-safe during iteration: iterators walk over
 * a snapshot copy of the elements.
 * <p>
 *  Note that the synchronization is based on a private final object
 * rather than the object itself.
 *</p>
 */
public class SafeConcurrentList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;
	
	private final transient Object lock = new Object();
	
	/**
	 * Holds at most one cleared array for the next iterator; it is null when no array is cached.
	 */
	private transient volatile E[] iteratorArray;

	public SafeConcurrentList() {
		super();
	}

	public SafeConcurrentList(Collection<E> collection) {
		super(collection);
	}
	
	@Override
	public boolean add(E object) {
		synchronized (lock) {
			return super.add(object);
		}
	}
	
	@Override
	public void add(int index, E object) {
		synchronized (lock) {
			super.add(index, object);
		}
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		synchronized (lock) {
			return super.addAll(index, collection);
		}
	}
	
	@Override
	public boolean addAll(Collection<? extends E> collection) {
		synchronized (lock) {
			return super.addAll(collection);
		}
	}
	
	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
		}
	}
	
	@Override
	public Object clone() {
		synchronized (lock) {
			return new SafeConcurrentList<E>(this);
		}
	}
	
	@Override
	public boolean contains(Object object) {
		synchronized (lock) {
			return super.contains(object);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		synchronized (lock) {
			return super.equals(o);
		}
	}
	
	@Override
	public E get(int i) {
		synchronized (lock) {
			return super.get(i);
		}
	}
	
	@Override
	public int hashCode() {
		synchronized (lock) {
			return super.hashCode();
		}
	}
	
	@Override
	public int indexOf(Object object) {
		synchronized (lock) {
			return super.indexOf(object);
		}
	}
	
	@Override
	public boolean isEmpty() {
		synchronized (lock) {
			return super.isEmpty();
		}
	}

	@Override
	public Iterator<E> iterator() {
		return new SynchIterator();
	}
	
	@Override
	public int lastIndexOf(Object object) {
		synchronized (lock) {
			return super.lastIndexOf(object);
		}
	}
	
	@Override
	public E remove(int index) {
		synchronized (lock) {
			return super.remove(index);
		}
	}
	
	@Override
	public boolean remove(Object object) {
		synchronized (lock) {
			return super.remove(object);
		}
	}
	
	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		synchronized (lock) {
			super.removeRange(fromIndex, toIndex);
		}
	}
	
	/**
	 * Removes indexes 0 through count minus one, so removeFirst(3) on [a,b,c,d] leaves [d].
	 */
	public void removeFirst(int count) {
		synchronized (lock) {
			super.removeRange(0, count);
		}
	}
	
	@Override
	public E set(int index, E object) {
		synchronized (lock) {
			return super.set(index, object);
		}
	}
	
	@Override
	public int size() {
		synchronized (lock) {
			return super.size();
		}
	}
	
	@Override
	public Object[] toArray() {
		synchronized (lock) {
			return super.toArray();
		}
	}
	
	@Override
	public <T> T[] toArray(T[] contents) {
		synchronized (lock) {
			return super.toArray(contents);
		}
	}
	
	/**
	 * Called with the lock held by the SynchIterator constructor. The cached array is taken out of
	 * the cache. If it is at least size long, toArray fills it in place and may put a null after
	 * the last element; otherwise toArray returns a new array of exactly that size.
	 */
	private E[] acquireCopy() {
		int s = size();
		final E[] a;
		E[] reused = iteratorArray;
		if (reused != null) {
			try {
				a = super.toArray(reused);
			} finally {
				iteratorArray = null;
			}
		} else {
			a = (E[]) new Object[s];
			super.toArray(a);
		}			
		return a;
	}
	
	private void restoreCopy(E[] a) {
		synchronized (lock) {
			// Keeps the larger of the cached and returned arrays, and clears it first so the cache
			// holds no element references.
			if(iteratorArray == null || iteratorArray.length < a.length) {
				Arrays.fill(a, null);
				iteratorArray = a;
			}
		}
	}
	
	private class SynchIterator implements Iterator<E> {

		/**
		 * The element count at snapshot time. A reused array may be longer than this, so hasNext
		 * checks count, not the array length.
		 */
		private final int count;
		private final E[] elements;
		private int index;
		private E current;
		
		private SynchIterator() {
			synchronized (lock) {
				this.count = SafeConcurrentList.this.size();
				this.elements = acquireCopy();
			}
		}

		@Override
		public boolean hasNext() {
			return index < count;
		}

		@Override
		public E next() {
			try {
				return current = elements[index++];
			} finally {
				// Once the last element is handed out, the array goes back to the cache for the
				// next iterator.
				if ( index == count ) {
					restoreCopy(elements);
				}
			}
		}

		@Override
		public void remove() {
			// At the very least, don't decrement the index
			if (current != null) {
				// The identity check confirms the element still sits at its expected index. If
				// earlier removals shifted it, remove(Object) deletes the first equal element
				// instead. A null current means next has not been called or returned null, and in
				// that case nothing is removed.
				int removeIndex = index - 1;
				synchronized (lock) {
					// Attempt to remove the correct index, but revert to removing the specific object
					if ( removeIndex < SafeConcurrentList.this.size() && 
							SafeConcurrentList.this.get(removeIndex) == current ) {
						SafeConcurrentList.this.remove(removeIndex);
					} else {
						SafeConcurrentList.this.remove(current);
					}
				}
			}
		}
		
	}

}
