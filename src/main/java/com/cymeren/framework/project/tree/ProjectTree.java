/*
 * A JTree that lets users drag file nodes onto other projects and keeps track of the current
 * project. The constructor installs a discontiguous selection model whose row mapper is
 * ProjectRowMapper, and registers the tree as its own drop target and drag source. A drag begins
 * in dragGestureRecognized, which stores the origin path in oldPath. drop inserts the node under
 * its new parent through the model, and dragDropEnd then removes it from the old parent if the
 * drop succeeded. Expanding a project path or row also makes it the handler's current project.
 */
package com.cymeren.framework.project.tree;

import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A class dedicated to maintaining the project Tree
 */

public class ProjectTree extends JTree
    implements 
      DropTargetListener, 
      DragSourceListener, 
      DragGestureListener {
  
  DropTarget dropTarget = null;
  DragSource dragSource = null;
  /**
   * Same model passed to super; drops go through it with insertNodeInto and reload so the view is
   * told of each change.
   */
  DefaultTreeModel treeModel = null;
  ProjectHandler projHandler;
  int removedIndex = -1;
  /**
   * Path under the pointer at the last drag gesture; dragDropEnd reads its parent path to find
   * where the dragged node came from.
   */
  TreePath oldPath = null;

  public ProjectTree(DefaultTreeModel m, ProjectHandler projHandler) {
    super(m);

    treeModel = m;
    this.projHandler = projHandler;
    
    // define a selection model here.
    DefaultTreeSelectionModel selection = new DefaultTreeSelectionModel();
    // add a restrict to projects only
    RowMapper mapper = new ProjectRowMapper(this);
    
    // The mapper makes the selection model see row -1 for every selected path except a project
    // when one is among them.
    setSelectionModel(selection);
    selection.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    selection.setRowMapper(mapper);
    
    // The tree is both the component and the listener, so the drop callbacks below receive drops
    // onto it.
    dropTarget = new DropTarget(this, this);
    dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
    dragSource = new DragSource();
    // The recognizer calls dragGestureRecognized on this tree when a drag starts on it.
    dragSource.createDefaultDragGestureRecognizer(this,
        DnDConstants.ACTION_COPY_OR_MOVE, this);
  }
  
  // overridden to keep track of current selected project.
  public void expandPath(TreePath parent) {
    // Opening a project node makes it the handler's current project before the normal expansion
    // runs.
    Object obj = parent.getLastPathComponent();
    if (obj instanceof Project) {
      projHandler.setCurrentProject((Project)obj);
    }
    super.expandPath(parent);
  }
  
  public void expandRow(int row) {
    TreePath parent = getPathForRow(row);
    Object obj = parent.getLastPathComponent();
    if (obj instanceof Project) {
      projHandler.setCurrentProject((Project)obj);
    }
    super.expandRow(row);
  }
  
  public void dragEnter(DropTargetDragEvent dtde) {
    // Drags are accepted anywhere over the tree; the flavor and target are checked only in drop.
    dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
  }

  public void dragExit(DropTargetEvent dte) {
    ;
  }

  public void dragOver(DropTargetDragEvent dtde) {
    dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
  }

  public void drop(DropTargetDropEvent dtde) {
    try {
      Transferable tr = dtde.getTransferable();
      boolean moved = false;
      try {
        // The drop is accepted as a move first. getTransferData then throws
        // UnsupportedFlavorException, caught below, when the data is not a ProjectNode.
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        Object obj = tr.getTransferData(ProjectNode.getProjectNodeFlavor());
        if (obj instanceof MutableTreeNode) {
          MutableTreeNode ptn = (MutableTreeNode) obj;
          // determine which file it goes into...
          TreePath target = getPathForLocation( (int) dtde.getLocation().getX(),
              (int) dtde.getLocation().getY());
          // A drop on empty space gives a null path, so nothing is inserted and the drop completes
          // as failed.
          Object result = (target == null) ? null : target.getLastPathComponent();
          if (result != null) {
            // Dropping onto a plain node puts the dragged node first under that node's parent.
            // Example: file A dropped on file B of project P becomes P's first child, unless A is
            // already under P. A target with no parent refuses the drop.
            if (result instanceof DefaultMutableTreeNode) {
              MutableTreeNode parent = (MutableTreeNode) ( (DefaultMutableTreeNode) result).
                  getParent();
              if ((parent != null) && (parent.getIndex(ptn) == -1)) {
                moved = true;
                treeModel.insertNodeInto(ptn, parent,0);
                treeModel.reload(parent);
              }
              else {
                // don't allow moves to the same level (or above the root)
              }
            }
            else if (result instanceof TreeAwareProject) {
              TreeAwareProject p = (TreeAwareProject) result;
              // Dropping onto a project makes the node its first child, unless the node is already
              // listed there.
              if (p.getIndex(ptn) == -1) {
                treeModel.insertNodeInto(ptn, p, 0);
                moved = true;
                treeModel.reload(p);
              }
              else {
                // already a child of this project.
              }
            }
          }
        }
      }
      catch (UnsupportedFlavorException ufe) {
        ufe.printStackTrace();
      }
      // a refused or unhandled drop is completed as failed, so the source keeps its node
      dtde.dropComplete(moved);
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      dtde.dropComplete(false);
    }
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
    ;
  }

  /**
   * Runs on the drag source after the drop. On success the node is removed from the parent
   * recorded in oldPath and that parent is reloaded.
   */
  public void dragDropEnd(DragSourceDropEvent dsde) {
    if (dsde.getDropSuccess()) {
      // if success, remove item.
      if (oldPath != null) {
        Object obj = oldPath.getLastPathComponent();
        if ( (obj != null) && (obj instanceof MutableTreeNode)) {
          System.err.println("About to remove");
          MutableTreeNode node = (MutableTreeNode) obj;
          // the drop has already given the node its new parent: take it from the old one
          MutableTreeNode parent = (MutableTreeNode) oldPath.getParentPath().getLastPathComponent();
          // Index -1 means the old parent no longer lists the node, so nothing is removed.
          int index = parent.getIndex(node);
          if (index != -1) {
            parent.remove(index);
            treeModel.reload(parent);
          }
        }
      }
    }
    else {
      System.err.println("Unsuccessful.");
    }
  }

  public void dragEnter(DragSourceDragEvent dsde) {
    ;
  }

  public void dragExit(DragSourceEvent dse) {
    ;
  }

  public void dragOver(DragSourceDragEvent dsde) {
    ;
  }

  public void dropActionChanged(DragSourceDragEvent dsde) {
    ;
  }

  /**
   * Records the origin path even when no drag follows. Clicks on empty space and on project nodes
   * start no drag, so projects cannot be moved.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
    oldPath = getPathForLocation( (int) dge.getDragOrigin().getX(),
        (int) dge.getDragOrigin().getY());
    if (oldPath == null) {
      return;
    }
    Object obj = oldPath.getLastPathComponent();
    removedIndex = getRowForPath(oldPath);
    if (obj instanceof Project) {
      return;
    }
    // Wraps the node in a ProjectNode and passes this tree as the drag source listener, so
    // dragDropEnd is called when the drag finishes.
    dragSource.startDrag(dge, DragSource.DefaultMoveDrop, new ProjectNode((MutableTreeNode) obj), this);
  }
}
