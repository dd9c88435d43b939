package com.BrasaLin;

import javax.swing.JTree;

/** A tree view of the projects; the File menu only declares a field of this type. */
public class ProjectTreeView extends JTree
{
}
