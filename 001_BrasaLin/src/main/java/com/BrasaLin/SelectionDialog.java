/*
 * Modal dialog that hosts a SelectionPanel, built from sort, the dialog itself and dir. It closes
 * when attach or detach is called. The constructor builds, sizes, centers and shows the dialog;
 * because it is application modal, setVisible does not return until the dialog is disposed. detach
 * prints slot 0's text before disposing, while attach disposes without output.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class SelectionDialog extends JDialog implements ActionListener, Listener, GenericObjectListener.Listener {
	protected SelectionPanel content;
	protected int result;

	/**
	 * Three texts: slot 0 is detach's console line, slot 1 the title and slot 2 the layout
	 * constraint for the panel.
	 */
	private static final String[] strings;
	// decodes the XOR-masked dialog texts
	static {
		String[] str = new String[3];
		String[] target = str;
		int slot = 0;
		String source = "";
		int marker = -1;
		// Marker walks -1, 0, 1, filling slots 0, 1 and 2; case 1 then publishes the array.
		while (true) {
			int counter = marker;
			char[] chars = source.toCharArray();
			int len = chars.length;
			char[] values = chars;

			for (int i2 = 0; (len = len) > i2; i2++) {
				char[] scrambled = values;
				int idx = i2;
				char ch = scrambled[idx];
				int key;

				switch (i2 % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 111;
					break;
				}

				scrambled[idx] = (char) (ch ^ key);
			}

			String decoded = new String(values).intern();
			int end = len;

			switch (counter) {
			case 0:
				target[slot] = decoded;
				target = str;
				slot = 2;
				source = "";
				marker = 1;
				continue;
			case 1:
				target[slot] = decoded;
				strings = str;
				break;
			default:
				target[slot] = decoded;
				target = str;
				slot = 1;
				source = "";
				marker = 0;
				continue;
			}

			break;
		}
	}

	// ** Constructor
	public SelectionDialog(boolean sort, boolean dir) {
		try {
			this.result = 0;
			this.content = new SelectionPanel(sort, this, dir);

			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(this.content, strings[2]);
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window disposes it, which also ends the modal wait in the constructor.
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setSize(650, 750);
			this.setTitle(strings[1]);
			// Centering uses the current size, so it must come after setSize.
			this.setLocationRelativeTo(null);
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// ** handle generic object change
	public void handleGenericObjectListener(Object widget, Object data) {
	}

	// ** attach
	@Override
	public void attach(SelectionPanel panel) {
		try {
			this.dispose();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// ** detach
	@Override
	public void detach(SelectionPanel panel) {
		try {
			System.out.println(SelectionDialog.strings[0]);
			this.dispose();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// ** action Performed
	@Override
	public void actionPerformed(ActionEvent event) {
	}
}
