/*
 * Declares the contract for an owner of application data, which accepts a data handler, runs named
 * commands, builds shared application data from an override, and reports its name and readiness.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IAppDataOverride;
import com.SoldeBex.Shared.SharedApplicationData;

public interface AppDataOwner
{
  void setHandler(DataHandler handler);

  void runCommand(String command, String[] args);

  /**
   * The override argument has the same type that getOverride returns.
   */
  SharedApplicationData buildSharedData(IAppDataOverride override);

  IAppDataOverride getOverride();

  String getName();

  void setActive(boolean active);

  boolean isReady();

  void reset();
}
