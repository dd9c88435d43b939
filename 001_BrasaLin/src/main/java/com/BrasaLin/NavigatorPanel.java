/*
 * Builds a tree of the project. The root is named after the project, under it sit the Pattern and
 * SPS folders, and under each folder its files in sorted order. reload rebuilds the whole model
 * from disk, and the constructor calls it once. Selecting a file stores its folder as type and its
 * file name as name, then broadcasts the name to the listeners, with the owner registered first.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The project's items by type: the table files in the project folders Pattern and SPS. Choosing one sets name and type
 * and tells the listeners (the owner among them).
 */
public class NavigatorPanel extends JPanel
{
	public String name = "";
	public String type = "";
	protected final GenericObjectListener m_listeners = new GenericObjectListener();
	protected final JTree m_tree = new JTree();

	public NavigatorPanel(GenericObjectListener.Listener owner)
	{
		super(new BorderLayout());
		add(new JScrollPane(m_tree), BorderLayout.CENTER);
		m_listeners.addListener(owner);
		m_tree.addTreeSelectionListener(event -> select(event.getPath()));
		reload();
	}

	/** Lists the items of the open project. */
	public void reload()
	{
		try
		{
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(AppContext.getInstance().getProjectName());

			for(String group : new String[] {Pecos.Pattern, Pecos.SPS})
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
				String[] files = new File(AppContext.getInstance().projectPath(), group).list();
				// File.list returns null for a missing or unreadable folder; an empty array keeps
				// the group node shown without children.
				files = files != null ? files : new String[0];
				Arrays.sort(files);

				for(String file : files)
					node.add(new DefaultMutableTreeNode(file));

				root.add(node);
			}

			m_tree.setModel(new DefaultTreeModel(root));
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	protected void select(TreePath path)
	{
		// Only file nodes have three path elements (root, folder, file), so clicking the root or a
		// folder changes nothing.
		if(path.getPathCount() != 3)
			return;

		type = path.getPathComponent(1).toString();
		name = path.getPathComponent(2).toString();
		m_listeners.broadcast(this, name);
	}
}
