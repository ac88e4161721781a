/*
 * Runs a multi-page Swing wizard that fills a Project. Page 0 takes the destination directory and
 * project name, page 1 the creation method, page 2 the sources for that method, and page 3,
 * reached only on the import path, the projects found in a .dsp or .dsw file. getCurrentView maps
 * the page index to a view; the source and import pages are built on demand and cached.
 * verifyValues checks the page being left and stores what it derives in fields (projectFile,
 * filenames, baseDir, importType). Later pages and finish read those fields, and finish writes
 * them into the shared project before disposing the dialog.
 */
package com.cymeren.framework.project.creation;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DefaultProjectCreationDialog extends ProjectCreationDialog {
   public static final String DIRECTORY_TYPE = "DIRECTORY_TYPE";
   public static final String FILES_TYPE = "FILES_TYPE";
   public static final String IMPORT_TYPE = "IMPORT_TYPE";
   public static final String SUBPROJECT_TYPE = "SUBPROJECT_TYPE";
   /**
    * These four values serve two roles: the page index returned by getCurrentViewIndex, and the
    * kind of source view recorded in oldIncludeViewType.
    */
   protected static final int DIRECTORY = 0;
   protected static final int FILES = 1;
   protected static final int IMPORT = 2;
   protected static final int SUBPROJECT = 3;
   /**
    * Kinds of cached import view, kept in oldImportViewType, and the import formats kept in
    * importType. SELECT_FILE has the same value as SUBPROJECT, but the two are never compared with
    * each other.
    */
   protected static final int SELECT_FILE = 3;
   protected static final int SELECT_PROJECTS = 4;
   protected static final int PROJECT_IMPORT = 5;
   protected static final int WORKSPACE_IMPORT = 6;
   public static final int LIST_WIDTH = 150;
   public static final int LIST_HEIGHT = 200;
   protected int currentViewNumber = 0;
   /**
    * Stays -1 until verifyValues accepts a .dsp or .dsw file on page 2. With -1, the project list
    * on page 3 is built empty.
    */
   protected int importType = -1;
   protected ProjectCreationView[] defaultPCDViews;
   /**
    * Holds a single cached source view, tagged with oldIncludeViewType. A view is reused only
    * while the method chosen on page 1 still matches the tag.
    */
   protected ProjectCreationView oldIncludeView;
   protected int oldIncludeViewType = -1;
   protected ProjectCreationView oldImportView;
   protected int oldImportViewType = -1;
   protected int includeViewType;
   protected ButtonGroup projectCreationType;
   protected JCheckBox includeSubFolders;
   protected JFileChooser fileChooser;
   protected JTextField dirName;
   protected JTextField projectDirName;
   protected JTextField projectName;
   protected JTextField importFilename;
   protected File projectFile;
   protected JList configurations;
   /**
    * The field is static, so every instance shares it, and each constructor overwrites it with the
    * project it is given.
    */
   protected static Project project;
   protected boolean theAllowSubprojects = true;
   /**
    * Holds absolute path strings from getFilenames, or the list returned by the custom chooser
    * UI's model. finish adds them to the project.
    */
   protected Vector filenames = new Vector();
   protected File baseDir;
   /**
    * Set to true by finish and reset by each showProjectCreationDialog call. The static methods
    * return based on the project's contents, not on this flag.
    */
   protected static boolean finished = false;
   protected ImportProject importProject = new ImportProject();
   protected static boolean theChooserUIChanged;
   /**
    * Holds the FileChooserUI default saved before the temporary swap in createIncludeView, so it
    * can be restored once the chooser has been built.
    */
   protected static Object defaultChooserUI;

   public DefaultProjectCreationDialog(Project newProject) {
      super("Create New Project...", 3);
      // The project must be stored, and theAllowSubprojects set in the other constructor, before
      // createViews runs, because the page builders read these fields.
      project = newProject;
      createViews();
   } // end constructor

   public DefaultProjectCreationDialog(Project newProject, JFrame owner, boolean allowSubprojects) {
      super(owner, "Create New Project...", 3);
      project = newProject;
      theAllowSubprojects = allowSubprojects;
      createViews();
   } // end constructor

   /**
    * Builds page 0. The 6-row grid holds, in order: directory label, directory field, browse row,
    * spacer, name label and name field. projectDirName and projectName are the fields verifyValues
    * reads.
    */
   protected ProjectCreationView createProjectNameView() {
      String text = "<H2>Project Name:</H2>";
      text += "<p>Please select the desired directory and the project name.";
      JPanel theMainPanel = new JPanel();
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      JLabel projectDirLabel = new JLabel("Destination Directory:");
      JLabel projectNameLabel = new JLabel("Project Name:");
      JPanel labelPanel = new JPanel();
      labelPanel.setLayout(new GridLayout(6, 1));
      JPanel projectDirLabelPanel = new JPanel(new GridLayout(1, 2));
      JPanel projectDirNamePanel = new JPanel(new GridLayout(1, 1));
      JPanel projectDirBrowsePanel = new JPanel(new GridLayout(1, 2));
      projectDirName = new JTextField();
      projectName = new JTextField();
      projectDirLabelPanel.add(projectDirLabel);
      projectDirNamePanel.add(projectDirName);
      // The empty panel fills the first of the two grid cells, so the Browse button sits in the
      // right half of the row.
      projectDirBrowsePanel.add(new JPanel());
      JButton dirBrowse = new JButton("Browse...");
      dirBrowse.addActionListener(new Browse(projectDirName, FileChooserFactory.PROJECT_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY));
      projectDirBrowsePanel.add(dirBrowse);
      labelPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      labelPanel.add(projectDirLabelPanel);
      labelPanel.add(projectDirNamePanel);
      labelPanel.add(projectDirBrowsePanel);
      labelPanel.add(new JPanel());
      labelPanel.add(projectNameLabel);
      labelPanel.add(projectName);
      panel.add(labelPanel);
      theMainPanel.add(panel);
      return new ProjectCreationView(text, theMainPanel);
   } // end createProjectNameView()

   /**
    * Builds page 1, a radio group whose selected action command later picks the page-2 view in
    * getCurrentView.
    */
   protected ProjectCreationView createProjectCreationType() {
      String text = "<H2>Project Creation:</H2>";
      text += "<p>Use this dialog to create a new project.";
      text += "<p>Please choose the options you require and click \"Next\" to proceed.";
      JPanel theMainPanel = new JPanel();
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      JPanel radioPanel = new JPanel();
      radioPanel.setLayout(new GridLayout(6, 1));
      projectCreationType = new ButtonGroup();
      JRadioButton dirTypeButton = new JRadioButton("Select Directory", true);
      dirTypeButton.setActionCommand(DIRECTORY_TYPE);
      JRadioButton filesTypeButton = new JRadioButton("Select Files");
      filesTypeButton.setActionCommand(FILES_TYPE);
      JRadioButton importTypeButton = new JRadioButton("Import Project");
      importTypeButton.setActionCommand(IMPORT_TYPE);
      JRadioButton subProjectTypeButton = new JRadioButton("Select Directory (Subprojects)");
      subProjectTypeButton.setActionCommand(SUBPROJECT_TYPE);
      // When subprojects are allowed, the subproject button is selected and added to the group
      // before the directory button. ButtonGroup.add deselects a newly added button if the group
      // already has a selection, so the directory button's initial selected state is dropped and
      // subproject stays chosen. When subprojects are not allowed, the subproject button is left
      // out of both the group and the panel.
      if (theAllowSubprojects) {
         subProjectTypeButton.setSelected(true);
         projectCreationType.add(subProjectTypeButton);
      } else {
         dirTypeButton.setSelected(true);
      }
      projectCreationType.add(dirTypeButton);
      projectCreationType.add(filesTypeButton);
      projectCreationType.add(importTypeButton);
      radioPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      radioPanel.add(new JLabel("Method of Project Creation:"));
      radioPanel.add(new JPanel());
      if (theAllowSubprojects) {
         radioPanel.add(subProjectTypeButton);
      }
      radioPanel.add(dirTypeButton);
      radioPanel.add(filesTypeButton);
      radioPanel.add(importTypeButton);
      panel.add(radioPanel);
      theMainPanel.add(panel);
      return new ProjectCreationView(text, theMainPanel);
   } // end createProjectCreationType()

   /**
    * Builds the import pages according to the current page index: index 2 gives the file-entry
    * page and index 3 gives the project list. Only one import view is cached, so moving between
    * these two pages rebuilds the other one, including a new, empty importFilename field.
    */
   protected ProjectCreationView createImportView() {
      // Passes 4 to setNoOfViews, where the source path passes 3. This matches the extra
      // project-selection page that only the import path has.
      setNoOfViews(4);
      JPanel panel;
      JPanel projectPanel;
      JPanel jpBrowse;
      JPanel mainPanel;
      JButton browse;
      JPanel jplabel;
      JPanel jpname;
      String text;
      JLabel theFileLabel;
      switch (getCurrentViewIndex()) {
         case SUBPROJECT:
            if (oldImportViewType == SELECT_PROJECTS && oldImportView != null) {
               return oldImportView;
            } // end if
            text = "<H2>Select Projects:</H2>";
            text += "<p>Please select the projects to import.";
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            Vector v = new Vector();
            try {
               // importType was set by verifyValues from the file's extension. .dsp files are
               // searched for configurations, and .dsw files are listed for their projects.
               switch (importType) {
                  case PROJECT_IMPORT:
                     v = importProject.findDSPConfigurations(importFilename.getText());
                     break;
                  case WORKSPACE_IMPORT:
                     v = importProject.getProjects(importFilename.getText());
                     break;
                  default:
                     break;
               } // end switch
            } catch (Exception e) {
               JOptionPane.showMessageDialog(this, "The file could not be read: " + e.getMessage(), "Import Failed", JOptionPane.WARNING_MESSAGE);
            } // end catch
            panel.add(new JLabel("Available Projects:"));
            // The list is stored in configurations because verifyValues for page 3 and finish both
            // read its selection.
            configurations = new JList(v);
            JScrollPane projectsList = new JScrollPane(configurations);

            System.err.println("here");
            panel.add(projectsList);
            oldImportViewType = SELECT_PROJECTS;
            oldImportView = new ProjectCreationView(text, panel);
            return oldImportView;
         case IMPORT:
            if (oldImportViewType == SELECT_FILE && oldImportView != null) {
               return oldImportView;
            } // end if
            text = "<H2>Import File:</H2>";
            text += "<p>Please input the Visual Studio Workspace/project file that you would like to import.";
            panel = new JPanel();
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            theFileLabel = new JLabel("File:");
            jplabel = new JPanel(new GridLayout(5, 1));
            projectPanel = new JPanel(new GridLayout(1, 2));
            jpname = new JPanel(new GridLayout(1, 1));
            jpBrowse = new JPanel(new GridLayout(1, 2));
            // A new text field is created each time this page is rebuilt. The Browse listener and
            // verifyValues then refer to that new field.
            importFilename = new JTextField();
            projectPanel.add(theFileLabel);
            jpname.add(importFilename);
            jpBrowse.add(new JPanel());
            browse = new JButton("Browse...");
            browse.addActionListener(new Browse(importFilename, FileChooserFactory.IMPORT_DIALOG_ID, JFileChooser.FILES_AND_DIRECTORIES));
            jpBrowse.add(browse);
            jplabel.setBorder(new EmptyBorder(10, 10, 10, 10));
            jplabel.add(projectPanel);
            jplabel.add(jpname);
            jplabel.add(jpBrowse);
            mainPanel.add(jplabel);
            panel.add(mainPanel);
            oldImportViewType = SELECT_FILE;
            oldImportView = new ProjectCreationView(text, panel);
            return oldImportView;
         default:
            break;
      } // end switch
      return new ProjectCreationView(new JPanel());
   } // end createImportView()

   /**
    * Builds page 2 from the action command chosen on page 1. The directory, subproject and files
    * views are cached in oldIncludeView and are reused only when the same kind is requested again.
    * Any other command yields an empty view.
    */
   protected ProjectCreationView createIncludeView(String type) {
      setNoOfViews(3);
      JPanel panel;
      JPanel mainPanel;
      JPanel projectPanel;
      JPanel jpBrowse;
      JPanel jplabel;
      JPanel jpname;
      String text;
      JLabel projectDirLabel;
      JButton dirBrowse;
      if (type.equals(DIRECTORY_TYPE)) {
         if (oldIncludeViewType == DIRECTORY && oldIncludeView != null) {
            return oldIncludeView;
         }
         text = "<H2>Source Directory:</H2>";
         text += "<p>This method of project creation allows you to add all the relevent files in the selected directory.";
         panel = new JPanel();
         mainPanel = new JPanel();
         mainPanel.setLayout(new BorderLayout());
         projectDirLabel = new JLabel("Source Directory:");
         jplabel = new JPanel(new GridLayout(5, 1));
         projectPanel = new JPanel(new GridLayout(1, 2));
         jpname = new JPanel(new GridLayout(1, 1));
         jpBrowse = new JPanel(new GridLayout(1, 2));
         // dirName is shared by the directory and subproject views. Whichever view was built last
         // owns the field that verifyValues reads.
         dirName = new JTextField();
         projectPanel.add(projectDirLabel);
         jpname.add(dirName);
         jpBrowse.add(new JPanel());
         dirBrowse = new JButton("Browse...");
         dirBrowse.addActionListener(new Browse(dirName, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY));
         jpBrowse.add(dirBrowse);
         // The checkbox starts checked, so by default getFilenames descends into subdirectories.
         includeSubFolders = new JCheckBox("Recursively include sub-folders", true);
         jplabel.setBorder(new EmptyBorder(10, 10, 10, 10));
         jplabel.add(projectPanel);
         jplabel.add(jpname);
         jplabel.add(jpBrowse);
         jplabel.add(new JPanel());
         jplabel.add(includeSubFolders);
         mainPanel.add(jplabel);
         panel.add(mainPanel);
         oldIncludeViewType = DIRECTORY;
         oldIncludeView = new ProjectCreationView(text, panel);
         return oldIncludeView;
      } else if (type.equals(SUBPROJECT_TYPE)) {
         if (oldIncludeViewType == SUBPROJECT && oldIncludeView != null) {
            return oldIncludeView;
         }
         text = "<H2>Source Directory:</H2>";
         text += "<p>This method of project creation allows you to map the selected directory structure to a project heirarchy.";
         text += "</p><p>A sub-project will be created for each directory and the files within that directory will be added to the sub-project.</p>";
         panel = new JPanel();
         mainPanel = new JPanel();
         mainPanel.setLayout(new BorderLayout());
         projectDirLabel = new JLabel("Source Directory:");
         jplabel = new JPanel(new GridLayout(5, 1));
         projectPanel = new JPanel(new GridLayout(1, 2));
         jpname = new JPanel(new GridLayout(1, 1));
         jpBrowse = new JPanel(new GridLayout(1, 2));
         dirName = new JTextField();
         projectPanel.add(projectDirLabel);
         jpname.add(dirName);
         jpBrowse.add(new JPanel());
         dirBrowse = new JButton("Browse...");
         dirBrowse.addActionListener(new Browse(dirName, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY));
         jpBrowse.add(dirBrowse);
         jplabel.setBorder(new EmptyBorder(10, 10, 10, 10));
         jplabel.add(projectPanel);
         jplabel.add(jpname);
         jplabel.add(jpBrowse);
         jplabel.add(new JPanel());
         mainPanel.add(jplabel);
         panel.add(mainPanel);
         oldIncludeViewType = SUBPROJECT;
         oldIncludeView = new ProjectCreationView(text, panel);
         return oldIncludeView;
      } else if (type.equals(FILES_TYPE)) {
         if (oldIncludeViewType == FILES && oldIncludeView != null) {
            return oldIncludeView;
         }
         // Swaps the FileChooserUI default for EditorFileChooserUI so the JFileChooser created
         // below picks it up when it is constructed. The Class object is stored under its name
         // because UIDefaults looks there first when resolving a UI class. verifyValues depends on
         // this swap, since it casts the chooser's UI to EditorFileChooserUI.
         try {
            defaultChooserUI = UIManager.get("FileChooserUI");
            theChooserUIChanged = true;
            String aClass = "com.cymeren.framework.project.creation.EditorFileChooserUI";
            UIManager.put("FileChooserUI", aClass);
            UIManager.put(aClass, Class.forName(aClass));
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         }
         panel = new JPanel();
         mainPanel = new JPanel();
         mainPanel.setLayout(new BorderLayout());
         fileChooser = new JFileChooser();
         // The saved default is restored right after construction, so only this chooser uses the
         // custom UI.
         UIManager.put("FileChooserUI", defaultChooserUI);
         fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
         fileChooser.setFileFilter(ApplicationInformation.getFileFilter());
         mainPanel.add(fileChooser);
         panel.add(mainPanel);
         oldIncludeViewType = FILES;
         oldIncludeView = new ProjectCreationView(panel);
         return oldIncludeView;
      } else if (type.equals(IMPORT_TYPE)) {
         // oldIncludeView is not set here. Caching for the import path is handled by
         // createImportView's own slot, which builds the file page because the current index is 2.
         oldIncludeViewType = IMPORT;
         return createImportView();
      }
      return new ProjectCreationView(new JPanel());
   } // end createIncludeView()

   /**
    * Page 0 and page 1 come from the prebuilt array. Page 2 depends on the current radio
    * selection, and page 3 is the import project list. Any other index gives null.
    */
   public ProjectCreationView getCurrentView() {
      switch (getCurrentViewIndex()) {
         case DIRECTORY:
            return defaultPCDViews[0];
         case FILES:
            return defaultPCDViews[1];
         case IMPORT:
            return createIncludeView(projectCreationType.getSelection().getActionCommand());
         case SUBPROJECT:
            return createImportView();
         default:
            return null;
      } // end switch
   } // end getCurrentView()

   protected void createViews() {
      // Only slots 0 and 1 are filled. Page 2 and page 3 are built on demand by getCurrentView.
      defaultPCDViews = new ProjectCreationView[3];
      defaultPCDViews[0] = createProjectNameView();
      defaultPCDViews[1] = createProjectCreationType();
      updateDialog();
   } // end createViews()

   /**
    * Collects the absolute paths of the files that the filter lets into each listing. A missing
    * path, a non-directory path or a failed listing (null) gives an empty Vector. Subdirectories
    * are entered only if the filter admits them and recursive is true. For example, with a.c and
    * sub/b.c under the directory, recursive=true gives both paths and recursive=false gives only
    * a.c.
    */
   protected Vector getFilenames(File sourceDir, ExtensionFileFilter filter, boolean recursive) {
      if (!sourceDir.exists()) {
         return new Vector();
      } else if (!sourceDir.isDirectory()) {
         return new Vector();
      }
      File[] entries = sourceDir.listFiles(filter);
      Vector v = new Vector();
      if (entries == null) {
         return v;
      }
      for (int i = 0; i < entries.length; i++) {
         if (entries[i].isDirectory()) {
            if (recursive) {
               v.addAll(getFilenames(entries[i], filter, recursive));
            }
         } else {
            v.addElement(entries[i].getAbsolutePath());
         }
      }
      return v;
   } // end getFilenames()

   /**
    * Acts as a presence test rather than a count. It returns 1 as soon as any admitted file is
    * seen, directly or in a subdirectory, and 0 otherwise, so the result is always 0 or 1.
    */
   protected long checkForFiles(File sourceDir, ExtensionFileFilter filter) {
      if (!sourceDir.exists()) {
         return 0;
      } else if (!sourceDir.isDirectory()) {
         return 0;
      }
      File[] entries = sourceDir.listFiles(filter);
      long count = 0;
      if (entries == null) {
         return count;
      }
      for (int i = 0; i < entries.length; i++) {
         if (entries[i].isDirectory()) {
            count += checkForFiles(entries[i], filter);
            if (count > 0) {
               /* if there is at least one file
                * return (just to save time)
                */
               return count;
            } // end if
         } else {
            return 1;
         } // end else
      } // end for
      return count;
   } // end checkForFiles()

   /**
    * Validates the page being left, keyed on the current index. Page 0 resolves projectFile, page
    * 2 fills filenames, baseDir or importType depending on oldIncludeViewType, and page 3 requires
    * a selected configuration. Each rejection shows a warning and returns false.
    */
   public boolean verifyValues() {
      switch (getCurrentViewIndex()) {
         case DIRECTORY:
            if (projectDirName.getText().length() == 0) {
               JOptionPane.showMessageDialog(this, "Please select the directory for the project.", "No Directory Selected", JOptionPane.WARNING_MESSAGE);
               return false;
            }
            File absoluteDir = new File(projectDirName.getText());
            if (!absoluteDir.exists()) {
               if (JOptionPane.showConfirmDialog(this, "That directory does not exist, create it?.", "Directory Does Not Exist", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                  return false;
               } // end else
               // The result of mkdirs is not checked.
               absoluteDir.mkdirs();
            } // end if
            if (projectName.getText().length() == 0) {
               JOptionPane.showMessageDialog(this, "Please input the project name.", "No Name Given", JOptionPane.WARNING_MESSAGE);
               return false;
            }
            // Adds the project extension when it is missing. For example, "demo" becomes "demo."
            // followed by PROJECT_EXTENSION, while a name that already ends with the extension is
            // kept unchanged.
            String filename = projectName.getText();
            if (!filename.endsWith("." + ApplicationInformation.PROJECT_EXTENSION)) {
               filename = filename + "." + ApplicationInformation.PROJECT_EXTENSION;
            }
            projectFile = new File(absoluteDir, filename);
            if (projectFile.exists() && JOptionPane.showConfirmDialog(this, "That file exists, do you want to overwrite it?.", "File Exist", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
               return false;
            } // end else
            return true;
         case FILES:
            return true;
         case IMPORT:
            // Branches on the kind of source view last built, which records the method chosen on
            // page 1.
            switch (oldIncludeViewType) {
               case DIRECTORY:
                  if (dirName.getText().length() == 0) {
                     JOptionPane.showMessageDialog(this, "Please select the source directory.", "No Directory Selected", JOptionPane.WARNING_MESSAGE);
                     return false;
                  }
                  File sourceDir = new File(dirName.getText());
                  if (!sourceDir.exists()) {
                     JOptionPane.showMessageDialog(this, "That directory does not exist.", "Directory Does Not Exist", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  if (!sourceDir.isDirectory()) {
                     JOptionPane.showMessageDialog(this, "The chosen path is not a directory.", "Not a Directory", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  filenames = getFilenames(sourceDir, ApplicationInformation.getFileFilter(), includeSubFolders.isSelected());
                  if (filenames.size() == 0) {
                     JOptionPane.showMessageDialog(this, "No Files added.", "No Files", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  return true;
               case FILES:
                  if (fileChooser != null) {
                     // Reads the selection from the custom UI's list model. If no chooser was ever
                     // built, the page is accepted without any files.
                     filenames = ((EditorFileChooserUI)fileChooser.getUI()).getListModel().getFilenames();
                     if (filenames.size() == 0) {
                        JOptionPane.showMessageDialog(this, "No Files added.", "No Files", JOptionPane.WARNING_MESSAGE);
                        return false;
                     } // end if
                  }
                  return true;
               case IMPORT:
                  if (importFilename.getText().length() == 0) {
                     JOptionPane.showMessageDialog(this, "Please select the file to import.", "No File Selected", JOptionPane.WARNING_MESSAGE);
                     return false;
                  }
                  File file = new File(importFilename.getText());
                  if (!file.exists()) {
                     JOptionPane.showMessageDialog(this, "That file does not exist.", "File Does Not Exist", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  String importName = importFilename.getText();
                  // The extension check ignores case, so "X.DSW" counts as a workspace import. The
                  // chosen importType decides how page 3 reads the file.
                  if (importName.toLowerCase().endsWith(".dsp")) {
                     importType = PROJECT_IMPORT;
                  } else if (importName.toLowerCase().endsWith(".dsw")) {
                     importType = WORKSPACE_IMPORT;
                  } else {
                     JOptionPane.showMessageDialog(this, "Invalid import file.", "Invalid File", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end else
                  return true;
               case SUBPROJECT:
                  // baseDir is cleared first, so a rejected directory is not left in place for
                  // finish to use.
                  baseDir = null;
                  if (dirName.getText().length() == 0) {
                     JOptionPane.showMessageDialog(this, "Please select the source directory.", "No Directory Selected", JOptionPane.WARNING_MESSAGE);
                     return false;
                  }
                  baseDir = new File(dirName.getText());
                  if (!baseDir.exists()) {
                     JOptionPane.showMessageDialog(this, "That directory does not exist.", "Directory Does Not Exist", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  if (!baseDir.isDirectory()) {
                     JOptionPane.showMessageDialog(this, "The chosen path is not a directory.", "Not a Directory", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  long examineResult = checkForFiles(baseDir, ApplicationInformation.getFileFilter());
                  if (examineResult == 0) {
                     JOptionPane.showMessageDialog(this, "No Files added.", "No Files", JOptionPane.WARNING_MESSAGE);
                     return false;
                  } // end if
                  return true;
            } // end switch
         // Page 3 breaks out to the configuration-selection check below. Inner cases that match
         // nothing also fall through to this point.
         case SUBPROJECT:
            break;
         default:
            return false;
      } // end switch
      if (configurations.getSelectedIndex() == -1) {
         JOptionPane.showMessageDialog(this, "No Selected Configurations.", "Nothing Selected", JOptionPane.WARNING_MESSAGE);
         return false;
      }
      return true;
   } // end verifyValues()

   /**
    * Mirrors a directory tree as nested projects. Each admitted subdirectory gets a child project
    * named after it, which is attached only if the recursion added something to it. Files are
    * added directly to superProject. For example, root with a.c and an empty sub/ gives root the
    * file a.c, no child project, and a return of true. A null dir or a failed listing returns
    * false.
    */
   protected boolean addDirectory(File dir, Project superProject, ExtensionFileFilter filter) {
      if (dir == null) {
         return false;
      }
      boolean added = false;
      File currentFile;
      Project newProject;
      File[] files = dir.listFiles(filter);
      if (files == null) {
         return false;
      }
      for (int i = 0; i < files.length; i++) {
         currentFile = files[i];
         if (currentFile.isDirectory()) {
            newProject = superProject.createProject();
            newProject.setProjectName(currentFile.getName());
            if (addDirectory(currentFile, newProject, filter)) {
               superProject.addProject(newProject);
               added = true;
            }
         } else {
            superProject.addFile(currentFile);
            added = true;
         }
      } // end for
      return added;
   } // end addDirectory()

   /**
    * Uses the state that verifyValues left behind: projectFile from page 0, and filenames, baseDir
    * or the configurations selection from the later pages. The method chosen on page 1, recorded
    * in oldIncludeViewType, picks the branch.
    */
   public void finish() {
      if (oldIncludeViewType == DIRECTORY || oldIncludeViewType == FILES) {
         project.setProjectFile(projectFile);
         for (int i = 0; i < filenames.size(); i++) {
            String filename = (String)filenames.elementAt(i);
            project.addFile(filename);
         } // end for
      } else if (oldIncludeViewType == SUBPROJECT) {
         project.setProjectFile(projectFile);
         addDirectory(baseDir, project, ApplicationInformation.getFileFilter());
      } // end else if
      else if (oldIncludeViewType == IMPORT) {
         System.out.println("Import #1");
         project.setProjectFile(projectFile);
         importProject.setSuperProject(project);
         // Hands the items selected on page 3 to importProject, with the shared project set as
         // their parent.
         importProject.addConfigurationsToProject(configurations.getSelectedValues());
      } // end if
      finished = true;
      dispose();
   } // end finish()

   /**
    * Opens the wizard at 500x350. It returns true only if newProject holds something when show()
    * returns.
    */
   public static boolean showProjectCreationDialog(Project newProject) {
      finished = false;
      DefaultProjectCreationDialog pcd = new DefaultProjectCreationDialog(newProject);
      pcd.setSize(500, 350);
      pcd.show();
      if (newProject.isEmpty()) {
         return false;
      } else {
         return true;
      } // end else
   } // end showProjectCreationDialog()

   public static boolean showProjectCreationDialog(Project newProject, JFrame owner, boolean allowSubprojects) {
      finished = false;
      DefaultProjectCreationDialog pcd = new DefaultProjectCreationDialog(newProject, owner, allowSubprojects);
      pcd.setSize(660, 500);
      if (owner != null) {
         // Reuses loc to hold the centering offsets. For an owner sized 1000x800 at (100,50), the
         // 660x500 dialog gets offsets (170,150) and is placed at (270,200).
         Dimension thisSize = owner.getSize(), loc = pcd.getSize();
         loc.setSize((thisSize.width - loc.width) / 2, (thisSize.height - loc.height) / 2);
         pcd.setLocation(owner.getX() + loc.width, owner.getY() + loc.height);
      } // end if
      pcd.show();
      if (newProject.isEmpty()) {
         return false;
      } else {
         return true;
      } // end else
   } // end showProjectCreationDialog()
}
