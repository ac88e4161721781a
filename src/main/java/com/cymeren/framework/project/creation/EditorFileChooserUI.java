package com.cymeren.framework.project.creation;

import com.cymeren.framework.information.fileListModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * A file chooser UI with a list of chosen files on its right-hand side.
 * Several files (or directories, whose matching files are taken) can be
 * selected and put into the list with "Add" or by approving them; "Remove"
 * takes the selected entries out of the list again.
 */
public class EditorFileChooserUI extends MetalFileChooserUI {
   private fileListModel theListModel = new fileListModel();
   private JList theFileList;
   private ActionListener theApproveListener;

   public EditorFileChooserUI(JFileChooser filechooser) {
      super(filechooser);
   } // end constructor

   public static ComponentUI createUI(JComponent c) {
      return new EditorFileChooserUI((JFileChooser)c);
   } // end createUI()

   public void installUI(JComponent c) {
      JFileChooser fc = (JFileChooser)c;
      fc.setMultiSelectionEnabled(true);
      theListModel.setFileChooser(fc);
      super.installUI(c);
   } // end installUI()

   public void installComponents(JFileChooser fc) {
      super.installComponents(fc);

      theFileList = new JList(theListModel);
      JScrollPane listScrollPane = new JScrollPane(theFileList);
      // fixed width; the height follows the chooser's own file list
      listScrollPane.setPreferredSize(new Dimension(DefaultProjectCreationDialog.LIST_WIDTH, 0));

      JButton addButton = new JButton("Add");
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addSelectedFiles();
         }
      });
      JButton removeButton = new JButton("Remove");
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            theListModel.removeListOfFiles(theFileList.getSelectedIndices());
         }
      });

      JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
      buttonPanel.add(addButton);
      buttonPanel.add(removeButton);

      JPanel listPanel = new JPanel(new BorderLayout(0, 5));
      listPanel.setBorder(new EmptyBorder(0, 11, 0, 0));
      listPanel.add(new JLabel("Chosen Files:"), BorderLayout.NORTH);
      listPanel.add(listScrollPane, BorderLayout.CENTER);
      listPanel.add(buttonPanel, BorderLayout.SOUTH);

      getAccessoryPanel().add(listPanel, BorderLayout.EAST);
   } // end installComponents()

   protected void installListeners(JFileChooser fc) {
      super.installListeners(fc);
      theApproveListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
               addSelectedFiles();
            }
         }
      };
      fc.addActionListener(theApproveListener);
   } // end installListeners()

   protected void uninstallListeners(JFileChooser fc) {
      fc.removeActionListener(theApproveListener);
      super.uninstallListeners(fc);
   } // end uninstallListeners()

   /**
    * Puts the files selected in the chooser into the right-hand list.
    */
   protected void addSelectedFiles() {
      JFileChooser fc = getFileChooser();
      File[] files = fc.getSelectedFiles();
      if (files.length == 0 && fc.getSelectedFile() != null) {
         files = new File[] { fc.getSelectedFile() };
      }
      theListModel.addListOfFiles(files);
   } // end addSelectedFiles()

   /**
    * Returns the model of the right-hand list of chosen files.
    */
   public fileListModel getListModel() {
      return theListModel;
   } // end getListModel()
} // class EditorFileChooserUI
