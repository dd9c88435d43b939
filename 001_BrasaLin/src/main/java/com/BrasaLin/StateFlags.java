/*
 * Three independent flags; a new instance starts enabled, not visible and unlocked.
 */
package com.BrasaLin;

public class StateFlags {
   public boolean enabled = true;
   public boolean visible = false;
   public boolean locked = false;
}
