// Stand-in for Google Play Billing (not part of this project): an immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public final class s_2<E> extends AbstractList<E> {
	public static final q_2 d = new q_2();

	private final ArrayList<E> items;

	private s_2(Collection<? extends E> items) {
		this.items = new ArrayList<E>(items);
	}

	public static <E> s_2<E> k(Collection<? extends E> items) {
		return new s_2<E>(items);
	}

	@Override
	public E get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}
}
