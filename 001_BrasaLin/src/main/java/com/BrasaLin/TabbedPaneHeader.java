/*
 * Tab header panel laid out left to right with no gaps. It holds a title label followed by a close
 * button, and both receive this header. It keeps its tabbed pane only through a weak reference.
 * All headers share one static mouse listener, which the package reaches through getMouseListener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel that contains a text label and close button for tabbed pane headers.
 */
public class TabbedPaneHeader extends JPanel
{
	protected WeakReference<JTabbedPane> tabbedPane;

	private static final MouseListener mouseListener;

	static
	{
		// One BorderHighlighter is created when the class loads and is shared by every header.
		mouseListener = new BorderHighlighter();
	}

	/**
	 * Create a new tabbed pane header.
	 * 
	 * @param tabbedPane Tabbed pane that contains tabs for which this object
	 *                   serves as a header.
	 */
	public TabbedPaneHeader(JTabbedPane tabbedPane)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		try
		{
			if (ControlFlags.flag==0){
				if (tabbedPane == null)
					throw new NullPointerException(nullMessage);
				this.tabbedPane = new WeakReference<JTabbedPane>(tabbedPane);
				// Non-opaque, so the tab's own background shows through the header.
				setOpaque(false);
			}
			JLabel label = new TabTitleLabel(this, tabbedPane);
			add(label);
			// A 5-pixel empty right border separates the title from the close button, because the
			// FlowLayout gaps are zero.
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			add(new TabCloseButton(this));
			setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	static MouseListener getMouseListener()
	{
		return mouseListener;
	}
	
	private static final String nullMessage;
	static
	{
		// Builds nullMessage with the same positional XOR scheme, using this class's five keys.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 44;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		nullMessage = new String(chars).intern();
	}
}
