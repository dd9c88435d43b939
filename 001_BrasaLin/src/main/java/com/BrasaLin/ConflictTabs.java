/*
 * Builds the tabbed view for one imported table. Summary, detail and graph panels are always
 * created. A conflict-tree tab is added only when the table name matches strings[3] or strings[6]
 * and the mode is Geometry. Tab order is summary, conflict (if present), detail, then graph. An
 * exception in the constructor is logged and stops tab creation, so the pane may be left with
 * fewer tabs.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Geometry.TableParserConflictColumn;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConflictTabs extends JTabbedPane
{
	public String tableName;
	
	protected boolean geometryMode = false;
	protected ImportMode mode;
	protected ProjectOwner summaryPanel;
	protected DetailPanel detailPanel;
	protected DataSource dataSource;
	protected GraphPanel2 graphPanel;
	
	private static final String[] strings;
	
	// Decodes the obfuscated string table
	static
	{
		// Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5
		// share a key. The decoded entries are interned.
		String[] strs = new String[10];
		String[] literals = { "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < literals.length; i++)
		{
			char[] chars = literals[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				switch (j % 5)
				{
				case 0: 
					chars[j] = (char)(chars[j] ^ 74); break;
				case 1: 
					chars[j] = (char)(chars[j] ^ 5); break;
				case 2: 
					chars[j] = (char)(chars[j] ^ 17); break;
				case 3: 
					chars[j] = (char)(chars[j] ^ 69); break;
				default: 
					chars[j] = (char)(chars[j] ^ 103); break;
				}
			}
			strs[i] = new String(chars).intern();
		}
		strings = strs;
	}
	
	public ConflictTabs(DataSource dataSource, String tableName, ImportMode mode)
	{
		try
		{
			this.dataSource = dataSource;
			this.tableName = tableName;
			// The name comparison ignores case.
			geometryMode = tableName.equalsIgnoreCase(strings[3]) || tableName.equalsIgnoreCase(strings[6]) ? true : false;
			summaryPanel = new ProjectOwner(this.dataSource, this.tableName, mode);
			detailPanel = new DetailPanel(this.dataSource, this.tableName, mode);
			graphPanel = new GraphPanel2(this.dataSource, this.tableName, mode);
			addTab(strings[9], summaryPanel);
			// Both conditions must hold: a matching table name alone is not enough outside
			// Geometry mode.
			if (geometryMode && ImportMode.Geometry == mode)
			{
				addTab(strings[7], createConflictView(tableName));
			}
			addTab(strings[8], detailPanel);
			addTab(strings[5], graphPanel);
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	protected JComponent createConflictView(String tableName)
	{
		try
		{
			LinearLayoutWidget panel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			// Only a name matching strings[3] uses the primary conflicts. Any other name,
			// including one matching strings[6], uses the secondary conflicts.
			HashMap_Integers conflicts = tableName.equalsIgnoreCase(strings[3]) ? AppContext.getInstance().primaryConflicts() : AppContext.getInstance().secondaryConflicts();
			int count = conflicts.size();
			// The header label shows strings[1] when there are no conflicts. Otherwise strings[2]
			// is formatted with the count.
			if (count < 1)
			{
				panel.addComponent(new JLabel(strings[1]), 0);
			}
			else
			{
				panel.addComponent(new JLabel(String.format(strings[2], count)), 0);
			}
			JTree tree = new JTree();
			panel.addComponent(new JScrollPane(tree), 10);
			final DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
	        final DefaultTreeModel model = new DefaultTreeModel(root);
	        // With no conflicts, the tree gets the empty model and the root is left visible.
	        if (count < 1) 
	        {
	            tree.setModel(model);
	            return panel;
	        }
	        ArrayList values = conflicts.getValues();
	        // The root is hidden so each conflict appears as a top-level node.
	        tree.setRootVisible(false);
	        for (TableParserConflict conflict : (ArrayList<TableParserConflict>)values)
	        {
	        	// Each conflict node is labelled with its ID, line, point and index. Its children
	        	// are one node per column, showing the name and the initial value cast to float.
	        	String name = String.format(strings[0], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
	        	DefaultMutableTreeNode conflictNode = new DefaultMutableTreeNode(name);
	        	root.add(conflictNode);
	        	ArrayList columns = conflict.Columns;
        		for (TableParserConflictColumn column : (ArrayList<TableParserConflictColumn>)columns)
        		{
        			String colName = String.format(strings[4], column.Name, (float) column.InitialValue);
        			DefaultMutableTreeNode colNode = new DefaultMutableTreeNode(colName);
        			conflictNode.add(colNode);
        		}
	        }
	        tree.setModel(model);
	        return panel;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// On failure an empty label is returned in place of the panel, so the tab is still
			// added.
			return new JLabel();
		}
	}
}
