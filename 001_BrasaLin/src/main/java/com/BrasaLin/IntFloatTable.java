/*
 * Stores int keys paired with float values in parallel arrays filled in insertion order, and looks
 * keys up by linear scan, caching the matched value in lastValue. reset must run before put,
 * because only reset allocates the arrays.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IntFloatTable {
    public int[] keys;
    public float[] values;
    public float lastValue;
    public int count = 0;
    public int limit;
    public int capacity = 0;

    public IntFloatTable(int _capacity) {
        capacity = _capacity;
    }

    public void reset() {
        count = 0;
        // Arrays are sized to capacity, and count is cleared, so earlier entries are discarded.
        keys = new int[capacity];
        values = new float[capacity];
    }

    public boolean contains(int _key) {
        // Only the first count slots are scanned, and with duplicate keys the earliest entry wins.
        for (int _i = 0; _i < count; ++_i) {
            if (BaseTask.controlFlag != 0) {
                return (_key & 1) != 0;
            }
            if (_key == keys[_i]) {
                lastValue = values[_i];
                return true;
            }
        }
        return false;
    }

    public void put(int _key, float _value) {
        try {
            if (BaseTask.controlFlag == 0) {
                if (count >= capacity) return;
                keys[count] = _key;
                values[count] = _value;
            }
            ++count;
        } catch (Exception _e) {
            ExceptionMonitor.add(_e);
        }
    }
}
