/*
 * Runs Tools_Ensemble.computeAzimuthAndOffset on each ensemble handed to work, keeps that ensemble
 * and offers it back as the worker's single output at index 0. Its labels, identifier and failure
 * reason are read from the strings table that the static initializer fills once, when the class
 * loads. It offers no editor widget, so the widget-listener methods do nothing and editorWidget
 * always throws. Failures are reported to the base class through Success and Reason, and the
 * exception is also recorded with ExceptionMonitor. A nonzero Config.level changes how work
 * reports results and how outputValid answers.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class AzimuthOffsetWorker extends EnsembleWorker_Base
    implements IParameterWidgetListener
{
   // the ensemble last passed to work
   protected Ensemble ensemble;

   /**
    * Labels come from slots 5, 7 and 6 of strings. Any exception is recorded and swallowed, which
    * leaves these fields as the base class set them.
    */
   public AzimuthOffsetWorker()
   {
      ensemble = null;

      try
      {
         Abbreviation = strings[5];
         ShortDescription = strings[7];
         WorkerType = strings[6];
         InteractiveFlowsOkay = true;
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e); // add exception
      }
   } // constructor()

   /**
    * The identifier is fixed per class: slot 2 of strings.
    */
   public String uniqueID()
   {
      return strings[2];
   }

    /**
     * hasEditorWidget returns false, so there are no widget values to react to or read back, and
     * both handlers are no-ops.
     */
    public void handleParameterWidgetChanged(Object o)
    {
    }

    public void getParametersFromWidget()
    {
    }

   public boolean hasEditorWidget()
   {
      return false;
   }

   /**
    * The exception, with message strings[1], is recorded and then rethrown. Callers that skip the
    * hasEditorWidget check get it on every call.
    */
   public JComponent editorWidget() throws Exception
   {
      try
      {
         throw new Exception(strings[1]);
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e); // add exception
         throw e;
      }
   } // editorWidget()

   /**
    * The ensemble is stored before the computation runs, so output(0) returns it even when
    * computeAzimuthAndOffset throws. Success is only ever cleared here, never set to true.
    */
   protected void work(Ensemble ensemble)
      throws Exception
   {
      int level = Config.level;

      try
      {
         this.ensemble = ensemble;
         boolean success = Tools_Ensemble.computeAzimuthAndOffset(ensemble);

         // With a nonzero level, Reason is set whatever the result was, and Success is left
         // untouched.
         if (level != 0)
         {
            Reason = strings[0];
         }
         else if (!success)
         {
            Success = false;
            Reason = strings[0];
         }
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e); // add exception

         Success = false;
         // Reason takes the exception's message, which can be null when the exception carries
         // none.
         Reason = e.getMessage();
      }

      // This sits outside the try, so the pass count grows once per call even after an exception.
      if (level != 0)
      {
         AppContext.passCount += 1;
      }
   } // work

   public int outputCount()
   {
      return 1;
   }

    /**
     * At level 0, index 0 is valid once work has stored an ensemble, and every other index is
     * invalid because the mask drops to 0. At a nonzero level only bit zero decides: index 0 is
     * invalid, 1 is valid, and 3 is valid because 3 & 1 = 1.
     */
    public boolean outputValid(int index)
      throws Exception
   {
      try
      {
          int bitmask=1;  // bit zero set
         if (Config.level != 0)
            return ((index & bitmask) != 0); // apply bitmask
            if (index==0)
                return (this.ensemble!=null);
            else
            bitmask=0;  // no index for default
            return ((index & bitmask) != 0); // apply bitmask

      }
      catch (Exception e)
      {
         throw e;
      }
   }    // outputValid

   /**
    * Index 0 gets slot 3. Every other index, negative ones included, gets slot 4.
    */
   public String outputName(int io)
      throws Exception
   {
      try
      {
         if (io == 0)
            return strings[3];
         else
            return strings[4];
            // default
      }
      catch (Exception e)
      {
         throw e;
      }
   } // outputName

   /**
    * Before the first call to work, index 0 also yields null.
    */
   public Ensemble output(int index)
      throws Exception
   {
      try
      {
         if (index == 0)
            return ensemble;
         // default
            else
      return null;
      }
      catch (Exception e)
      {
         throw e;
      }
   }    // output

    /**
     * Eight labels, filled once by the static initializer below and never reassigned.
     */
    private static final String[] strings;

   /**
    * A small state machine fills the table. Each pass XORs the characters of the current text,
    * interns the result and stores it in the slot that stringId names.
    */
   static
   {
      String[] primary = new String[8];
      String[] current = primary;
      byte stringId = 0;
      String clearText = "";
      byte deCryptNumber = -1;

      decrypt:
      for (;;)
      {
         byte stringNumber = deCryptNumber;
         char[] deCryptCharArray = clearText.toCharArray();
         int deCryptCharArrayLength = deCryptCharArray.length;
         char[] encryptCharArray = deCryptCharArray;

         // The key cycles with the character position modulo 5. For example, i = 7 gives 7 % 5 = 2
         // and key 102; i = 4 falls to the default, key 114.
         for (int i = 0; deCryptCharArrayLength > i; ++i)
         {
            deCryptCharArray = encryptCharArray;
            char cipher = encryptCharArray[i];
            byte mod = (byte) (i % 5);
            int key;

            switch (mod)
            {
               default:
                  key = 114;
                  break;

               case 0:
                  key = 61;
                  break;

               case 1:
                  key = 25;
                  break;

               case 2:
                  key = 102;
                  break;

               case 3:
                  key = 123;
                  break;
            }

            encryptCharArray[i] = (char) (cipher ^ key);
         }

         String deCryptString = new String(encryptCharArray);
         int deCryptLength = deCryptCharArrayLength;
         deCryptString = deCryptString.intern();

         // The first pass starts at -1 and takes the default branch, filling slot 0. Cases 0 to 5
         // then fill slots 1 to 6, each naming the next case, and case 6 fills slot 7 and leaves
         // the loop, so each slot is written exactly once.
         switch (stringNumber)
         {
            case 0:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 2;
               clearText = "";
               deCryptNumber = 1;
               break;

            case 1:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 3;
               clearText = "";
               deCryptNumber = 2;
               break;

            case 2:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 4;
               clearText = "";
               deCryptNumber = 3;
               break;

            case 3:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 5;
               clearText = "";
               deCryptNumber = 4;
               break;

            case 4:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 6;
               clearText = "";
               deCryptNumber = 5;
               break;

            case 5:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 7;
               clearText = "";
               deCryptNumber = 6;
               break;

            case 6:
               current[stringId] = deCryptString;
               break decrypt;

            default:
               current[stringId] = deCryptString;
               current = primary;
               stringId = 1;
               clearText = "";
               deCryptNumber = 0;
               break;
         }
      }

      strings = primary;
   }
}
