/*
 * Stacks Swing children in one row or one column on a GridBagLayout, keeping a running count that
 * gives each new child the next cell along the axis. The create helpers build a widget, add it
 * through addComponent with the given weight and return it for further setup. Nesting vertical,
 * horizontal and grid panels this way composes a form. Captioned fields are built as a horizontal
 * sub-row that holds a fixed label and a stretching control.
 */
package com.SoldeBex.Windows.Shared;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that stacks its children along one axis. A child's weight is its share of the extra
 * space along the axis (0 keeps its preferred size); across the axis children fill the panel.
 */
public class LinearLayoutWidget extends JPanel
{
	public enum Direction
	{
		Vertical, Horizontal
	}

	/**
	 * Fixed at construction; addComponent reads it to decide which grid coordinate and which
	 * weight follow the axis.
	 */
	protected final Direction m_direction;
	/**
	 * Cell index that the next child takes; each addComponent call advances it by one, so children
	 * appear in call order.
	 */
	protected int m_count = 0;

	public LinearLayoutWidget(Direction direction, int margin, String title)
	{
		m_direction = direction;
		setLayout(new GridBagLayout());
		GridLayoutWidget.setBorder(this, margin, title);
	}

	static public LinearLayoutWidget vert(int margin, String title)
	{
		return new LinearLayoutWidget(Direction.Vertical, margin, title);
	}

	public void addComponent(Component component, int weight)
	{
		boolean vertical = m_direction == Direction.Vertical;
		GridBagConstraints constraints = new GridBagConstraints();
		// Example: in a vertical panel, the third child with weight 2 gets gridx 0, gridy 2,
		// weightx 1.0 and weighty 2.
		constraints.gridx = vertical ? 0 : m_count;
		constraints.gridy = vertical ? m_count : 0;
		constraints.weightx = vertical ? 1.0 : weight;
		constraints.weighty = vertical ? weight : 1.0;

		// A weighted child fills its cell both ways; an unweighted one fills only across the axis
		// and keeps its preferred size along it.
		if(weight > 0)
			constraints.fill = GridBagConstraints.BOTH;
		else
			constraints.fill = vertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;

		add(component, constraints);
		++m_count;
	}

	/** An empty filler that takes extra space, pushing the content up or left. */
	public void addStretch(int weight)
	{
		// The filler's share is its weight against the other weighted children; next to one child
		// of weight 1, a stretch of 1 takes half the extra space.
		addComponent(new JPanel(), weight);
	}

	/** A fixed empty space of pixels along the axis. */
	public void createGapLabel(int pixels)
	{
		JLabel label = new JLabel();
		// With weight 0 the label keeps pixels along the axis but is stretched across it, so only
		// one of the two dimensions takes effect.
		label.setPreferredSize(new Dimension(pixels, pixels));
		addComponent(label, 0);
	}

	public LinearLayoutWidget createLinearLayoutWidget(Direction direction, int margin, String title, int weight)
	{
		LinearLayoutWidget child = new LinearLayoutWidget(direction, margin, title);
		addComponent(child, weight);
		return child;
	}

	public LinearLayoutWidget createVertical(int margin, String title, int weight)
	{
		return createLinearLayoutWidget(Direction.Vertical, margin, title, weight);
	}

	public LinearLayoutWidget createHorizontal(int margin, String title, int weight)
	{
		return createLinearLayoutWidget(Direction.Horizontal, margin, title, weight);
	}

	public GridLayoutWidget createGridLayoutWidget(int margin, String title, int weight)
	{
		GridLayoutWidget child = new GridLayoutWidget(margin, title);
		addComponent(child, weight);
		return child;
	}

	public GridLayoutWidget createGridLayoutWidget(int margin, int weight)
	{
		return createGridLayoutWidget(margin, null, weight);
	}

	public JButton createButton(String text, ActionListener listener, int weight)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		addComponent(button, weight);
		return button;
	}

	public JCheckBox createCheckBox(String text, int weight, ActionListener listener)
	{
		JCheckBox checkBox = new JCheckBox(text);

		if(listener != null)
			checkBox.addActionListener(listener);

		addComponent(checkBox, weight);
		return checkBox;
	}

	/** Adds a label whose font is fontSizeChange points larger. */
	public JLabel createLabel(String text, int fontSizeChange, int weight)
	{
		JLabel label = new JLabel(text);
		Tools_Widget.adjustFontSize(label, fontSizeChange);
		addComponent(label, weight);
		return label;
	}

	/** Adds a row [caption][text field] and returns the field. */
	public JTextField createSubTextField(String caption, String text, ActionListener listener)
	{
		JTextField field = new JTextField(text);

		if(listener != null)
			field.addActionListener(listener);

		// Weight 10 against the label's 0 gives the field all of the row's extra width.
		createRow(caption).addComponent(field, 10);
		return field;
	}

	/** Adds a row [caption][empty combo box] and returns the combo box. */
	public JComboBox<String> createSubComboBox(String caption, ItemListener listener)
	{
		JComboBox<String> combo = new JComboBox<String>();

		if(listener != null)
			combo.addItemListener(listener);

		createRow(caption).addComponent(combo, 10);
		return combo;
	}

	protected LinearLayoutWidget createRow(String caption)
	{
		// Weight 0 keeps the row at its preferred height in a vertical parent, while it still
		// fills the width.
		LinearLayoutWidget row = createHorizontal(0, null, 0);
		row.addComponent(new JLabel(caption), 0);
		return row;
	}
}
