/*
 * Extends the framework's project tree listener so the file popup menu of a PMProject node gains a
 * "Set as old" item. Choosing that item runs a PMListener bound to the clicked node, which hands
 * the node to the handler's setOld and then reloads the tree model from the node's parent so the
 * tree shows the change.
 */
package com.cymeren.apps.pm.project;

import com.cymeren.framework.project.tree.ProjectTreeListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class PMProjectTreeListener extends ProjectTreeListener{

  /**
   * Kept with its PMProject-specific type so setOld can be called; the superclass is given the
   * same object.
   */
  PMProjectHandler projectHandler;

  /**
   * Set as the item's action command, and checked again in actionPerformed before anything runs.
   */
  public static final String SETOLD_COMMAND = "SETOLD_COMM";


  public PMProjectTreeListener(Frame parentFrame, JTree projectTree, DefaultTreeModel treeModel, PMProjectHandler projectHandler, boolean enableRename) {
    super(parentFrame, projectTree, treeModel, projectHandler, enableRename);
    this.projectHandler = projectHandler;
  }

  public JPopupMenu createFilePopupMenu(MutableTreeNode source){
    JPopupMenu fileMenu = super.createFilePopupMenu(source);
    // Nodes of any other type get the base menu unchanged.
    if (source instanceof PMProject){
      fileMenu.addSeparator();
      // add set As old menu item
      JMenuItem oldItem = new JMenuItem("Set as old");
      oldItem.setActionCommand(SETOLD_COMMAND);
      // Each menu build creates a new listener that captures this node, so the action affects the
      // node that was right-clicked.
      oldItem.addActionListener(new PMListener(source, treeModel));
      fileMenu.add(oldItem);
    }
    return fileMenu;
  }



  class PMListener implements ActionListener{

    private MutableTreeNode source;
    private DefaultTreeModel treeModel;

      public PMListener(MutableTreeNode source, DefaultTreeModel treeModel){
        this.source = source;
        this.treeModel = treeModel;
      }


      public void actionPerformed(ActionEvent e){
        String command = e.getActionCommand();
        if (command.equals(SETOLD_COMMAND)){
          if (source instanceof PMProject){
            projectHandler.setOld((PMProject)source);
            // Reloading from the parent, not just the node, refreshes the node along with its
            // siblings.
            treeModel.reload(source.getParent());
          }
        }
      }
    }
}
