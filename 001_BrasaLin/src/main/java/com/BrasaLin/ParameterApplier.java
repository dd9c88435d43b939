/*
 * Single-method hook that applies a ParameterTree to a given Job.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

public interface ParameterApplier {
    void applyParameters(Job owner, ParameterTree parameters);
}
