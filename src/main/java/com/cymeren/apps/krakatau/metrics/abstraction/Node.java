package com.cymeren.apps.krakatau.metrics.abstraction;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public abstract class Node extends Symbol implements Serializable, Comparable, TreeNode {
  protected Node theParent;
  boolean isViolating = false;
  Metrics theMetrics;

  public Node(long id, Node theParent) throws SQLException {
    super(id);
    this.theParent = theParent;
  }

  public Node getParentNode() {
    return theParent;
  }

  public abstract boolean isRoot();

  public abstract boolean isLeaf();

  public long getType() {
    return getCategory();
  }

  public String getLongName() {
    return getName();
  }

  public abstract String getQualifiedName();

  /**
  * Compares the names of this node and the one given and returns the difference.
  * @param c A object to compare with this. Note that if it is not a Node, this returns negative 1 and not the
  * difference of class names.
  * @return An integer representing the differenc of the names of a node.
  */
  public int compareTo(Object c) {
    if (c instanceof Node)
      return theName.compareToIgnoreCase( ( (Node) c).getName());
    else
      return -1;
  }

  /**
  * Compares the primary key of this node and the one given and returns true iff they are the same.
  * @param c A object to compare with this. Note that if it is not a Node, this returns false.
  * @return A boolean representing the equality of the primary keys.
  */
  public boolean equals(Object c) {
    if (c instanceof Node)
      return theID == ( (Node) c).theID;
    else
      return false;
  }

  /**
   * Returns the children of the receiver as an <code>Enumeration</code>.
   *
   * @return an <code>Enumeration</code> object that returns the receivers
   *          children
   */
  public abstract Enumeration children();

  /**
   * Returns true if the receiver allows children.
   *
   * @return true if the receiver allows children, false otherwise
   */
  public abstract boolean getAllowsChildren();
  /**
   * Returns the index of the specified child in this node's child array.
   *
   * @param node     the <code>TreeNode</code> to search for
   * @return the index of <code>node</code> in this node's child array,
   *          or
   *          <code>-1</code> if <code>node</code> is not a child of
   *          this node
   */
  public abstract int getIndex(TreeNode node);

  /**
  * <p>Returns the parent <code>TreeNode</code> of the receiver.
  *
  * @return the parent <code>TreeNode</code> of the receiver
  */
  public abstract TreeNode getParent();

  /**
   * <p>Returns the number of children <code>TreeNode</code>s
   * the receiver contains.
   *
   * @return the number of children <code>TreeNode</code>s the receiver
   *          contains
   */
  public abstract int getChildCount();

  /**
  * <p>Returns the child <code>TreeNode</code> at index
  * <code>childIndex</code>.
  *
  * @param childIndex  an index into this node's child array
  * @exception   ArrayIndexOutOfBoundsException      if <code>childIndex</code>
  *          is out of bounds
  */
  public abstract TreeNode getChildAt(int childIndex);
}
