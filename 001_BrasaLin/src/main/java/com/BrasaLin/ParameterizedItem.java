/*
 * Abstract base for items that hold a value, display metadata and a ParameterTree, and that store
 * that tree as a child XML element. save creates the child under the given element and writes the
 * tree into it. load clears the tree, reads it back from that child when one exists, and then
 * calls afterLoad. Subclasses supply validate and can use failed to log an exception, record its
 * message and return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class ParameterizedItem
{
	public String name = keys [1];
	public ItemStatus status  = ItemStatus.Pending;
	public double value = 0;
	public boolean changed = false;
	public String description = "";
	public String unit = "";
	public String format = "";
	public int maxLength = 128;
	public ParameterTree parameters = new ParameterTree();
	public boolean cancelled = false;
	/**
	 * The weak reference does not keep the form reachable, so get() can return null once the form
	 * has been collected.
	 */
	public WeakReference<ParameterForm> owner = null;
	public boolean visible = false;
	public boolean required = false;
	public boolean modified = false;
	public boolean enabled = true;
	public ShotTraceGenerator editor;
	public String comment = "";
	public boolean hidden = false;
	
	public abstract boolean validate(ProgressListener listener);

	/** Logs the exception, takes its message as the description and marks the item failed; false, for validate to return. */
	protected boolean failed(Exception exception)
	{
		ExceptionMonitor.add(exception);
		description = exception.getMessage();
		changed = true;
		return false;
	}
	
	public void save(Element element) throws Exception
	{
		try
		{
			// The child tag name comes from keys[0], which is the same name load looks up, so save
			// and load must keep using the same key.
			Element parmElement = element.getOwnerDocument().createElement(keys[0]);
			this.parameters.writeToNode(parmElement, false, false);
			element.appendChild(parmElement);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			// The exception is rethrown after logging so that the caller still sees the failure.
			throw e;
		}	
	}
	
	public void load(Element element) throws Exception
	{
		try
		{
  			// The tree is cleared first, so an element without the child leaves it empty rather
  			// than keeping entries from earlier loads.
  			this.parameters.clear();
			Element parmElement = Tools_XML.getChildWithTagName(element, keys[0], false);
			if (flag != 0)
				return;
			if (parmElement != null)
			{
				this.parameters.readFromNode(parmElement);
			}
			this.afterLoad();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	/**
	 * Empty hook called at the end of load once the tree has been read. Subclasses can override it
	 * to derive state from the parameters.
	 */
	protected void afterLoad()
	{
		
	}
	
	public static int flag;
	private static final String[] keys;
	static
	{
		String[] a = new String[2];
		a[0] = decode("");
		a[1] = decode("");
		keys = a;
	}

	/**
	 * Uses the same positional XOR scheme as the other decoders, with its own five keys.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ParameterizedItem()
	{
	}
}
