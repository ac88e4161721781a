/*
 * Keeps one reusable chooser per string id in a sorted map, creating each on first request, and
 * can save and restore each id's current directory through Java serialization. The one-argument
 * getFileChooser is the base lookup that the other overloads build on: they then set the dialog
 * type and selection mode, and replace the stored chooser through resetFileChooser when it reports
 * a changed layout. A separate single chooser serves the no-argument getter and the static
 * setters. createBrowseButton builds a fresh chooser for each button and wires it through
 * BrowseListener. readFromFile overwrites any stored chooser whose id appears in the file.
 */
package com.cymeren.framework.utilities;

import com.cymeren.framework.widgets.MyJFileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

public class FileChooserFactory
{
    /**
     * Single chooser shared by getFileChooser(), setFileChooserType, setFileSelectionMode and
     * setDefaultExtension, so a setting made by one caller stays in effect for the next.
     */
    private static MyJFileChooser customFileChooser = new MyJFileChooser("Open");
    /**
     * Raw map from id string to MyJFileChooser; being a TreeMap, writeToFile visits ids in sorted
     * key order.
     */
    private static TreeMap theFileChoosers   = new TreeMap();
    
    /**
     * Keys into theFileChoosers, and also the keys written to and read from the history file.
     */
    public final static String PROJECT_DIALOG_ID = "1";
    public final static String SOURCE_DIALOG_ID  = "2";
    public final static String CDF_REPORT_DIALOG_ID  = "3";
    public final static String HTML_REPORT_DIALOG_ID = "4";
    public final static String IMPORT_DIALOG_ID      = "5";
    public final static String HTMLSINGLE_REPORT_DIALOG_ID = "6";
    
    private FileChooserFactory() {}
    
    public static void writeToFile(String filename) throws Exception
    {
        TreeMap fileChooserNames = new TreeMap();
        
        // Key and value iterators of the same TreeMap advance in step, so each j.next() is the
        // chooser stored under the id just read.
        Iterator i = theFileChoosers.keySet().iterator();
        Iterator j = theFileChoosers.values().iterator();
        while (i.hasNext())
        {
            String id = (String) i.next();
            String directory = "";
            if (j.hasNext())
            {
                MyJFileChooser jfc = (MyJFileChooser) j.next();
                directory = jfc.getCurrentDirectory().getAbsolutePath();
            }
            System.err.println("FileChooserHistory_Write: [" + id + "," + directory + "]");
            fileChooserNames.put(id, directory);
        }
        
        // Only id-to-directory strings are saved, not the choosers, so readFromFile has to build
        // new choosers from them.
        FileOutputStream fos = new FileOutputStream(filename);
        ObjectOutputStream o = new ObjectOutputStream(fos);
        
        o.writeObject(fileChooserNames);
        o.close();
        fos.close();
    }
    
    public static void readFromFile(String filename) throws Exception
    {
        FileInputStream fis = new FileInputStream(filename);
        ObjectInputStream o = new ObjectInputStream(fis);
        
        // The cast expects a map written by writeToFile; any other content makes this throw out to
        // the caller.
        TreeMap fileChoosers = (TreeMap) o.readObject();
        
        o.close();
        fis.close();
        
        Iterator i = fileChoosers.keySet().iterator();
        Iterator j = fileChoosers.values().iterator();
        while (i.hasNext())
        {
            String id = (String) i.next();
            // Each restored id gets a new chooser, replacing any already stored under that id when
            // it is put below.
            JFileChooser jfc = new MyJFileChooser("Open"); 
            if (j.hasNext())
            {
                jfc.setCurrentDirectory(new File((String) j.next())); 
            }
            System.err.println("FileChooserHistory_Read: [" + id + "," + jfc.getCurrentDirectory().toString() + "]");
            theFileChoosers.put(id, jfc);
        }
    }
    
    /**
     * Swaps the stored chooser for a new one that keeps the old selection: a selected directory
     * becomes the current directory with nothing selected, and a selected file stays selected.
     * Callers must use the returned chooser, since the old one is no longer in the map.
     */
    private static MyJFileChooser resetFileChooser(String id, MyJFileChooser fileChooser)
    {
        File selectedFile = fileChooser.getSelectedFile();
        MyJFileChooser newFileChooser = null;
        newFileChooser = new MyJFileChooser("Open");
        
        if (selectedFile != null)
        {
            if (selectedFile.isDirectory())
            {
                newFileChooser.setCurrentDirectory(selectedFile);
                newFileChooser.setSelectedFile(null);
            } else
            {
                newFileChooser.setSelectedFile(selectedFile);
            }
        }
        theFileChoosers.remove(id);
        theFileChoosers.put(id, newFileChooser);
        return newFileChooser;
    }
    
