package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A tree node that counts its children as soon as it is built but reads their ids from the symbol
 * table only when first asked for one.
 */
public class ContainerNode extends Node {

  /**
  * The children of this node, collected into vectors by type.
  */
  Vector[] contents = new Vector[MetricInformation.ALL_METRICS + 1];
  /**
  * The id of each child, in the order they were read from the database.
  */
  long[] childID;
  /**
  * Whether or not this node allows children or not.
  */
  boolean hasChildren = true;
  /**
  * Has the array {@link childID} been obtained? (Used for lazy instantiation)
  */
  boolean obtained = true;
  /**
  * The number of children this node has.
  */
  int nChildren = 1;

  public ContainerNode(long theID, Node theParent) throws SQLException {
    super(theID, theParent);
    // Cleared so the first getChildAt or getIndex call loads the child ids.
    obtained = false;
    // Counting here lets getChildCount and isLeaf answer without loading ids. Building a node
    // therefore always runs one query.
    obtainNChildren();
  }

  protected void obtainNChildren() throws SQLException {
    ResultSet names = OurSQL.executeQuery("Select count(symID) as countrows From symbol " +
                                            "Where symParentID=" + theID + " and catID<>" + 8);
    if (names.next()) {
      nChildren = names.getInt("countrows");
      // A count of 0 makes this a leaf. If no row comes back, nChildren stays 1 and children stay
      // allowed.
      if (nChildren < 1)
        hasChildren = false;
    }
  }

  protected void obtainChildren() throws SQLException {
    // Ordering by catID and then symID fixes each child's index, which getChildAt and getIndex
    // must agree on.
    String query = "Select catID,symID From symbol Where symParentID=" + theID + " and catID<>" + 8 +
        " " +
        "Group by catID,symID " +
        "Order by catID,symID";
    // The array is sized from the count taken when this node was built.
    childID = new long[nChildren];
    ResultSet names = OurSQL.executeQuery(query);
    int c = 0;
    while (names.next()) {
      childID[c++] = names.getLong("symID");
    }
    obtained = true;
  }

  public boolean isRoot() {
    return false;
  }

  public String getQualifiedSection() {
    return "";
  }

  public Enumeration children() {
    return null;
  }

  public boolean getAllowsChildren() {
    return hasChildren;
  }

  /**
  * <p>Returns the child <code>TreeNode</code> at index
  * <code>childIndex</code>.
  *
  * @param childIndex  an index into this node's child array
  * @exception   ArrayIndexOutOfBoundsException      if <code>childIndex</code>
  *            is out of bounds
  */
  public TreeNode getChildAt(int childIndex) {
    if (!obtained)
      try {
        obtainChildren();
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
      }
    try {
      // Every call builds a fresh node, and so runs a fresh count query. getIndex compares nodes
      // by id, not identity, so it still finds them.
      return new ContainerNode(childID[childIndex], this);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      return null;
    }
  }

  /**
  * <p>Returns the number of children <code>TreeNode</code>s the receiver
  * contains.
  *
  * @return the number of children <code>TreeNode</code>s the receiver
  *          contains
  */
  public int getChildCount() {
    return nChildren;
  }

  /**
  * <p>Returns the index of the specified child in this node's child array.
  *
  * @param node     the <code>TreeNode</code> to search for
  * @return the index of <code>node</code> in this node's child array,
  *          or
  *          <code>-1</code> if <code>node</code> is not a child of
  *          this node
  */
  public int getIndex(TreeNode node) {
    if (!obtained)
      try {
        obtainChildren();
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
      }
    long foundID = -1;

    if (node instanceof Node) {
      long lookingFor = ( (Node) node).theID;

      for (int i = 0; i < childID.length; i++) {
        if (childID[i] == lookingFor)
          return i;
      }
      return -1;
    }
    else
      return -1;
  }

  /**
  * <p>Returns the parent <code>TreeNode</code> of the receiver.
  *
  * @return the parent <code>TreeNode</code> of the receiver
  */
  public TreeNode getParent() {
    return theParent;
  }

  public boolean isLeaf() {
    return !hasChildren;
  }

  public String getQualifiedName() {
    return "";
  }

  /**
  * Adds the node to the end of the children vector of type a.
  * @param n The child to add.
  * @param a The type of the child.
  */
  public void addNode(Node n, int a) {
    // Each type's list is created on first add. getChildren returns null for a type never added,
    // and a must lie in 0..ALL_METRICS.
    if (contents[a] == null) {
      contents[a] = new Vector();
    }
    contents[a].addElement(n);
  }

  public Vector getChildren(int a) {
    return contents[a];
  }

  public Vector[] getContents() {
    return contents;
  }
}
