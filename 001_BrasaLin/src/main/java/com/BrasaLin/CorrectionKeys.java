/*
 * Supplies shot, receiver and source key strings plus an enable switch.
 */
package com.BrasaLin;

public interface CorrectionKeys {

    public String getShotKey();

    public String getReceiverKey();

    public String getSourceKey();

    public boolean isCorrectionEnabled();
}
