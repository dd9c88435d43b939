/*
 * Modal dialog that edits options held by the application context: an enabled flag, an automatic
 * range with minimum and maximum, and a direction flag with angle and elevation. The constructor
 * fills every field from the context, wraps the context's sequence in a SequenceModel panel, and
 * shows the dialog. Because the dialog is application-modal, setVisible does not return until the
 * dialog is closed. Pressing OK sets accepted, writes the field values back through apply, and
 * disposes the dialog. A one-second timer runs while the dialog is shown, sends its ticks to
 * actionPerformed, and is stopped by dispose.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog extends JDialog implements ActionListener {
   protected SequenceModel sequenceModel;
   protected JCheckBox autoCheck = new JCheckBox(strings[8]);
   protected JTextField minField = new JTextField("");
   protected JTextField maxField = new JTextField(strings[15]);
   protected JCheckBox directionCheck = new JCheckBox(strings[13]);
   protected JTextField angleField = new JTextField(strings[4]);
   protected JTextField elevationField = new JTextField(strings[11]);
   protected JCheckBox enabledCheck = new JCheckBox(strings[0]);
   protected JButton okButton;
   /**
    * Fires every 1000 ms with this dialog as listener; it is started whenever the dialog is shown.
    */
   protected Timer refreshTimer = new Timer(1000, this);
   /**
    * True only after OK closed the dialog; closing by the window control leaves it false.
    */
   public boolean accepted;

   public SettingsDialog() {
      try {
         AppContext context = AppContext.getInstance();
         LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
         this.getContentPane().setLayout(new BorderLayout());
         EnsembleWorker_Sequence sequence = AppContext.getInstance().getSequence();
         // The shared sequence's existing listeners are removed before it is wrapped in a new
         // SequenceModel and its first entry is selected.
         sequence.removeAllListeners();
         this.sequenceModel = new SequenceModel(sequence);
         sequence.setSelectedIndex(0);
         this.enabledCheck.setSelected(context.isOptionEnabled());
         layout.addComponent(this.enabledCheck, 0);
         GridLayoutWidget rangeGrid = layout.createGridLayoutWidget(0, strings[5], 0);
         rangeGrid.addSimple(0, new JLabel(""), this.autoCheck);
         rangeGrid.addSimple(1, new JLabel(strings[6]), this.minField);
         rangeGrid.addSimple(2, new JLabel(strings[1]), this.maxField);
         this.autoCheck.setSelected(context.isAutoRange());
         this.minField.setText(Double.toString(context.getRangeMin()));
         this.maxField.setText(Double.toString(context.getRangeMax()));
         GridLayoutWidget directionGrid = layout.createGridLayoutWidget(0, strings[12], 0);
         directionGrid.addSimple(0, new JLabel(""), this.directionCheck);
         directionGrid.addSimple(1, new JLabel(strings[9]), this.angleField);
         directionGrid.addSimple(2, new JLabel(strings[3]), this.elevationField);
         this.directionCheck.setSelected(context.isDirectionEnabled());
         // Angles are held in radians and shown in degrees, e.g. π/4 shows as 45.0.
         this.angleField.setText(Double.toString(180.0 * context.getAngle() / Math.PI));
         this.elevationField.setText(Double.toString(180.0 * context.getElevation() / Math.PI));
         layout.addComponent(this.sequenceModel, 10);
         this.sequenceModel.setBorder(BorderFactory.createLineBorder(Color.black));
         this.getContentPane().add(layout, strings[14]);
         LinearLayoutWidget buttonRow = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
         buttonRow.addStretch(10);
         this.okButton = buttonRow.createButton(strings[7], this, 0);
         buttonRow.addStretch(10);
         this.getContentPane().add(buttonRow, strings[2]);
         this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         this.pack();
         // Grows the packed size by 190 pixels in width and 500 in height.
         this.setSize(this.getSize().width + 190, this.getSize().height + 500);
         this.setTitle(strings[10]);
         this.setLocationRelativeTo(null);
         this.refreshTimer.start();
         // Blocks here until the modal dialog closes, so the constructor returns only after the
         // user is done.
         this.setVisible(true);
         this.requestFocus();
      } catch (Exception e) {
         // Construction failures are logged, not thrown, so the caller still gets a dialog object.
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         AppContext context = AppContext.getInstance();
         Object source = event.getSource();

         try {
            // apply runs before dispose, so the context holds the new values by the time the
            // blocked setVisible call returns.
            if (Flags7.mode == 0 && source == this.okButton) {
               this.accepted = true;
               this.apply();
               this.dispose();
            }
         } catch (Exception e) {
            throw e;
         }

         source = event.getSource();
         if (source != this.refreshTimer) {
            return;
         }
      } catch (Exception e) {
         // Errors while handling a click or tick are logged and not passed on.
         ExceptionMonitor.add(e);
      }
   }

   /** Shows the dialog until it is closed; accepted tells whether OK closed it. */
   public void showDialog() {
      // Clears any accepted left from an earlier showing and restarts the timer that dispose
      // stopped.
      this.accepted = false;
      this.refreshTimer.start();
      this.setVisible(true);
   }

   @Override
   public void dispose() {
      // Stops the timer first so its ticks do not keep reaching this dialog after it closes.
      this.refreshTimer.stop();
      super.dispose();
   }

   /** Hands the dialog's values to the application context. */
   public void apply() {
      AppContext context = AppContext.getInstance();
      context.setOptionEnabled(this.enabledCheck.isSelected());
      // Runs right after the enabled flag is stored, and before any range or direction value is
      // stored.
      context.updateOption();
      context.setAutoRange(this.autoCheck.isSelected());
      // The arguments after the field give a default, a lower bound and an upper bound; the
      // minimum stays within 0..30000.
      double rangeMin = Tools_Widget.extractDouble(this.minField, 0.0, 0.0, 30000.0);
      // The maximum's default and lower bound are both minimum + 100, e.g. a minimum of 500 keeps
      // the maximum at 600 or more.
      double rangeMax = Tools_Widget.extractDouble(this.maxField, rangeMin + 100.0, rangeMin + 100.0, 30000.0);
      context.setRangeMin(rangeMin);
      context.setRangeMax(rangeMax);
      // Degrees become radians, e.g. 90 becomes π/2; the angle may be anywhere from -360 to 360
      // degrees.
      double angle = Math.PI * Tools_Widget.extractDouble(this.angleField, 0.0, -360.0, 360.0) / 180.0;
      // Elevation defaults to 45 degrees and is bounded to 2..90 degrees before conversion.
      double elevation = Math.PI * Tools_Widget.extractDouble(this.elevationField, 45.0, 2.0, 90.0) / 180.0;
      // Angle and elevation are stored even when the direction box is unchecked.
      context.setDirectionEnabled(this.directionCheck.isSelected());
      context.setAngle(angle);
      context.setElevation(elevation);
   }

   private static final String[] strings;

   // Decodes the string table
   static {
      String[] values = new String[16];
      String[] target = values;
      String encoded = "";
      byte step = -1;

      while (true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;

         for (int index = 0; length > index; index++) {
            char ch = chars[index];
            switch (index % 5) {
               case 0:
                  ch = (char)(ch ^ '^');
                  break;
               case 1:
                  ch = (char)(ch ^ '.');
                  break;
               case 2:
                  ch = (char)(ch ^ 's');
                  break;
               case 3:
                  ch = (char)(ch ^ 45);
                  break;
               default:
                  ch = (char)(ch ^ 'k');
            }

            chars[index] = ch;
         }

         String decoded = new String(chars).intern();
         switch (current) {
            case 0:
               target[1] = decoded;
               target = values;
               step = 1;
               encoded = "";
               continue;
            case 1:
               target[2] = decoded;
               target = values;
               step = 2;
               encoded = "";
               continue;
            case 2:
               target[3] = decoded;
               target = values;
               step = 3;
               encoded = "";
               continue;
            case 3:
               target[4] = decoded;
               target = values;
               step = 4;
               encoded = "";
               continue;
            case 4:
               target[5] = decoded;
               target = values;
               step = 5;
               encoded = "";
               continue;
            case 5:
               target[6] = decoded;
               target = values;
               step = 6;
               encoded = "";
               continue;
            case 6:
               target[7] = decoded;
               target = values;
               step = 7;
               encoded = "";
               continue;
            case 7:
               target[8] = decoded;
               target = values;
               step = 8;
               encoded = "";
               continue;
            case 8:
               target[9] = decoded;
               target = values;
               step = 9;
               encoded = "";
               continue;
            case 9:
               target[10] = decoded;
               target = values;
               step = 10;
               encoded = "";
               continue;
            case 10:
               target[11] = decoded;
               target = values;
               step = 11;
               encoded = "";
               continue;
            case 11:
               target[12] = decoded;
               target = values;
               step = 12;
               encoded = "";
               continue;
            case 12:
               target[13] = decoded;
               target = values;
               step = 13;
               encoded = "";
               continue;
            case 13:
               target[14] = decoded;
               target = values;
               step = 14;
               encoded = "";
               continue;
            case 14:
               target[15] = decoded;
               strings = values;
               break;
            default:
               target[0] = decoded;
               target = values;
               step = 0;
               encoded = "";
               continue;
         }

         break;
      }
   }
}
