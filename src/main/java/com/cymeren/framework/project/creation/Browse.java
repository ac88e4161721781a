/*
 * Fills a text component with a file path picked in a file chooser that opens when the component's
 * attached action fires; the chooser comes from FileChooserFactory under the given dialog ID.
 */
package com.cymeren.framework.project.creation;

import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class Browse implements ActionListener {
   private JTextComponent source;
   /**
    * A value of -1 means no selection mode is set here, so the chooser keeps whatever mode the
    * factory gave it.
    */
   private int type = -1;
   private String theDialogID;

   public Browse(JTextComponent source, String theDialogID) {
      this.source = source;
      this.theDialogID = theDialogID;
   } // end constructor

   public Browse(JTextComponent source, String theDialogID, int type) {
      this.source = source;
      this.theDialogID = theDialogID;
      this.type = type;
   } // end constructor

   public void actionPerformed(ActionEvent e) {
      // Putting null removes any FileChooserUI override, so the chooser uses the look and feel's
      // own UI.
      UIManager.put("FileChooserUI", null);
      JFileChooser fileChooser = FileChooserFactory.getFileChooser(theDialogID, JFileChooser.OPEN_DIALOG, type);
      if (type != -1) {
         fileChooser.setFileSelectionMode(type);
      }
      File selectedFile = fileChooser.getSelectedFile();
      if (selectedFile != null) {
         // If the chooser starts with a directory selected, it opens inside that directory instead
         // of selecting it.
         if (selectedFile.isDirectory()) {
            fileChooser.setCurrentDirectory(selectedFile);
            fileChooser.setSelectedFile(null);
         }
      }
      int returnVal = fileChooser.showOpenDialog(source);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         source.setText(fileChooser.getSelectedFile().getAbsolutePath());
      } else if (fileChooser.getSelectedFile() != null) {
         source.setText(fileChooser.getSelectedFile().getAbsolutePath());
      }
   } // actionPerformed()
} // class Browse
