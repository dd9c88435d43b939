/*
 * Describes one field of an EnsembleModel by name, position and DataType, and keeps the model that
 * created it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldInfo {
    public String name;
    public int index;
    public DataType type;
    
    protected FieldInfo(EnsembleModel model_) {
        this.owner = model_;
    }
    
    final EnsembleModel owner;
}
