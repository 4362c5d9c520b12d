/*
 * Maps int keys to objects with two parallel arrays kept sorted ascending by key and searched by
 * binary search. Deleting marks a slot with the DELETED sentinel and sets garbage, and gc() later
 * compacts the live entries. When garbage is set, size, keyAt, valueAt, setValueAt, indexOfKey and
 * indexOfValue compact first, so their indices count only live entries. put reuses a deleted slot
 * where the new key belongs; otherwise it shifts later entries up, growing the arrays when full.
 */
package unnamed;

public final class SparseObjectArray
{
    /**
     * Private sentinel compared by identity, so no caller's value can match it.
     */
    private static final Object DELETED = new Object();
    /**
     * True once a slot holds DELETED; size may then count dead slots until gc() runs.
     */
    private boolean garbage = false;
    private int[] keys;
    private Object[] values;
    /**
     * Used slots, deleted ones included until gc(); keys[0..size) are strictly ascending.
     */
    private int size;
    
    public SparseObjectArray(final int initialCapacity)
    {
        // Capacity rounds up: idealIntArraySize(10) is idealByteArraySize(40)/4, which is 52/4 =
        // 13.
        final int initialCapacity1 = idealIntArraySize(initialCapacity);
        keys = new int[initialCapacity1];
        values = new Object[initialCapacity1];
        size = 0;
    }
    
    public SparseObjectArray()
    {
        this(10);
    }
    
    public final Object get(final int key)
    {
        return get(key, null);
    }
    
    public final Object get(final int key, final Object valueIfKeyNotFound)
    {
        final int index = binarySearch(keys, size, key);
        // A key whose slot is deleted but not yet compacted reports as not found.
        return (index < 0 || values[index] == DELETED) ? valueIfKeyNotFound : values[index];
    }
    
    public final void delete(final int key)
    {
        final int index = binarySearch(keys, size, key);
        // A missing or already deleted key changes nothing; the slot is only marked, not removed.
        if (index >= 0 && values[index] != DELETED)
        {
            values[index] = DELETED;
            garbage = true;
        }
    }
    
    public final void remove(final int key)
    {
        delete(key);
    }
    
    public final void removeAt(final int index)
    {
        // Uses the raw slot index with no gc() first, so calling it for several indices in a row
        // keeps earlier indices stable.
        if (values[index] != DELETED)
        {
            values[index] = DELETED;
            garbage = true;
        }
    }
    
    private void gc()
    {
        final int n = size;
        int o = 0;
        final int[] keys1 = keys;
        final Object[] values1 = values;
        // Two pointers: i scans every used slot and o is the next write position, so live entries
        // shift left in order and stay sorted; for example, keys 1,3,5 with 3 deleted become 1,5
        // with size 2.
        for (int i = 0; i < n; ++i)
        {
            final Object val = values1[i];
            if (val != DELETED)
            {
                if (i != o)
                {
                    keys1[o] = keys1[i];
                    values1[o] = val;
                }
                ++o;
            }
        }
        garbage = false;
        size = o;
    }
    
    public final void put(final int key, final Object value)
    {
        final int index = binarySearch(keys, size, key);
        // The key's slot is overwritten whether live or deleted, which also revives a deleted key.
        if (index >= 0)
        {
            values[index] = value;
        }
        else
        {
            // ~index is the insertion point; if that slot is deleted, the new key fits between its
            // neighbours there without shifting.
            int index1 = ~index;
            if (index1 < size && values[index1] == DELETED)
            {
                keys[index1] = key;
                values[index1] = value;
            }
            else
            {
                // Compaction happens only when the arrays are full, and the search is repeated
                // because removing dead slots moves the insertion point.
                if (garbage && size >= keys.length)
                {
                    gc();
                    final int index2 = binarySearch(keys, size, key);
                    index1 = ~index2;
                }
                
                // Grows only if still full; for example, size 13 grows to idealIntArraySize(14) =
                // idealByteArraySize(56)/4 = 116/4 = 29.
                if (size >= keys.length)
                {
                    final int n = idealIntArraySize(size + 1);
                    final int[] nkeys = new int[n];
                    final Object[] nvalues = new Object[n];
                    System.arraycopy(keys, 0, nkeys, 0, keys.length);
                    System.arraycopy(values, 0, nvalues, 0, values.length);
                    keys = nkeys;
                    values = nvalues;
                }
                // Moves the tail right by one to open slot index1; this is skipped when inserting
                // at the end.
                if (size - index1 != 0)
                {
                    System.arraycopy(keys, index1, keys, index1 + 1, size - index1);
                    System.arraycopy(values, index1, values, index1 + 1, size - index1);
                }
                keys[index1] = key;
                values[index1] = value;
                ++size;
            }
        }
    }
    
