package com.welletec.android.framework.util;

import android.util.SparseArray;

/**
 * Maps items to positive int ids so callers can hold a plain int handle instead of the object. Not
 * synchronized; callers that share one map across threads must lock around it.
 */
public class ObjectIdMap<E> {
    protected SparseArray<E> items = new SparseArray<>(64);
    protected int nextId = 0;

    /**
     * Returns a positive id not currently in use; the same item added twice gets two ids.
     */
    public int add(E item) {
        // ids wrap back to 1 on overflow and skip any still in use
        do {
            // Id 0 is never handed out because nextId is incremented before first use.
            nextId ++;
            // Example: after Integer.MAX_VALUE the increment overflows to a negative value, so the
            // next candidate becomes 1.
            if(nextId < 0) nextId = 1;
        } while(items.indexOfKey(nextId) >= 0);

        items.put(nextId, item);
        return nextId;
    }

    /**
     * Removing an id that is absent does nothing; the id may later be reused.
     */
    public void remove(int itemN) {
        items.delete(itemN);
    }

    /**
     * Returns null for an unknown or removed id.
     */
    public E get(int itemN) {
        return items.get(itemN);
    }


}
