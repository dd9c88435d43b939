/*
 * Shows a modal dialog with one row per estimator sector, each holding a label, a velocity field
 * and a button. Pressing a row's button parses that row's field and runs two formatted statements
 * against the data source for that sector's column. It then refreshes the application and records
 * the change in the estimator history. rowButtons and velocityFields are parallel lists indexed by
 * row. The OK button only disposes the dialog. The constructor makes the dialog visible and,
 * because it is modal, returns only after the dialog closes.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityInputDialog extends JDialog implements ActionListener, GenericObjectListener.Listener {

    protected JButton okButton = new JButton(strings[6]);
    /**
     * Entry i belongs to sector i + 1 and pairs with velocityFields entry i.
     */
    protected ArrayList<JButton> rowButtons = new ArrayList<>();

    public VelocityInputDialog() {
        super();
        try {
            getContentPane().setLayout(new BorderLayout());
            AppContext.getInstance();
            // With a count of zero no rows are built, and only the OK button appears.
            int count = AppContext.getEstimator().getParams().getSectorCount();
            GridLayoutWidget layout = new GridLayoutWidget(3);
            int idx = 0;
            int row;
            // Rows are numbered from 1 for the labels, while idx is the zero-based grid row.
            for (row = 1; row<=count; row++){
                String formatted = String.format(strings[0], row);
                JTextField fld = new JTextField(strings[4]);

                JButton pickButton = new JButton(strings[5]);
                pickButton.addActionListener(this);
                rowButtons.add(pickButton);

                // Filled here although declared lower down, which works because instance field
                // initializers run before the constructor body.
                velocityFields.add(fld);

                layout.addComponent(new JLabel(formatted), idx, 0, 1.0, 0.0);
                layout.addComponent(fld, idx, 1, 1.0, 2.0);
                layout.addComponent(pickButton, idx, 2, 1.0, 0.0);
                idx++;
            }

            LinearLayoutWidget okroot = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
            okroot.addStretch(10);
            okroot.addComponent(okButton,0);
            okroot.addStretch(10);

            okButton.addActionListener(this);

            getContentPane().add(layout, strings[2]);
            getContentPane().add(okroot, strings[3]);

            // setVisible(true) on an application-modal dialog blocks until dispose, so the
            // remaining constructor code runs only after the dialog closes.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            pack();

            Dimension s = getSize();
            // Widens the packed dialog by 100 pixels and keeps its packed height.
            setSize(s.width + 100, s.height);
            setTitle(strings[1]);

            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void handleGenericObjectListener(Object source, Object param) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext appContext = AppContext.getInstance();

            // The event source is compared with every row button, and a match at index row selects
            // the field and sector number row + 1.
            for (int row = 0; row < rowButtons.size(); row++) {
                JButton b = rowButtons.get(row);
                Object sender = event.getSource();
                if (sender == b) {
                    // the row's button applies the value typed in its field
                    sender = velocityFields.get(row);

                    // The field is parsed with extractDouble using 2000.0 and the bounds 10.0 and
                    // 50000.0.
                    double velocity = Tools_Widget.extractDouble((JTextField) sender, 2000.0, 10.0, 50000.0);

                    String dataName = Pecos.getColNameVel(row + 1);

                    // Both statements are formatted with the same column name and velocity and run
                    // in order, followed by a refresh.
                    String s = String.format(strings[10], dataName, velocity);
                    appContext.getDataSource().execute(s);

                    String s2 = String.format(strings[7], dataName, velocity);
                    appContext.getDataSource().execute(s2);

                    appContext.refresh();

                    History history = appContext.getEstimator().getHistory();
                    // Adds a timestamped entry first, then a line joining the column name and the
                    // velocity.
                    history.addWithTime(strings[8]);
                    history.add(dataName + strings[9] + Double.toString(velocity));
                }
            }

            Object source = event.getSource();
            // Values are applied on each row click, so OK only closes the dialog and commits
            // nothing more.
            if (source == okButton) {
                dispose();
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected ArrayList<JTextField> velocityFields = new ArrayList<>();
    private static final String[] strings;

    static {
        // decode the encoded string table
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        // Decodes each entry by XORing every character with one of five keys that cycle by
        // position mod 5, then interns the result.
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