    public final int size()
    {
        // Compacting first makes the count exclude deleted slots.
        if (garbage) gc();
        return size;
    }
    
    public final int keyAt(final int index)
    {
        if (garbage) gc();
        return keys[index];
    }
    
    public final Object valueAt(final int index)
    {
        if (garbage) gc();
        return values[index];
    }
    
    public final void setValueAt(final int index, final Object value)
    {
        if (garbage)
        {
            gc();
        }
        values[index] = value;
    }
    
    public final int indexOfKey(final int key)
    {
        if (garbage)
        {
            gc();
        }
        // A missing key yields ~insertionPoint, a negative value, as from binarySearch.
        return binarySearch(keys, size, key);
    }
    
    public final int indexOfValue(final Object value)
    {
        if (garbage)
        {
            gc();
        }
        for (int i = 0; i < size; ++i)
        {
            // Matches by identity, not equals(), and returns the first match or -1.
            if (values[i] == value)
            {
                return i;
            }
        }
        return -1;
    }
    
    public final void clear()
    {
        // Only the used value slots are nulled to release references; the keys and the capacity
        // stay.
        final int n = size;
        final Object[] values2 = values;
        for (int i = 0; i < n; ++i)
        {
            values2[i] = null;
        }
        size = 0;
        garbage = false;
    }
    
    public final void append(final int key, final Object value)
    {
        // A key not above the last key goes through put to keep the order; larger keys are
        // appended without a search.
        if (size != 0 && key <= keys[size - 1])
        {
            put(key, value);
        }
        else
        {
            // Compacting a full array can free room and avoid growing.
            if (garbage && size >= keys.length)
            {
                gc();
            }
            final int pos = size;
            if (pos >= keys.length)
            {
                final int n = idealIntArraySize(pos + 1);
                final int[] nkeys = new int[n];
                final Object[] nvalues = new Object[n];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);
                keys = nkeys;
                values = nvalues;
            }
            keys[pos] = key;
            values[pos] = value;
            size = pos + 1;
        }
    }
    
    /**
     * Searches a[0..start), where start is the used-slot count, and returns the key's index or
     * ~insertionPoint.
     */
    private static int binarySearch(final int[] a, final int start, final int key)
    {
        // Keeps a[lo] < key <= a[hi], with lo = -1 and hi = start acting as sentinels; the loop
        // ends with hi at the first slot not below key.
        int lo = -1;
        int hi = start + 0;
        while (hi - lo > 1)
        {
            final int mid = (hi + lo) / 2;
            if (a[mid] < key) lo = mid;
            else hi = mid;
        }
        // Example: for a = 2,5,9, start 3 and key 6, hi ends at 2, holding 9, which gives ~2 = -3;
        // key 10 ends at hi = 3 = start, which gives ~3 = -4.
        if (hi == start + 0) hi = ~(start + 0);
        else if (a[hi] != key) hi = ~hi;
        return hi;
    }
    
    private static int idealByteArraySize(final int need)
    {
        // Returns the smallest (1 << i) - 12 for i from 4 to 31 that is at least need, or need
        // itself; for example, need 40 gives 52.
        for (int i = 4; i < 32; ++i)
        {
            if (need <= (1 << i) - 12) return (1 << i) - 12;
        }
        return need;
    }
    
    private static int idealIntArraySize(final int need)
    {
        // Works in bytes: 14 ints need 56 bytes, which round to 116, giving 29 ints.
        return idealByteArraySize(need * 4) / 4;
    }
}
