/*
 * Lets the user pick ids in an IdSelector and checks the choice against a shared ConfigState,
 * showing problems in a red label below the selector. Every property change from the selector, and
 * every refresh, reruns checkValid. For each selected id, checkValid builds a match expression
 * with EchoCalculator, evaluates it and closes the result. It keeps the expression in
 * context.matchExpressions only when the result is valid and within the line limit. refresh first
 * loads context.savedIds into the selector, and applyValues copies the current ids into
 * context.selectedIds. Exceptions are recorded in ExceptionMonitor and shown in the label instead
 * of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchoCalculator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

public class SelectionWidget extends LinearLayoutWidget implements OptionsProvider, ActionListener, GenericObjectListener.Listener, PropertyChangeListener {
   protected IdSelector selector;
   protected ConfigState context;
   protected JLabel errorLabel;
   private static final String[] strings;

   // messages are stored XOR-masked
   static {
      String[] decoded = new String[5];
      for (int n = 0; n < decoded.length; n++) {
         char[] chars = "".toCharArray();
         for (int k = 0; k < chars.length; k++) {
            int mask;
            switch (k % 5) {
               case 0:
                  mask = 34;
                  break;
               case 1:
                  mask = 72;
                  break;
               case 2:
                  mask = 28;
                  break;
               case 3:
                  mask = 15;
                  break;
               default:
                  mask = 83;
                  break;
            }
            chars[k] = (char) (chars[k] ^ mask);
         }
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }

   public SelectionWidget(ConfigState context) {
      super(Direction.Vertical, 3, null);

      try {
         this.context = context;
         this.selector = new IdSelector();
         this.errorLabel = new JLabel("");
         this.errorLabel.setForeground(Color.RED);
         this.selector = new IdSelector();
         this.addComponent(this.selector, 0);
         this.addComponent(this.errorLabel, 10);
         // Registering here makes every selection change revalidate through propertyChange.
         this.selector.addPropertyChangeListener(this);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   @Override
   public void handleGenericObjectListener(Object sender, Object args) {
   }

   @Override
   public void applyValues() {
      try {
         // Copies the ids exactly as the selector returns them, without running checkValid first.
         this.context.selectedIds = this.selector.getSelectedIds();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   @Override
   public void reset() {
   }

   @Override
   public GenericObjectListener getListener() {
      return null;
   }

   @Override
   public void refresh() {
      try {
         // The saved ids are loaded before validating, so the label reflects the restored
         // selection rather than the previous one.
         this.selector.setSelection(this.context.savedIds);
         this.checkValid();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   @Override
   public boolean checkValid() {
      // ConfigState.state is read once into a local; the catch block below writes an incremented
      // value back.
      int idsToEchos = ConfigState.state;

      try {
         int[] ids = this.selector.getSelectedIds();
         // With state 0, a null id array is reported with the same message as an empty one.
         if (idsToEchos == 0 && ids == null) {
            this.errorLabel.setText(strings[3]);
            return false;
         } else {
            if (idsToEchos != 0) {
               return (ids.length & 1) != 0;
            }

            if (ids.length == 0) {
               this.errorLabel.setText(strings[3]);
               return false;
            }

            // The list is created when missing and cleared on every run. After a successful run it
            // holds one expression per selected id, in selection order; after a failure it keeps
            // those added before the failing id.
            if (this.context.matchExpressions == null) {
               this.context.matchExpressions = new ArrayList<>();
            }

            this.context.matchExpressions.clear();
            // The limit equals Integer.MAX_VALUE, so a valid result reporting, for example,
            // 3000000000 lines stops validation with a message that contains both numbers.
            long lineSafetyLimit = 2147483647L;
            int idCount = ids.length;
            int i = 0;

            while (i < idCount) {
               int id = ids[i];
               String name = this.selector.getItemName(id);
               long idMatch = this.selector.getMatchId(id);
               int permillage = this.selector.getPermillage(id);
               String matchExpr = EchoCalculator.buildExpression(idMatch, name, this.context.contextLabel, this.context.parentContext, permillage, this.context.limit);
               // lastQuery is overwritten for every id, so after the loop it refers to the last
               // evaluated query, whose result has already been closed.
               this.context.lastQuery = EchoCalculator.evaluate(matchExpr, new DebugSettings(strings[1], true));
               boolean parsed = this.context.lastQuery.getResult().isValid();
               if (parsed) {
                  long lineCount = this.context.lastQuery.getResult().getLineCount();
                  // The result is closed before the limit test, so it is released whether or not
                  // the count is accepted.
                  this.context.lastQuery.getResult().close();
                  if (lineCount > lineSafetyLimit) {
                     throw new Exception(strings[4] + Long.toString(lineCount) + strings[2] + Long.toString(lineSafetyLimit));
                  }

                  this.context.matchExpressions.add(matchExpr);
                  ++i;
               } else {
                  // An invalid result is also closed before the exception, whose message is
                  // strings[0] followed by the failing expression.
                  this.context.lastQuery.getResult().close();
                  throw new Exception(strings[0] + matchExpr);
               }
            }

            // Success clears any message left from an earlier run.
            this.errorLabel.setText("");
            return true;
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         // The exception's own message becomes the visible error text.
         this.errorLabel.setText(ex.getMessage());
         // When AppContext.count is nonzero, each failure also raises ConfigState.state by one,
         // and later calls read that value at their start.
         if (AppContext.count != 0) {
            ++idsToEchos;
            ConfigState.state = idsToEchos;
         }

         return false;
      }
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      try {
         this.handleGenericObjectListener(null, null);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }

   @Override
   public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
      try {
         this.checkValid();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }

   }
}
