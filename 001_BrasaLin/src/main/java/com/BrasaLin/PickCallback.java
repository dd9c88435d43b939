/*
 * Callback that receives a name picked within the given MenuContainer.
 */
package com.BrasaLin;

public interface PickCallback 
{
    void onPicked(MenuContainer owner, String name);
}
