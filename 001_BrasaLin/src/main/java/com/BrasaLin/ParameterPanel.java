/*
 * Builds a vertical panel that edits a ParameterTree: an enable checkbox above a grid holding two
 * selection combos, two text fields and a button. The constructor fills every control from values
 * stored in the tree, or from defaults when a key is absent. The secondary combo's items depend on
 * the primary selection. One choice lists the dataset's trace-table columns, and any other is
 * passed to the data source as a name. Checkbox and field actions and combo changes all end in
 * commitAndBroadcast, which writes every control back into the tree and then notifies listeners
 * registered on changeListener with this panel as the source.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {

    protected JCheckBox enableCheckBox;
    /**
     * The secondary combo's item list is rebuilt whenever the primary selection changes, so the
     * two must stay in sync.
     */
    protected SelectionCombo primaryCombo = new SelectionCombo(strings[1]), secondaryCombo = new SelectionCombo(strings[7]);
    protected JButton applyButton = new JButton(strings[14]);
    protected JTextField firstValueField = new JTextField(""), secondValueField = new JTextField("");
    /**
     * Listeners registered here are called with (this, null) after each commit, once the tree
     * already holds the new values.
     */
    protected GenericObjectListener changeListener = new GenericObjectListener();
    /**
     * Held by reference as passed in, and all reads and writes in this class go to this same tree.
     */
    protected ParameterTree parameters;

    public ParameterPanel(int margin, String enableLabel, ParameterTree parameters) {
        super(LinearLayoutWidget.Direction.Vertical, margin, enableLabel);
        // Any exception is handed to ExceptionMonitor, and construction then ends with only the
        // controls set up so far.
        try {
        	AppContext appContext = AppContext.getInstance();

            this.parameters = parameters;

            enableCheckBox = new JCheckBox(strings[8]);
            addComponent(enableCheckBox, 0);

            GridLayoutWidget grid = createGridLayoutWidget(margin, 0);
            // Post-incrementing line stacks the five grid rows in the order they are added.
            int line = 0;

            grid.addSimple(line++, new JLabel(strings[16]), primaryCombo);
            grid.addSimple(line++, new JLabel(strings[11]), secondaryCombo);
            grid.addSimple(line++, new JLabel(strings[12]), firstValueField);
            grid.addSimple(line++, new JLabel(strings[9]), secondValueField);
            grid.addSimple(line++, new JLabel(" "), applyButton);

            Tools_Widget.adjustFontSize(this, -2, null, true);
            // Listeners are attached before the stored values are loaded, so any change
            // notification fired while loading runs a full commit with the values present at that
            // moment.
            primaryCombo.getChangeListener().addListener(this);
            secondaryCombo.getChangeListener().addListener(this);
            firstValueField.addActionListener(this);
            secondValueField.addActionListener(this);
            enableCheckBox.addActionListener(this);

            ArrayList<String> sources = new ArrayList<>();
            sources.add(strings[15]);
            sources.add(strings[1]);
            sources.add(strings[4]);
            primaryCombo.setItems(sources);
            // The key is looked up with a fallback default, so a fresh tree still produces a
            // selection.
            primaryCombo.setSelection(parameters.string_get(strings[3], strings[15]));

            String sourceName = primaryCombo.getSelection();
            ArrayList<String> columns;
            // The match is case-insensitive, and any selection other than this one is treated as a
            // data-source name whose columns are fetched.
            if (sourceName.equalsIgnoreCase(strings[4])) {
                columns = appContext.getDataset().traceTable().columns();
            } else {
                columns = appContext.getDataSource().getColumns(sourceName);
            }

            // The items must be in place before the stored secondary selection is applied on the
            // next line.
            secondaryCombo.setItems(columns);
            secondaryCombo.setSelection(parameters.string_get(strings[13], strings[6]));
            firstValueField.setText(parameters.string_get(strings[2], ""));
            secondValueField.setText(parameters.string_get(strings[5], strings[10]));
            enableCheckBox.setSelected(parameters.bool_get(strings[0], false));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public GenericObjectListener getChangeListener() {
        return changeListener;
    }

    /**
     * Stores the checkbox state directly. A programmatic setSelected fires no ActionEvent, so this
     * path never reaches commitAndBroadcast and no broadcast is sent.
     */
    public void setChecked(boolean on) {
        try {
            enableCheckBox.setSelected(on);
            parameters.bool_put(strings[0], enableCheckBox.isSelected());
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Writes all five control values into the tree. Both text fields are parsed as doubles through
     * extractDouble with 0.0 and the bounds -1e20 and 1e20.
     */
    public void saveParameters() {
        try {
            parameters.string_put(strings[3], primaryCombo.getSelection());
            parameters.string_put(strings[13], secondaryCombo.getSelection());
            parameters.double_put(strings[2], Tools_Widget.extractDouble(firstValueField, 0.0, -(1.0E20), 1.0E20));
            parameters.double_put(strings[5], Tools_Widget.extractDouble(secondValueField, 0.0, -(1.0E20), 1.0E20));
            parameters.bool_put(strings[0], enableCheckBox.isSelected());
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Saving comes before broadcasting, so listeners that read the tree see the values just
     * entered.
     */
    protected void commitAndBroadcast() {
        try {
            // copy values from UI into parameters object
            saveParameters();

            // broadcast a change notification
            changeListener.broadcast(this, null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        try {
            commitAndBroadcast();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void handleGenericObjectListener(Object source, Object param) {
        try {
        	AppContext appContext = AppContext.getInstance();
            // The source is compared by identity, so only a primary change rebuilds the secondary
            // list, while a secondary change just commits.
            if (source == primaryCombo) {
                // refresh the secondary choices for the new primary selection
                String sourceName = primaryCombo.getSelection();
                ArrayList<String> columns;
                if (sourceName.equalsIgnoreCase(strings[4])) {
                    columns = appContext.getDataset().traceTable().columns();
                } else {
                    columns = appContext.getDataSource().getColumns(sourceName);
                }
                secondaryCombo.setItems(columns);
            }
            commitAndBroadcast();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Indexed by fixed positions throughout the class. It is filled in the static initializer,
     * which runs before any instance field initializer reads it.
     */
    private static final String[] strings;

    static {
        // decode the encoded string table
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // Each character is XORed with one of five keys chosen by its position mod 5, so
                // position 7 uses the case 2 key.
                switch (k % 5) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 6;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // Interning lets equal decoded entries share one String instance.
            strings[n] = new String(chars).intern();
        }
    }
}
