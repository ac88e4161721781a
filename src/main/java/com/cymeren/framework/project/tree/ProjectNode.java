/*
 * Wraps one tree node so Swing drag and drop can carry it inside the same JVM. The static block
 * builds the single data flavor once. getTransferData hands back the wrapped node reference only
 * for that flavor, and the tree asks for the same flavor through getProjectNodeFlavor.
 */
package com.cymeren.framework.project.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.MutableTreeNode;

/**
 * Transferable wrapper for a tree node, used for drag and drop.
 */
public class ProjectNode implements Transferable {

  MutableTreeNode node = null;
  
  static DataFlavor[] dataFlavors = null;

  static {
    dataFlavors = new DataFlavor[1];
    try {
      // A JVM-local object MIME type means the receiver gets the node object itself rather than a
      // serialized copy.
      dataFlavors[0] = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
          + ";class=javax.swing.tree.DefaultMutableTreeNode", "Tree File",
          ProjectNode.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public ProjectNode(MutableTreeNode node) {
    this.node = node;
  }

  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException {
    // Any flavor other than the one built above is refused with the library's standard exception.
    if (!flavor.equals(dataFlavors[0])) {
      throw new UnsupportedFlavorException(flavor);
    }
    return node;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return dataFlavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor.equals(dataFlavors[0])) {
      return true;
    }
    return false;
  }

  public static DataFlavor getProjectNodeFlavor() {
    return dataFlavors[0];
  }
}
