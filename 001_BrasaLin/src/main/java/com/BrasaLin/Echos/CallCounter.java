package com.BrasaLin.Echos;

/**
 * Counter that hands out consecutive sequence numbers.
 * 
 */
class CallCounter {
    /** Actual counter int. */
    private static int count = 0;

    /**
     * Get the next sequence number.
     * 
     * @return sequence number
     */
    static int nextCount() {
        return count++;
    }

    /**
     * Set/reset or restart the sequence number.
     * 
     * @param seq starting number
     * @return sequence number
     */
    static int setCount(int seq) {
        count = seq;
        return seq;
    }

    /** We don't allow anyone to instantiate this class. */
    private CallCounter() {
    }

}
