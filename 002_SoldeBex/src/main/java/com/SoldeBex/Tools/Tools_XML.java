/*
 * Finds the first element child of a DOM element that has a given tag, or returns null when none
 * matches; text and comment nodes are skipped.
 */
package com.SoldeBex.Tools;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Tools_XML
{
	/** The first child element of parent named tagName; with recursive, the search goes down the whole subtree. */
	static public Element getChildWithTagName(Element parent, String tagName, boolean recursive)
	{
		for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if(!(child instanceof Element))
				continue;

			if(((Element) child).getTagName().equals(tagName))
				return (Element) child;

			// A child that does not match is searched all the way down before its next sibling is
			// tried, so the first match in depth-first document order wins.
			if(recursive)
			{
				Element found = getChildWithTagName((Element) child, tagName, true);

				if(found != null)
					return found;
			}
		}

		return null;
	}
}
