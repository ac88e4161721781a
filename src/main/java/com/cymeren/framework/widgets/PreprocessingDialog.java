/*
 * Lets the user edit a project's preprocessing settings in a modal dialog: which of its files are
 * preprocessed, its compiler defines and its include paths. The defines and include paths are
 * copied into working vectors that the Add and Remove buttons change. The file list opens with the
 * files whose preprocess flag is already set selected. Nothing reaches the project until Save runs
 * updateProject, which hands over the working vectors and resets each file's flag from the list
 * selection; Cancel and closing the window only dispose the dialog.
 */
package com.cymeren.framework.widgets;

import com.cymeren.framework.project.ParsableFile;
import com.cymeren.framework.project.ParsableProject;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PreprocessingDialog extends JDialog
{

	ParsableProject project;

	/**
	 * The project's contents vector, shared by the file list and updateProject, so an index
	 * selected in the list is also an index into this vector.
	 */
	Vector contents;

	/**
	 * Working copies changed by the Add and Remove buttons; they reach the project only on Save,
	 * so Cancel leaves the project's defines and include paths as they were.
	 */
	final Vector includes_temp, defines_temp, relevant_files;

	final JList includesList, definesList, fileList;

	final String include_field, define_field;




	//----------------------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------------------
	/**
	* Creates and lays out the basic components of the dialog.
	*/
	public PreprocessingDialog(JFrame parent, ParsableProject project)  {
		super(parent, "Preprocessing Configuration");
		this.project = project;

		includes_temp = new Vector();
		defines_temp = new Vector();
		relevant_files = new Vector();

		setModal(true);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		int num_pp = 0;
		contents = project.getContents();
		
		// Indices of the files currently marked for preprocessing
		int [] prelimindices = new int[project.getNoToPreprocess()];

		// Records the index of each ParsableFile whose preprocess flag is set, with num_pp
		// counting the slots filled; for contents [a, b, c] with b and c flagged, prelimindices
		// becomes {1, 2}.
		for (int i = 0; i < contents.size(); i++)
		{
			Object obj = contents.elementAt(i);
			if(obj instanceof ParsableFile)
			{
				if (((ParsableFile)obj).getPreprocess())
				{
					prelimindices[num_pp] = i;
					System.err.println("preprocessed");
					num_pp++;
				}
			} else
			{
				System.err.println("damn");
			}
		}



		include_field = new String("");
		define_field = new String("");

		getContentPane().setLayout(new BorderLayout());

		// Copied element by element into a new vector, so adding or removing here leaves the
		// project's own vector untouched until Save.
		for (int k = 0; k < project.getDefines().size(); k++)
		{
			defines_temp.addElement(project.getDefines().elementAt(k));
		}

		for (int k = 0; k < project.getIncludePaths().size(); k++)
		{
			includes_temp.addElement(project.getIncludePaths().elementAt(k));
		}

		// Built over the contents vector itself, so the indices it reports match
		// contents.elementAt in updateProject.
		fileList = new JList(contents);

		// With no files flagged the selection is left empty.
		if (project.getNoToPreprocess() > 0)
		{
			fileList.setSelectedIndices(prelimindices);
		}

		JScrollPane fileLScroll = new JScrollPane(fileList);
		fileLScroll.setSize(new Dimension(500, 300));
		fileLScroll.setPreferredSize(new Dimension(500, 300));

		
		JPanel definesView = new JPanel();
		definesView.setLayout(new BoxLayout(definesView, BoxLayout.X_AXIS));
		definesView.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Compiler Defines",TitledBorder.CENTER,TitledBorder.TOP));
		

		JPanel definesEntryPanel = new JPanel();
		definesEntryPanel.setLayout(new BorderLayout());
			
		final JTextField definesField = new JTextField();
		JButton addDefine = new JButton("Add");
		
		addDefine.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The field text is appended as typed, even when it is empty; setListData then
				// makes the list show the changed vector.
				defines_temp.addElement(definesField.getText());
				definesField.setText("");
				definesList.setListData(defines_temp);
			}
		});

		definesEntryPanel.add(definesField, BorderLayout.NORTH);
		definesEntryPanel.add(addDefine, BorderLayout.SOUTH);

		JPanel definesListPanel = new JPanel(new BorderLayout());
		definesList = new JList(defines_temp);
		JScrollPane defListScroll = new JScrollPane(definesList);
		JButton removeDefine = new JButton("Remove");
		removeDefine.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				int [] rem = definesList.getSelectedIndices();
				
				// Remove from the end so earlier indices stay valid
				for (int i = Array.getLength(rem) - 1; i >= 0; i--)
				{
					defines_temp.removeElementAt(rem[i]);
				}
				
				definesList.setListData(defines_temp);
			}
		});
		
		
		definesListPanel.add(defListScroll, BorderLayout.CENTER);
		definesListPanel.add(removeDefine, BorderLayout.SOUTH);

		definesView.add(definesEntryPanel);
		definesView.add(definesListPanel);

		

		JPanel includesView = new JPanel();
		includesView.setLayout(new BoxLayout(includesView, BoxLayout.X_AXIS));
		includesView.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Include Paths",TitledBorder.CENTER,TitledBorder.TOP));
		
		JPanel includesEntryPanel = new JPanel();
		includesEntryPanel.setLayout(new BorderLayout());

		final JTextField includesField = new JTextField();
		JButton addInclude = new JButton("Add");
		addInclude.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				includes_temp.addElement(includesField.getText());
				includesField.setText("");
				includesList.setListData(includes_temp);
			}
		});

		includesEntryPanel.add(includesField, BorderLayout.NORTH);
		includesEntryPanel.add(addInclude, BorderLayout.SOUTH);

		JPanel includesListPanel = new JPanel(new BorderLayout());
			
		includesList = new JList(includes_temp);
		JScrollPane incListScroll = new JScrollPane(includesList);
		JButton removeInclude = new JButton("Remove");
		removeInclude.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				int [] rem = includesList.getSelectedIndices();
				
				// Works from the last selected index back, as for defines: with {1, 3} selected
				// out of five items, index 3 and then index 1 are removed, whereas removing 1
				// first would shift the old item 3 down to index 2 and remove the old item 4
				// instead.
				for (int i = Array.getLength(rem) - 1; i >= 0; i--)
				{
					includes_temp.removeElementAt(rem[i]);
				}
				
				includesList.setListData(includes_temp);
			}
		});
			
		includesListPanel.add(incListScroll, BorderLayout.CENTER);
		includesListPanel.add(removeInclude, BorderLayout.SOUTH);

		includesView.add(includesEntryPanel);
		includesView.add(includesListPanel);

		JPanel lists = new JPanel();
		lists.setLayout(new BoxLayout(lists, BoxLayout.Y_AXIS));

		lists.add(definesView);
		lists.add(includesView);

		JPanel buttons = new JPanel(new BorderLayout());

		JPanel buttonsView = new JPanel();
		buttonsView.setLayout(new BoxLayout(buttonsView, BoxLayout.X_AXIS));
	
		JButton ok = new JButton("Save");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// The project is updated before the dialog is disposed; the Cancel handler below
				// only disposes, so its edits are dropped.
				updateProject();
				dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dispose();
			}
		});
		
		buttonsView.add(ok);
		buttonsView.add(cancel);

		buttons.add(new JPanel(), BorderLayout.NORTH);
		buttons.add(lists, BorderLayout.CENTER);
		buttons.add(buttonsView, BorderLayout.SOUTH);
		
		getContentPane().add(fileLScroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		setSize(new Dimension(500, 650));

		setModal(true);
	}

	
	private void updateProject()
	{
		// The working vectors themselves are passed to the project rather than new copies.
		project.setDefines(defines_temp);
		project.setIncludePaths(includes_temp);

		// Every file's flag is cleared first, so a file deselected in the list ends up unflagged;
		// each element is cast to ParsableFile.
		for (int i = 0; i < contents.size(); i++)
		{
			((ParsableFile)contents.elementAt(i)).setPreprocess(false);
		}

		// Only the selected files are then flagged; a selection of {0, 2} sets the flag on
		// contents 0 and 2 and leaves every other file false.
		int [] contents_selected = fileList.getSelectedIndices();

		for (int i = 0; i < Array.getLength(contents_selected); i++)
		{
			System.err.println("setting preprocessed");
			((ParsableFile)contents.elementAt(contents_selected[i])).setPreprocess(true);
		}
	}
}
