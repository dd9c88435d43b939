package com.BrasaLin.Echos;

/**
 * Counter that hands out consecutive sequence numbers.
 * 
 */
class SequenceCounter {
    /**
     * Get the next sequence number.
     * 
     * @return sequence number
     */
    static int nextSequence() {
        return sequence++;
    }

    /**
     * Set/reset or restart the sequence number.
     * 
     * @param sequence starting number
     * @return sequence number
     */
    static int setSequence(int sequence) {
        SequenceCounter.sequence = sequence;
        return sequence;
    }

    /** Sequence counter. */
    private static int sequence = 0;

    /** We don't allow anyone to instantiate this class. */
    private SequenceCounter() {
    }

}
