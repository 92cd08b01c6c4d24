package com.tallemex.util;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A list holding at most a fixed number of elements; when an insertion makes
 * it grow past that capacity, elements are dropped from the head.
 */
public class CircularBuffer<E> extends LinkedList<E> {

	private final int mCapacity;

	public CircularBuffer(int capacity) {
		// Zero is accepted, in which case every trimmed insertion is removed again at once.
		if (capacity < 0) {
			throw new IllegalArgumentException();
		}
		this.mCapacity = capacity;
	}

	/**
	 * Drops the excess from the head so only the tail survives; with capacity 3 and size 5,
	 * indices 0 and 1 are removed.
	 */
	private void limitSize() {
		if (size() > mCapacity) {
			removeRange(0, size() - mCapacity);
		}
	}

	public boolean addAll(Collection<? extends E> c) {
		return super.addAll(c);
	}

	/* add to tail */
	public void addLast(E o) {
		super.addLast(o);
		limitSize();
	}

	/* always add to head */
	public void addFirst(E o) {
		super.addFirst(o);
		limitSize();
	}

	public boolean addAll(int index, Collection<? extends E> c) {
		// The trim runs after inserting, so what gets dropped is whatever sits at the head
		// afterwards, wherever index placed the new elements.
		boolean result = super.addAll(index, c);
		limitSize();
		return result;
	}

	/* always add to tail */
	public boolean add(E o) {
		boolean result = super.add(o);
		limitSize();
		return result;
	}

	public void add(int index, E element) {
		super.add(index, element);
		limitSize();
	}

}
