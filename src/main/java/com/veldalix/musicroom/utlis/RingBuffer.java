/*
 * Fixed-size circular queue of strings; readIndex marks the oldest item and writeIndex the next
 * free slot. One slot is always left empty, so equal indexes mean empty and a writeIndex one slot
 * behind readIndex means full; capacity n holds at most n - 1 items.
 */
package com.veldalix.musicroom.utlis;

public class RingBuffer {

    private String[] items;

    private int readIndex = 0;
    private int writeIndex = 0;

    public RingBuffer(int capacity) {
        items = new String[capacity];
    }

    /**
     * Returns false when full instead of overwriting; with capacity 1 every offer fails, and
     * capacity 0 makes the modulo throw ArithmeticException.
     */
    public boolean offer(String item) {
        if (readIndex == (writeIndex + 1) % items.length) {
            return false;
        }
        items[writeIndex] = item;
        writeIndex = ((writeIndex + 1) % items.length);
        return true;
    }

    public String peek() {
        if (readIndex == writeIndex) {
            return null;
        }
        return items[readIndex];
    }

    public String poll() {
        if (readIndex == writeIndex) {
            return null;
        }

        String item = items[readIndex];
        // Clearing the slot drops the queue's reference to the item it returns.
        items[readIndex] = null;
        readIndex = ((readIndex + 1) % items.length);

        return item;
    }

    public boolean isFull() {
        return readIndex == (writeIndex + 1) % items.length;
    }

    public boolean isEmpty() {
        return readIndex == writeIndex;
    }

    public int size() {
        // When the write index has wrapped past the end, the capacity is added back: capacity 5,
        // read 3 and write 1 give 1 + 5 - 3 = 3 items, in slots 3, 4 and 0.
        return (writeIndex >= readIndex)
                ? (writeIndex - readIndex) : (writeIndex + items.length - readIndex);
    }
}
