/*
 * Mouse listener that drives the project tree's context menu and choice of current project. A
 * right click builds a popup for the clicked node. Each item is wired to a PopupListener bound to
 * that node, whose actionPerformed dispatches on the command string to add files, add a
 * directory's files, add a subproject, toggle disabled state, delete selected items or remove a
 * project. Each add or toggle reloads the model and re-expands the affected project. A left click
 * makes the clicked project, or the component just above a clicked file, current.
 * theAllowSubprojects hides the subproject and disable items.
 */
package com.cymeren.framework.project.tree;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  A Mouselistener for a tree
 */
public class ProjectTreeListener 
    implements MouseListener {

	public JTree sourceTree;
	public DefaultTreeModel treeModel;
	
	public ProjectHandler projectHandler;
  
	/**
	 *  Constructor
	 *
	 * @param  sourceTree  The tree this class will be listening to.
	 */
  public ProjectTreeListener(Frame theContainerFrame, 
                             JTree sourceTree, 
                             DefaultTreeModel treeModel, 
                             ProjectHandler projectHandler,
                             boolean theAllowSubprojects) {
		this.sourceTree = sourceTree;
		this.treeModel = treeModel;
		this.projectHandler = projectHandler;
    this.theContainerFrame = theContainerFrame;
    this.theAllowSubprojects = theAllowSubprojects;
	}

  /**
   * The constructor overwrites this default. When false, the popup leaves out Add Subproject and
   * the Disable/Enable item.
   */
  protected boolean    theAllowSubprojects = true;
  
  /**
   * Owner for the confirmation dialogs shown by Delete and Remove.
   */
  protected Frame      theContainerFrame;
	
  /**
   * Walks up from the path's parent until a Project component appears, so the node's own last
   * component is never returned. Example: root/P/Sub/file gives Sub.
   */
  protected Project getParentProject(TreePath path) {
		TreePath parentPath = path.getParentPath();
		while (!(parentPath.getLastPathComponent() instanceof Project)) {
			parentPath = parentPath.getParentPath();
		}
		return (Project)parentPath.getLastPathComponent();
	}

  public JTree getSourceTree() { return sourceTree; }
  
	/**
	 * Command strings link each menu item to a branch of PopupListener.actionPerformed; the values
	 * only need to differ from one another.
	 */
	public static final String ADD_FILES_COMMAND = "ADD_FILES_COMM";
	public static final String ADD_DIR_COMMAND = "ADD_DIR_COMM";
	public static final String ADD_SUB_COMMAND = "ADD_SUB_COMM";
	public static final String DISABLE_COMMAND = "DISABLE_COMM";
	public static final String DELETE_COMMAND = "DELETE_COMM";
	public static final String REMOVE_COMMAND = "REMOVE_COMM";

	
/**
 *  Handles the commands of the tree's popup menu.
 */
class PopupListener implements ActionListener {
	/**
	 * Node the popup was opened on. Commands act on it if it is a project, otherwise on its
	 * parent.
	 */
	private MutableTreeNode source;
	private DefaultTreeModel treeModel;
	private JTree sourceTree;
	/**
	 * Set by useStartDirectory, then given to a file chooser as its first directory.
	 */
	private File theStartDir;

  public PopupListener(MutableTreeNode source, JTree sourceTree, DefaultTreeModel treeModel) {
			this.source = source;
			this.sourceTree = sourceTree;
			this.treeModel = treeModel;
		}

    /**
     * Returns the absolute paths of the files in a directory
     * as a vector, recursing into subdirectories if recurse is set.
     */
  Vector getFilenames(File dir, ExtensionFileFilter f, boolean recurse) {
			// A missing path, a non-directory, or a listing that returns null all give an empty
			// vector instead of an error.
			if (!dir.exists())
				return new Vector();
			if (!dir.isDirectory())
				return new Vector();
			// The filter is applied to subdirectories too, so recursion only enters directories
			// the filter accepts. Directories themselves are never added, only file paths.
			File[] entries = dir.listFiles(f);
			if (entries == null)
				return new Vector();
			Vector toReturn = new Vector();
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isDirectory()) {
					if (recurse) {
						toReturn.addAll(getFilenames(entries[i], f, recurse));
					}
				}
				else {
					toReturn.addElement(entries[i].getAbsolutePath());
				}
			}
			return toReturn;
		}

    /**
     * Adds the files of a directory to the project, creating subprojects
     * for subdirectories. Returns whether anything was added.
     */
  protected boolean addDirectory(File dir,
                                 Project parent,
                                 ExtensionFileFilter f) {
            // Each subdirectory gets a new subproject, but it is attached only if recursion added
            // something. Example: a directory holding an empty folder and a.txt adds a.txt, drops
            // the empty subproject and returns true.
            if (dir == null)
                return false;            
            boolean toReturn = false;
			File[] entries = dir.listFiles(f);
			if (entries == null)
				return false;
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isDirectory()) {
					Project subProj = parent.createProject();
					subProj.setProjectName(entries[i].getName());
					if (addDirectory(entries[i], subProj, f)) {
						parent.addProject(subProj);
						toReturn = true;
					}
				}
				else {
					parent.addFile(entries[i]);
					toReturn = true;
				}
			}
			return toReturn;
		}

    // determines starting directory based on first file in
    // parent project.
  protected boolean useStartDirectory() {
            Project p;
			// Uses the source if it is a project, else its parent. A first content entry that is a
			// file is replaced by its directory. A project with no files clears theStartDir and
			// returns false.
			if (source instanceof Project) {
				p = (Project)source;
			}
			else {
				p = (Project)source.getParent();
			}
			
			if (p.getFileCount() > 0) {
				theStartDir = (File)p.getContents().elementAt(0);
				if (!theStartDir.isDirectory())
					theStartDir = theStartDir.getParentFile();
				return true;
			}
			theStartDir = null;
			return false;
		}

  protected void removeChildrenAndNode(MutableTreeNode n) {
			// Goes from the last child down, so removing one child does not shift the indexes
			// still to be visited. Descendants go before the node itself.
			for (int i = n.getChildCount() - 1; i >= 0; i--) {
		
				TreeNode node = n.getChildAt(i);
				if (node instanceof MutableTreeNode) {
					removeChildrenAndNode((MutableTreeNode)node);
				}
			}
			treeModel.removeNodeFromParent(n);
		}

      public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(DELETE_COMMAND)) {
                // Any answer but Yes, including closing the dialog, cancels the delete.
                if (JOptionPane.showConfirmDialog(theContainerFrame,
                                                  "Are you sure you want to delete the selected items?",
                                                  "Confirm Delete",
                                                  JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
                                                  
				
				try {
					TreePath[] paths = sourceTree.getSelectionPaths();
					if (paths.length > 0) {
					// Component 0 is the root of the first selected path, and parent is the
					// component just above its last node. Only that parent is reloaded, and nodes
					// are removed only when the root is a Project. Example: root/P/file gives base
					// root and parent P.
					TreeNode base = (TreeNode)paths[0].getPathComponent(0);
					TreeNode parent = (TreeNode)paths[0].
					  getPathComponent(paths[0].getPathCount() - 2);
					if (base instanceof Project) {
						Project p = (Project)base;
						// Marks the root project's files as changed before its nodes are removed.
						p.setFilesChanged(true);
						for (int i = 0; i < paths.length; i++) {
                            treeModel.removeNodeFromParent((MutableTreeNode)paths[i].
                                                           getLastPathComponent());
						}
						treeModel.reload(parent);
					}
					}
				}
				catch (Exception exc) {
					exc.printStackTrace();
				}
			}
            
            else if (command.equals(REMOVE_COMMAND)) {
                // for each, remove from model.
                
                if (source instanceof Project) {
                    Project toRemove = (Project)source;
                    int mbResult;
                    if ((mbResult = JOptionPane.showConfirmDialog(theContainerFrame,
                                                                  "Are you sure you want to remove this project?",
                                                                  "Confirm Remove",
                                                                  JOptionPane.YES_NO_OPTION)) 
                        != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // For a changed project, Yes saves it before removal and No removes it
                    // unsaved. Only Cancel stops the removal, because any other result, closing
                    // the dialog included, differs from CANCEL_OPTION.
                    if (toRemove.hasChanged()) {
                        if ((mbResult = JOptionPane.showConfirmDialog(theContainerFrame,
                                                                      "Save changes to "+toRemove.toString()+".",
                                                                      "Project has changed",
                                                                      JOptionPane.YES_NO_CANCEL_OPTION)) 
                            != JOptionPane.CANCEL_OPTION) {
                            if (mbResult == JOptionPane.YES_OPTION) {
                                projectHandler.saveProject(toRemove);
                            }
                        } else {
                            return;
                        }
                    }
                    
                    // remove from model.
                    treeModel.removeNodeFromParent(source);
                    
                    treeModel.reload(source.getParent());
                }
            }
             
			else if (command.equals(ADD_FILES_COMMAND)) {
				// add a filename to the end of the list.
				TreeNode parent;
				
				// A menu opened on a file adds to the project that holds it. If neither the source
				// nor its parent is a project, nothing happens.
				if (source instanceof Project) {
					parent = source;
				}
				else {
					parent = source.getParent();
				}
				
				if (parent instanceof Project) {
          JFileChooser c = FileChooserFactory.getFileChooser(ADD_FILES_COMMAND,
                                                             JFileChooser.OPEN_DIALOG);
                // Several files can be picked at once, limited by the application's file filter.
                c.setMultiSelectionEnabled(true);
                c.setFileFilter(ApplicationInformation.getFileFilter());
				
				// Starts in the directory of the project's first file, if it has one.
				if (useStartDirectory())
					c.setCurrentDirectory(theStartDir);
				
				int n = c.showOpenDialog(null);
				if (n == JFileChooser.APPROVE_OPTION) {                    
					File[] files = c.getSelectedFiles();
					Project p = (Project)parent;
					for (int j = 0; j < files.length; j++) {
						// Each chosen file is added by its absolute path string.
						p.addFile(files[j].getAbsolutePath());
					}
				}
				// reload tree and expand this location
				treeModel.reload();
				// A full reload can collapse the view, so the path from the root to the project is
				// expanded again.
				TreeNode[] path = treeModel.getPathToRoot(parent);
				sourceTree.expandPath(new TreePath(path));
				}
			}
			
			else if (command.equals(ADD_DIR_COMMAND)) {
				// add the files of a directory to the end of the list.
				TreeNode parent;
				if (source instanceof Project) {
					parent = source;
				}
				else {
					parent = source.getParent();
				}
				
				if (parent instanceof Project) {
					Project p = (Project)parent;
					// Files are marked as changed before the chooser opens.
					p.setFilesChanged(true);
            JFileChooser c = FileChooserFactory.getFileChooser(ADD_DIR_COMMAND,
                                                               JFileChooser.OPEN_DIALOG,
                                                               JFileChooser.DIRECTORIES_ONLY);
            if (useStartDirectory())
              c.setCurrentDirectory(theStartDir);
            int n = c.showOpenDialog(null);
            if (n == JFileChooser.APPROVE_OPTION) {
              // recurse is true, so matching files anywhere under the chosen directory go straight
              // into this project as one flat list, unlike Add Subproject, which mirrors
              // subdirectories as subprojects.
              Vector startfiles = getFilenames(c.getSelectedFile(),
                                               ApplicationInformation.getFileFilter(), 
                                               true);
              for (int j = 0; j < startfiles.size(); j++) {
                p.addFile(startfiles.elementAt(j).toString());
              }
            }
					// reload tree and expand this location
					treeModel.reload();
					TreeNode[] path = treeModel.getPathToRoot(parent);
					sourceTree.expandPath(new TreePath(path));
				}                                 
			}
	
			else if (command.equals(ADD_SUB_COMMAND)) {
				TreeNode parent;
				if (source instanceof Project) {
					parent = source;
				}
				else {
					parent = source.getParent();
				}
				if (parent instanceof Project) {
          JFileChooser c = FileChooserFactory.getFileChooser(ADD_SUB_COMMAND,
                                                             JFileChooser.OPEN_DIALOG,
                                                             JFileChooser.DIRECTORIES_ONLY);
          int n = c.showOpenDialog(null);
          if (n == JFileChooser.APPROVE_OPTION) {
            Project pp = (Project)parent;
            // The new subproject takes the chosen directory's name. It is added only if
            // addDirectory put at least one file into it or into its children.
            Project subproj = pp.createProject();
            subproj.setProjectName(c.getSelectedFile().getName());
            if (addDirectory(c.getSelectedFile(), subproj,
                             ApplicationInformation.getFileFilter())) {  
              pp.addProject(subproj);
            }
          }
					// reload tree and expand this location
					treeModel.reload();
					TreeNode[] parentPath = treeModel.getPathToRoot(parent);
					sourceTree.expandPath(new TreePath(parentPath));
				}
			}
	        else if (command.equals(DISABLE_COMMAND)) {
				// The project (the source itself, or the parent of a file) flips to the opposite
				// of its own disabled state, and disableTree applies that one value throughout its
				// subtree. Example: enabled P with disabled child S leaves both disabled.
				TreeNode parent = source.getParent();
				if (source instanceof Project) {
					parent = source;
				}
				if (parent instanceof Project) {
                    Project p = (Project)parent;
                    disableTree(parent, !p.isDisabled());
                    p.setFilesChanged(true);
                    treeModel.reload();
					TreeNode[] parentPath = treeModel.getPathToRoot(parent);
					sourceTree.expandPath(new TreePath(parentPath));
                }
			}
		}
	}

  /**
   * Enables (or disables) a tree and all subtrees of that tree.
   * 
   * @param  disabled
   * 
   */
  protected void disableTree(TreeNode parent, boolean disabled) {
		// Only Project nodes are changed, but recursion still passes through other nodes to reach
		// projects nested below them.
		if (parent instanceof Project)
			((Project)parent).setDisabled(disabled);
		for (int i = 0; i < parent.getChildCount(); i++) {
			disableTree(parent.getChildAt(i), disabled);
		}
	}

  public JPopupMenu createFilePopupMenu(MutableTreeNode n) {
		JPopupMenu menu = new JPopupMenu();
    String disableText = "Disable";
    boolean hasProject = true;
		// The label reads Enable when the clicked project is disabled, or when a clicked file's
		// parent project is.
		if (n instanceof Project) {
      if (((Project)n).isDisabled())
        disableText = "Enable";
      // A project for which hasProjectFile is true gets a Remove item, which can save it. Every
      // other node gets Delete.
      if (((Project)n).hasProjectFile())
        hasProject = false;
    }
    else {
      // determine parent's disability - must have singular parent
      TreeNode parent = n.getParent();
      if ((parent instanceof Project) && 
          ((Project)parent).isDisabled()) {
        disableText = "Enable";
      }
    }
    // One listener per popup, bound to this node, so each command acts on the node that was
    // right-clicked.
    PopupListener listener = new PopupListener(n, sourceTree, treeModel);
		// create the menu items; each command is handled by the listener

		
		JMenuItem addMenu = new JMenuItem("Add File...");
		addMenu.setActionCommand(ADD_FILES_COMMAND);
		addMenu.addActionListener(listener);
		
		JMenuItem addDirMenu = new JMenuItem("Add Dir...");
		addDirMenu.setActionCommand(ADD_DIR_COMMAND);
		addDirMenu.addActionListener(listener);
		
		JMenuItem addSubMenu = new JMenuItem("Add Subproject...");
		addSubMenu.setActionCommand(ADD_SUB_COMMAND);
		addSubMenu.addActionListener(listener);
    
    JMenuItem disableMenu = new JMenuItem(disableText);
    disableMenu.setActionCommand(DISABLE_COMMAND);
    disableMenu.addActionListener(listener);
		
    JMenuItem deleteMenu;
    if (hasProject) {
		    deleteMenu = new JMenuItem("Delete");
        deleteMenu.setActionCommand(DELETE_COMMAND);
        deleteMenu.addActionListener(listener);
    }
    else {
        deleteMenu = new JMenuItem("Remove");
        deleteMenu.setActionCommand(REMOVE_COMMAND);
        deleteMenu.addActionListener(listener);
    }    
		
		menu.add(addMenu);
		menu.add(addDirMenu);
    // The subproject and disable items appear only when subprojects are allowed.
    if (theAllowSubprojects) {
        menu.add(addSubMenu);
    }
    menu.addSeparator();
    // don't allow disabling if subprojects aren't allowed
    if (theAllowSubprojects) {
        menu.add(disableMenu);
    }
		menu.add(deleteMenu);	
		
		return menu;
	}

  public void mouseClicked(MouseEvent e) {
    // Exact equality means a right click with a modifier key held (for example Shift) matches
    // neither branch and shows no menu.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
      TreePath p = sourceTree.getPathForLocation(e.getX(), e.getY());
      if (p != null) { // ignore clicks outside
        Object o = p.getLastPathComponent();
        if (o instanceof MutableTreeNode) {
          JPopupMenu m = createFilePopupMenu((MutableTreeNode)o);
          m.show(sourceTree, e.getX(), e.getY());
        }
      }
    }
    else if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
        TreePath p = sourceTree.getPathForLocation(e.getX(), e.getY());
        if (p != null) { // ignore clicks outside
            Object o = p.getLastPathComponent();
            if (o instanceof Project) {
                projectHandler.setCurrentProject((Project)o);
            } else {
                // get proper ancestor
                Project parentProj = (Project)p.getPathComponent(p.getPathCount() - 2);
                projectHandler.setCurrentProject(parentProj);
            }
        }
    } 
    // Repaints after every click, whichever branch ran.
    sourceTree.repaint();
  }

  public void mouseEntered(MouseEvent me) {
    }

  public void mouseExited(MouseEvent me) {}
  
  public void mousePressed(MouseEvent me) {
  }

  public void mouseReleased(MouseEvent me) {}
}
