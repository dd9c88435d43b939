/*
 * Supplies a stoppable arithmetic workload whose step counts are read from the inherited parameter
 * tree, which getDefaultParameters seeds and returns. storeOutputPath passes a new Job and a path
 * in a fresh workspace subdirectory to Job.write, then records that path in the same tree. The
 * name and every key come from a table filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;

public class BenchmarkTask extends Task
{

  //
  // Runs a fixed amount of logarithm arithmetic as a workload; the results are discarded.
  //
  @Override
  public void run () throws Exception
  {
    int outerSteps = this.parameters.int_get (strings[4], 2000);
    int innerSteps = parameters.int_get (strings[3], 1000000);
    double lnSum = 0.0;
    double log10Sum = 0.0;
    // Stopping is checked only between outer steps, so a stop waits for a full inner pass; y stops
    // below innerSteps, so the defaults give 2000 × 999,999 iterations.
    for (int x = 1; x <= outerSteps && ! this.stopped; ++x)
      {
        for (int y = 1; y < innerSteps; ++y)
          {
            // Example: x=1, y=1 gives log(3); the largest argument, at the last step, is
            // outerSteps + innerSteps.
            double ln = Math.log (1.0 + x + y);
            double log10 = Math.log10 (1.0 + x + y);
            lnSum = lnSum + ln;
            log10Sum = log10Sum + log10;
            // Dividing by ten while above 1e10 keeps both sums finite however long the run lasts;
            // the loop's update clause does all the work.
            for (; lnSum > 10000000000.0; lnSum = lnSum / 10.0) {
              }
            for (; log10Sum > 10000000000.0; log10Sum = log10Sum / 10.0) {
              }
          }
      }
  }

  @Override
  public ParameterTree getDefaultParameters ()
  {
    try
      {
        parameters.int_put (strings[4], 2000);
        parameters.int_put (strings[3], 1000000);
      }
    catch (Exception e)
      {
        // A failed put is only reported, and the tree is returned anyway.
        ExceptionMonitor.add (e);
      }
    return this.parameters;
  }

  @Override
  public String getName ()
  {
    return strings[0];
  }

  @Override
  public void release ()
  {
  }

  //
  // Stores a new job under a fresh workspace directory and records its path in the parameters.
  //
  public static void storeOutputPath (BenchmarkTask task)
  {
    try
      {
        // Any failure skips the remaining steps and is reported; if Job.write fails, no path is
        // recorded.
        String taskDir = WorkspaceManager.getInstance ().createUniqueSubDirectory ();
        String pathName = taskDir + File.separator + strings[1];
        Job.write (pathName, new Job ());
        // getDefaultParameters also puts both step defaults into this tree before the path is
        // added.
        task.getDefaultParameters ().string_put (strings[2], pathName);
      }
    catch (Exception e)
      {
        ExceptionMonitor.add (e);
      }
  }

  /**
   * Index 0 is the task name, 1 the job file name, 2 the path key, and 3 and 4 the inner and outer
   * step keys.
   */
  private static final String[] strings;
  static
    {
      // Each pass XORs every character of the current string with a key repeating every five
      // positions, interns the result and stores it at index; state -1 fills index 0, states 0 to
      // 2 fill indexes 1 to 3, and state 3 fills index 4 and exits.
      String[] decoded = new String[5];
      int index = 0;
      String string = "";
      int cipher = -1;
      decode:
      for (;;)
        {
          int secondCipher = cipher;
          char[] chars = string.toCharArray ();
          int size = chars.length;
          for (int charIndex = 0; size > charIndex; ++charIndex)
            {
              char secondChar = chars[charIndex];
              int charValue = 0;
              switch (charIndex % 5)
                {
                case 0:
                  charValue = 90;
                  break;
                case 1:
                  charValue = 121;
                  break;
                case 2:
                  charValue = 29;
                  break;
                case 3:
                  charValue = 56;
                  break;
                default:
                  charValue = 115;
                  break;
                }
              chars[charIndex] = (char)(secondChar ^ charValue);
            }
          String newString = new String (chars).intern ();
          switch (secondCipher)
            {
            case 0:
              decoded[index] = newString;
              index = 2;
              string = "";
              cipher = 1;
              break;
            case 1:
              decoded[index] = newString;
              index = 3;
              string = "";
              cipher = 2;
              break;
            case 2:
              decoded[index] = newString;
              index = 4;
              string = "";
              cipher = 3;
              break;
            case 3:
              decoded[index] = newString;
              break decode;
            default:
              decoded[index] = newString;
              index = 1;
              string = "";
              cipher = 0;
              break;
            }
        }
      strings = decoded;
    }

}
