/*
 * Keeps settings as strings in a tree, converting on each typed get and put, and maps the tree to
 * and from an XML document. save builds a parameters root and writes values before child trees;
 * read parses a file and replaces the whole tree. The typed getters that take a default fall back
 * on it for missing or unparsable text.
 */
package com.SoldeBex.Data;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tree of named values (kept as text) with named child trees, read from and saved to XML.
 * Each value is an element <value name="key">text</value>, each child tree <tree name="key">...</tree>.
 */
public class ParameterTree
{
	static private final String TAG_ROOT = "parameters";
	static private final String TAG_VALUE = "value";
	static private final String TAG_TREE = "tree";
	static private final String ATTR_NAME = "name";

	/**
	 * Linked maps keep insertion order, so the saved XML lists values and child trees in the order
	 * they were first put.
	 */
	protected final Map<String, String> m_values = new LinkedHashMap<String, String>();
	protected final Map<String, ParameterTree> m_children = new LinkedHashMap<String, ParameterTree>();

	public void clear()
	{
		m_values.clear();
		m_children.clear();
	}

	public boolean string_exists(String key)
	{
		return m_values.containsKey(key);
	}

	public String string_get(String key)
	{
		return m_values.get(key);
	}

	public String string_get(String key, String defaultValue)
	{
		String value = m_values.get(key);
		return value != null ? value : defaultValue;
	}

	public void string_put(String key, String value)
	{
		m_values.put(key, value);
	}

	public int int_get(String key)
	{
		// Throws NullPointerException when the key is missing and NumberFormatException when the
		// text is not an integer; the overload below returns the default in both cases.
		return Integer.parseInt(m_values.get(key).trim());
	}

	public int int_get(String key, int defaultValue)
	{
		try
		{
			return string_exists(key) ? int_get(key) : defaultValue;
		}
		catch(NumberFormatException exception)
		{
			return defaultValue;
		}
	}

	public void int_put(String key, int value)
	{
		m_values.put(key, Integer.toString(value));
	}

	public double double_get(String key, double defaultValue)
	{
		try
		{
			return string_exists(key) ? Double.parseDouble(m_values.get(key).trim()) : defaultValue;
		}
		catch(NumberFormatException exception)
		{
			return defaultValue;
		}
	}

	public void double_put(String key, double value)
	{
		m_values.put(key, Double.toString(value));
	}

	public boolean bool_get(String key, boolean defaultValue)
	{
		String value = m_values.get(key);
		// parseBoolean gives true only for "true" in any letter case, so any other stored text
		// reads as false rather than the default.
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	public void bool_put(String key, boolean value)
	{
		m_values.put(key, Boolean.toString(value));
	}

	/** The child tree under key, created when it does not exist yet. */
	public ParameterTree ParameterTree_get(String key)
	{
		ParameterTree child = m_children.get(key);

		if(child == null)
		{
			child = new ParameterTree();
			// Created children are kept, so a lookup alone adds an empty tree that save will then
			// write.
			m_children.put(key, child);
		}

		return child;
	}

	/**
	 * Writes this tree into node. replaceContent first removes what node holds; valuesOnly leaves
	 * the child trees out.
	 */
	public void writeToNode(Element node, boolean replaceContent, boolean valuesOnly)
	{
		// Removes every child node, text and comments included, not only elements.
		if(replaceContent)
			while(node.getFirstChild() != null)
				node.removeChild(node.getFirstChild());

		Document document = node.getOwnerDocument();

		for(Map.Entry<String, String> entry : m_values.entrySet())
		{
			Element element = document.createElement(TAG_VALUE);
			element.setAttribute(ATTR_NAME, entry.getKey());
			element.setTextContent(entry.getValue());
			node.appendChild(element);
		}

		if(valuesOnly)
			return;

		for(Map.Entry<String, ParameterTree> entry : m_children.entrySet())
		{
			Element element = document.createElement(TAG_TREE);
			element.setAttribute(ATTR_NAME, entry.getKey());
			// Nested trees are always written in full, whatever valuesOnly was at the top.
			entry.getValue().writeToNode(element, false, false);
			node.appendChild(element);
		}
	}

	/** Adds the values and child trees that node holds to this tree. */
	public void readFromNode(Element node)
	{
		NodeList nodes = node.getChildNodes();

		for(int a = 0; a < nodes.getLength(); ++a)
		{
			Node child = nodes.item(a);

			// Skips text, whitespace and comment nodes between elements.
			if(!(child instanceof Element))
				continue;

			Element element = (Element) child;
			String key = element.getAttribute(ATTR_NAME);

			// Elements with other tags are ignored; a repeated key overwrites its value, and a
			// repeated tree merges into the same child.
			if(TAG_VALUE.equals(element.getTagName()))
				m_values.put(key, element.getTextContent());
			else if(TAG_TREE.equals(element.getTagName()))
				ParameterTree_get(key).readFromNode(element);
		}
	}

	/** Replaces this tree by the one in fileName. */
	public void read(String fileName) throws Exception
	{
		// Parsing comes before clear, so a file that fails to parse leaves the current tree
		// unchanged.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		clear();
		readFromNode(document.getDocumentElement());
	}

	public void save(String fileName) throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(TAG_ROOT);
		document.appendChild(root);
		writeToNode(root, false, false);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Turns on line breaks and indentation in the written file.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
	}
}
