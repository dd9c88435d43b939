/*
 * Holds one Ensemble reference per instance and a single active flag shared by every holder.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleHolder {
   public Ensemble ensemble;
   public static boolean active = false;
}
