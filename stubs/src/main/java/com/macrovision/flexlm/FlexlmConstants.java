// Stand-in for the licence manager's API (FLEXlm): its constants (none are used).
package com.macrovision.flexlm;

/** The licence manager's constants. */
public interface FlexlmConstants
{
}
