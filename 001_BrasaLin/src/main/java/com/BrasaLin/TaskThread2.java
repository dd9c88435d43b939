/*
 * Runs one Task's execute on its own thread once started, reporting any Exception to
 * ExceptionMonitor; Errors still end the thread.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread  
{
    final FiringFacade owner;
    
    protected Task task;
    
    public TaskThread2(FiringFacade outer, Task task)
    {
        super();
        owner = outer;
        this.task = task;
    }
    
    @Override
    public void run()
    {
        try
        {
            task.execute();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
}