    /**
     * Returns the chooser for id, storing a new one on first use so later calls with the same id
     * share its state. File filters are reset on every call so that filters added by one caller do
     * not carry over to the next.
     */
    public static MyJFileChooser getFileChooser(String id)
    {
        MyJFileChooser fileChooser = null;
        if (theFileChoosers.containsKey(id))
        {
            fileChooser = (MyJFileChooser) theFileChoosers.get(id);
        } else
        {
            fileChooser = new MyJFileChooser("Open");
            theFileChoosers.put(id, fileChooser);
        }
        fileChooser.resetChoosableFileFilters();
        return fileChooser;
    }
    
    /**
     * Always sets FILES_AND_DIRECTORIES. Only SAVE_DIALOG changes the type and button text, so any
     * other type keeps what an earlier call set on the same id's chooser.
     */
    public static MyJFileChooser getFileChooser(String id, int dialog_type)
    {
        MyJFileChooser fileChooser = null;
        fileChooser = getFileChooser(id);
        if (fileChooser.isLayoutChanged())
        {
            fileChooser = resetFileChooser(id, fileChooser);
        }
        if (dialog_type == JFileChooser.SAVE_DIALOG)
        {
            fileChooser.setApproveButtonText("Save");
            fileChooser.setDialogType(dialog_type);
        }
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        return fileChooser;
    }
    
    /**
     * Like the two-argument overload but with the caller's selection mode. A chooser whose layout
     * has changed is replaced only when the new mode is not DIRECTORIES_ONLY. An unchanged one
     * asked for DIRECTORIES_ONLY gets changeLayout and has its selection moved to a directory.
     */
    public static MyJFileChooser getFileChooser(String id, int dialog_type, int selection)
    {
        MyJFileChooser fileChooser = null;
        fileChooser = getFileChooser(id);
        if (fileChooser.isLayoutChanged())
        {
            if (selection != JFileChooser.DIRECTORIES_ONLY)
            {
                fileChooser = resetFileChooser(id, fileChooser);
            }
        } else
        {
            if (selection == JFileChooser.DIRECTORIES_ONLY)
            {
                fileChooser.changeLayout();
                File selectedFile = fileChooser.getSelectedFile();
                // Example: with /a/b.txt selected and /a an existing directory, /a becomes the
                // current directory and the selection is cleared; if the parent is not an existing
                // directory, it becomes the selection.
                if (selectedFile != null && !selectedFile.isDirectory())
                {
                    File parentFile = selectedFile.getParentFile();
                    if (parentFile != null)
                    {
                        if (parentFile.isDirectory())
                        {
                            fileChooser.setCurrentDirectory(parentFile);
                            fileChooser.setSelectedFile(null);
                        } else
                        {
                            fileChooser.setSelectedFile(parentFile);
                        }
                    }
                }
            }
        }
        if (dialog_type == JFileChooser.SAVE_DIALOG)
        {
            fileChooser.setApproveButtonText("Save");
            fileChooser.setDialogType(dialog_type);
        }
        // Set last, after any replacement, so the mode applies to the chooser actually returned.
        fileChooser.setFileSelectionMode(selection);
        
        return fileChooser;
    }
    
    public static void setFileChooserType(int dialogType)
    {
        customFileChooser.setDialogType(dialogType);
    }
    
    public static void setFileSelectionMode(int mode)
    {
        customFileChooser.setFileSelectionMode(mode);
    }
    
    /**
     * Always forces FILES_AND_DIRECTORIES on the shared chooser, overriding any earlier
     * setFileSelectionMode call.
     */
    public static JFileChooser getFileChooser()
    {
        customFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        return customFileChooser;
    }
    
    /**
     * Each button gets its own new chooser rather than one from the map, so its directory is
     * neither shared nor saved; mode is a JFileChooser selection mode.
     */
    public static JButton createBrowseButton(JTextComponent t, int mode)
    {
        JButton browseButton = new JButton("Browse");
        browseButton.setMnemonic('B');
        
        JFileChooser fileChooser = new JFileChooser("Open");
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setFileSelectionMode(mode);
        
        browseButton.addActionListener(new BrowseListener(t, fileChooser));
        
        return browseButton;
    }
    
    public static void setDefaultExtension(String s)
    {
        customFileChooser.setDefaultExtension(s);
    }
}
