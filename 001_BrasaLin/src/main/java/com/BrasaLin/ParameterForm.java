/*
 * Keeps an ordered list of items and writes it to, or rebuilds it from, an XML file whose root
 * "flow" holds one "item" element per entry. Each element records the item's fully qualified class
 * name and is then filled by the item's own save. Loading creates each item through its class's
 * no-argument constructor and lets it read its element. It then adds the item through add, so
 * restored items point back at this form just as added ones do. Items are written and restored in
 * list order.
 */
package com.BrasaLin;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A processing flow: the items it owns, saved to and loaded from an XML file (one element per item, named by its class). */
public class ParameterForm
{
	static private final String TAG_FLOW = "flow";
	static private final String TAG_ITEM = "item";
	static private final String ATTR_CLASS = "class";

	/**
	 * Public and mutable: items put straight into this list skip add and so get no owner
	 * reference.
	 */
	public final ArrayList<ParameterizedItem> items = new ArrayList<ParameterizedItem>();

	public void add(ParameterizedItem item)
	{
		// The owner is held weakly, so an item alone does not keep its form reachable.
		item.owner = new WeakReference<ParameterForm>(this);
		items.add(item);
	}

	public void save(String fileName) throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(TAG_FLOW);
		document.appendChild(root);

		for(ParameterizedItem item : items)
		{
			Element element = document.createElement(TAG_ITEM);
			element.setAttribute(ATTR_CLASS, item.getClass().getName());
			item.save(element);
			root.appendChild(element);
		}

		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(new File(fileName)));
	}

	/** Replaces the items by those of the file. */
	public void load(String fileName) throws Exception
	{
		// Cleared before parsing, so a parse failure leaves the form empty, and a failing item
		// leaves only the items loaded before it.
		items.clear();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
		// getElementsByTagName matches item elements at any depth below the root, in document
		// order.
		NodeList nodes = root.getElementsByTagName(TAG_ITEM);

		for(int a = 0; a < nodes.getLength(); ++a)
		{
			Element element = (Element) nodes.item(a);
			// The named class must be on the classpath, have a no-argument constructor and be a
			// ParameterizedItem; otherwise reflection or the cast throws out of load.
			ParameterizedItem item = (ParameterizedItem) Class.forName(element.getAttribute(ATTR_CLASS)).getDeclaredConstructor().newInstance();
			item.load(element);
			add(item);
		}
	}
}
