/*
 * Bounded object pool that works as a last-in, first-out stack: release pushes an instance at
 * index size, and acquire pops the most recently released one. Pool is the contract, and
 * SimplePool backs it with a fixed array whose length is the capacity given to the constructor.
 * acquire returns null when the pool is empty, so callers then build their own instance, and
 * releases past the capacity are dropped.
 */
package com.pridezo.simplex;

final class Pools {

    interface Pool<T> {

        T acquire();

        void releaseAll(T[] elements, int count);

        boolean release(T instance);
    }

    static class SimplePool<T> implements Pool<T> {

        private final Object[] pool;

        private int size;

        SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // Clearing the slot stops the pool from holding a reference to an instance it has
                // already handed out.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public void releaseAll(T[] elements, int count) {
            // A count larger than the array is clamped to its length; once the pool fills, the
            // remaining elements are skipped without any signal.
            if (count > elements.length) {
                count = elements.length;
            }
            for (int i = 0; i < count; i++) {
                T element = elements[i];
                if (size < pool.length) {
                    pool[size] = element;
                    size++;
                }
            }
        }

        @Override
        public boolean release(T instance) {
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }
    }
}
