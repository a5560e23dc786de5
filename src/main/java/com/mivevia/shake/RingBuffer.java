package com.mivevia.shake;

import com.lanvedor.util.Preconditions;

/**
 * Fixed capacity of 32 that never grows, which matches the detector's 32-sample cap.
 */
public final class RingBuffer<T> {
  public int size;
  private int head;
  private int tail;

  public final T[] items;

  public RingBuffer() {
    this.size = 0;

    this.head = 0;
    this.tail = 0;

    this.items = (T[]) new Object[32];
  }

  /**
   * Pop an element from head of this ring buffer.
   *
   * @return element from head of the ring
   */
  public synchronized T pop() {
    // Popping from an empty ring fails this state check.
    Preconditions.checkState(this.size > 0);

    T dead = this.items[this.head];
    this.items[this.head] = null;
    // The head wraps modulo the capacity, for example 31 becomes 0.
    this.head = (this.head + 1) % this.items.length;
    this.size--;
    return dead;
  }

  /**
   * Fetch an element from ring.
   *
   * @param index indicates shift from the head of ring
   * @return element from ring
   */
  public synchronized T get(int index) {
    if (this.size <= index) {
      throw new IndexOutOfBoundsException();
    }

    int logicalTarget = index;
    // For example, head 30 with index 5 maps to slot 3.
    int actualTarget = (this.head + logicalTarget) % this.items.length;
    return this.items[actualTarget];
  }

  /**
   * Add element on tail of this ring, dropping the head element when the ring is full.
   *
   * @param info element to add
   */
  public synchronized void add(T info) {
    // Adding to a full ring drops the oldest element, so the size stays at 32.
    boolean isOccupied = this.size == this.items.length;
    if (isOccupied) {
      boolean isEmpty = this.size == 0;
      if (!isEmpty)
        pop();
    }

    Preconditions.checkState(this.size < this.items.length);

    this.items[this.tail] = info;
    this.tail = (this.tail + 1) % this.items.length;
    this.size++;
  }

  public synchronized void clear() {
    this.size = 0;
    this.head = 0;
    this.tail = 0;

    // Slots are nulled so cleared samples are no longer referenced.
    for (int i = 0; i < this.items.length; i++)
      this.items[i] = null;
  }
}
