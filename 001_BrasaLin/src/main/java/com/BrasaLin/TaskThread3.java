/*
 * Runs a SweepWorker's execute on its own thread and logs any exception from it to
 * ExceptionMonitor instead of letting it escape run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread3 extends Thread {
   protected SweepWorker task;
   final ParameterizedItem owner;

   public TaskThread3(ParameterizedItem owner, SweepWorker task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public void run() {
      try {
         this.task.execute();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }
}
