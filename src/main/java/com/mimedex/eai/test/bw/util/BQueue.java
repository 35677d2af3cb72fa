/*
 * Holds up to maxSize items in first-in, first-out order in a ring buffer over an ArrayList, with
 * head marking the next item to take and tail the next slot to fill. Every method that changes the
 * queue synchronizes on the list and uses its monitor to wait and notify, so producers block while
 * the queue is full and consumers while it is empty.
 */
package com.mimedex.eai.test.bw.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounded blocking FIFO queue backed by a ring buffer.
 */
public class BQueue<T> {

	private List<T> elements;
	private int maxSize;
	private int size = 0, head = 0, tail = 0;

	public BQueue(int iMaxSize) {
		// A zero or negative capacity falls back to 255.
		maxSize = iMaxSize <= 0 ? 255 : iMaxSize;
		elements = new ArrayList<T>(maxSize);
	}

	public final int size() {
		return size;
	}
	
	public final int maxSize() {
		return maxSize;
	}
	
	public final void put(T object) throws InterruptedException {
		synchronized (elements) {
			while (this.size == this.maxSize) {
				elements.wait();
			}

			// The list grows by add until it holds maxSize slots, then slots are reused with set;
			// with maxSize 3, three puts fill slots 0 to 2 and tail wraps to 0, and after one get
			// the next put overwrites slot 0.
			if (elements.size() > tail)
				elements.set(tail, object);
			else
				elements.add(object);

			if (++tail == this.maxSize) {
				tail = 0;
			}
			size++;
			// Wakes threads waiting in get or peek for an item.
			elements.notifyAll();
		}
	}

	public final void put(T object, int timeout) throws InterruptedException {
		synchronized (elements) {
			if (this.size == this.maxSize) {
				elements.wait(timeout);
				if (this.size == this.maxSize) {
					// A timeout is reported as an InterruptedException with the message "Timed
					// out".
					throw new InterruptedException("Timed out");
				}
			}

			if (elements.size() > tail)
				elements.set(tail, object);
			else
				elements.add(object);

			if (++tail == this.maxSize) {
				tail = 0;
			}
			size++;
			elements.notifyAll();
		}
	}

	public final T get() throws InterruptedException {
		synchronized (elements) {
			while (this.size == 0) {
				elements.wait();
			}

			T object = elements.get(head);
			elements.set(head, null);
			if (++head == this.maxSize) {
				head = 0;
			}
			// put waits only while size equals maxSize, so waiters need waking only when this
			// removal frees the first slot.
			if (this.size == this.maxSize) {
				elements.notifyAll();
			}
			size--;
			return object;
		}
	}
	
	public final T get(int timeoutMs) throws InterruptedException {
		synchronized (elements) {
			if (this.size == 0) {
				elements.wait(timeoutMs);
			}

			if (this.size == 0) {
				// Returns null when the queue is still empty after the wait.
				return null;
			}
			
			T object = elements.get(head);
			elements.set(head, null);
			if (++head == this.maxSize) {
				head = 0;
			}
			if (this.size == this.maxSize) {
				elements.notifyAll();
			}
			size--;
			return object;
		}
	}	
	public final T peek() throws InterruptedException {
		synchronized (elements) {
			if (this.size == 0) {
				elements.wait();
			}

			if (this.size == 0) {
				return null;
			}
			
			return elements.get(head);
		}
	}


	public final T peek(int timeoutMs) throws InterruptedException {
		synchronized (elements) {
			if (this.size == 0) {
				elements.wait(timeoutMs);
			}

			if (this.size == 0) {
				return null;
			}
			
			return elements.get(head);
		}
	}


	
	public final boolean isEmpty() {
		if (this.size <=0 ) return true;
		else return false;
	}
	
	public final void clear() {
		synchronized (elements) {
			if (size > 0) {
				// Emptying the list as well means later puts add slots again starting from index
				// 0.
				elements.clear();
				size = 0;
				head = 0;
				tail = 0;
				elements.notifyAll();
			}
		}
	}

	/**
	 * Counts the slots allocated in the backing list, not the queued items.
	 */
	public int getElm(){
		return elements.size();
	}
}
