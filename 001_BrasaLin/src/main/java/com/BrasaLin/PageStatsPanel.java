/*
 * Pairs a histogram view with a side column of controls and readouts for one page of its counts.
 * The constructor builds four titled vertical groups: a selector with a combo box, two grouped
 * radio buttons, four statistic labels, and an apply button with a value field. The radio buttons
 * and the apply button all report to the caller's listener. showPageStats reads the histogram
 * model's counts and splits them at the chosen page. It writes the page number, the count up to
 * that page, the count after it and its percentage into the labels, calling clearStats first.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageStatsPanel extends LinearLayoutWidget
{
	public LogHistogramPanel stats;
	public Flags7 selector;
	public JComboBox<String> sampleCombo;
	public ButtonGroup radioGroup;
	public JRadioButton firstRadio;
	public JRadioButton secondRadio;
	public JButton applyButton;
	public JTextField valueField;

	public JLabel pageLabel;
	public JLabel sumLabel;
	public JLabel cumulativeLabel;
	public JLabel percentLabel;

	final PageSelectionWidget source;

	public PageStatsPanel(PageSelectionWidget source, Color color, ActionListener listener) 
	{
		super(Direction.Horizontal, 0, null);

		this.source = source;
		this.stats = new LogHistogramPanel(this.source);

		this.selector = new Flags7();
		this.sampleCombo = new JComboBox<String>();
		this.radioGroup = new ButtonGroup();
		this.firstRadio = new JRadioButton(labels[1]);
		this.secondRadio = new JRadioButton(labels[7]);
		this.valueField = new JTextField(labels[3]);

		this.pageLabel = new JLabel(" ");
		this.sumLabel = new JLabel(" ");
		this.cumulativeLabel = new JLabel(" ");
		this.percentLabel = new JLabel(" ");
		
		try
		{
			LinearLayoutWidget panel = this.createVertical(0, null, 0);
			{
				LinearLayoutWidget layout = panel.createVertical(0, labels[6], 0);

				layout.addComponent(this.selector, 0);
				layout.addComponent(this.sampleCombo, 0);
			}
			{
				LinearLayoutWidget layout = panel.createVertical(0, labels[5], 0);

				layout.addComponent(this.firstRadio, 0);
				layout.addComponent(this.secondRadio, 0);

				this.radioGroup.add(firstRadio);
				this.radioGroup.add(secondRadio);

				// The second radio button starts selected, and the ButtonGroup keeps at most one
				// of the pair selected.
				this.secondRadio.setSelected(true);

				this.firstRadio.addActionListener(listener);
				this.secondRadio.addActionListener(listener);

			}
			{
				LinearLayoutWidget layout = panel.createVertical(0, labels[0], 0);

				layout.addComponent(this.pageLabel, 0);
				layout.addComponent(this.sumLabel, 0);
				layout.addComponent(this.cumulativeLabel, 0);
				layout.addComponent(this.percentLabel, 0);
			}
			{
				LinearLayoutWidget layout = panel.createVertical(0, labels[2], 0);

				this.applyButton = layout.createButton(labels[2], listener, 0);
				layout.addComponent(new JLabel(labels[4]), 0);
				layout.addComponent(this.valueField, 0);
			}
			panel.addStretch(10);

			this.addComponent(this.stats, 10);

			this.stats.backgroundColor = color;
		}
		catch(Exception exp)
		{
			ExceptionMonitor.add(exp);
		}
	}

	public void showPageStats(int page)
	{
		int flag = Shared.flowFlag;

		try
		{
			// Labels are reset first, so a missing model leaves them showing the cleared text.
			this.clearStats();

			if (this.stats.model == null) return;

			// Clamps the page into the counts range, so with four counts page -2 becomes 0 and
			// page 9 becomes 3. With no counts the bound is -1, so both loops add nothing, sum is
			// 0 and the page label shows 0.
			int index = Math.min(Math.max(page, 0), this.stats.model.counts.length - 1);

			int total = 0;
			int iter = 0;

			// A non-zero flag stops each loop after one element
			while (iter <= index)
			{
				total += this.stats.model.counts[iter];
				iter++;

				if (flag != 0) break;
			}

			int remainder = 0;
			int sum;

			// Without the flag, this adds every count after the page into remainder and sets sum
			// to the whole total. For counts {2,3,5} and page 1, total is 5, remainder is 5 and
			// sum is 10.
			while (true)
			{
				if (iter >= this.stats.model.counts.length)
				{
					sum = remainder + total;
					break;
				}

				remainder += this.stats.model.counts[iter];
				iter++;

				if (flag != 0)
				{
					sum = iter;
					break;
				}
			}

			// The 0.001 keeps the division defined when all counts are zero. In the example above
			// the percentage is 500 / 10.001, about 49.995.
			double percent = 100.0 * total / (0.001 + sum);
			double reverse = 100.0 * remainder / (0.001 + sum);

			String text = Tools_Strings.getString(percent, 3);

			this.pageLabel.setText(labels[11] + Integer.toString(index + 1));
			this.sumLabel.setText(labels[12] + Integer.toString(total));
			this.cumulativeLabel.setText(labels[9] + Integer.toString(remainder));
			this.percentLabel.setText(labels[10] + text);
		}
		catch(Exception exp)
		{
			ExceptionMonitor.add(exp);
		}
	}

	public void clearStats()
	{
		this.pageLabel.setText(labels[8]);
		this.sumLabel.setText(labels[8]);
		this.cumulativeLabel.setText(labels[8]);
		this.percentLabel.setText(labels[8]);
	}

	private static final String[] labels;

	// Decodes the string table with a repeating five-value XOR key
	static
	{
		String[] encoded = new String[]
		{
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};

		labels = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();

			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;

				switch (pos % 5)
				{
					case 0: key = 2; break;
					case 1: key = 29; break;
					case 2: key = 109; break;
					case 3: key = 50; break;
					default: key = 121; break;
				}

				chars[pos] = (char)(chars[pos] ^ key);
			}

			labels[index] = new String(chars).intern();
		}
	}
}
