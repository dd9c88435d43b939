/*
 * Single-method callback that hands one object to the implementer.
 */
package com.BrasaLin;

public interface ObjectReceiver {

    void accept(final Object objectOrNull);
}
