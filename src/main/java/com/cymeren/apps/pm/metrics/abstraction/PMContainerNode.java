/*
 * Presents a symbol from the `symbol` and `symboldel` tables as a Swing `TreeNode`. The
 * constructor only counts direct children. The first `getChildAt` or `getIndex` call loads their
 * IDs into `theChildren`, sorted by name within each category. Each `getChildAt` call then builds
 * a new child node from that table. Separately, `addNode` files nodes into nine per-type vectors
 * that the tree methods never read.
 */
package com.cymeren.apps.pm.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.pm.information.PMInformation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.TreeNode;

// base class for PMProjectNode.
// holds children, thus able to have Nodes as children
// handles dynamic loading of children nodes (good for large graphs)

public class PMContainerNode extends PMNode
{
	//state holder for the database containter table
	class ChildStatus
	{
		/**
		 * The `symID` of the child row.
		 */
		public  long theID;
		/**
		 * True when the row came from `symboldel`, the deleted-symbol table.
		 */
		public boolean theDeleted;
		
		public ChildStatus(long id,boolean status) {theID=id;theDeleted=status;}
	}

	//tables to maintain state/number of children
	protected Vector[] theContents=new Vector[9];
	/**
	 * Filled in category order 1, 2, 4, 5, 6, 7, and alphabetical within each category.
	 */
	protected ChildStatus[] theChildren;

	protected boolean theHasChildren=true;
	protected boolean theObtained=true;
	/**
	 * Before loading, this holds the counted total. During `obtainChildren` it is the write
	 * cursor, and afterwards the number actually stored.
	 */
	protected int theNumChildren=1;

	public PMContainerNode(long id,PMNode parent,boolean deleted) throws SQLException
	{
		super(id,parent,deleted);
		// Forces the first `getChildAt` or `getIndex` call to load the children.
		theObtained=false;
		obtainNChildren();
	}

	//obtain using a select count
	protected void obtainNChildren() throws SQLException
	{
		//the member we have may not exists anymore, indicate
		//this by having no children returned
		theHasChildren=false;
		// A deleted node reports no children, and `theHasChildren` stays false, so `isLeaf`
		// returns true.
		if(isDeleted()){theNumChildren=0;return;}
		theNumChildren=obtainNChildren("symbol","symParentID");
		// Deleted symbols whose new parent is this node are counted too, matching the `symboldel`
		// rows that `obtainChildren` reads.
		theNumChildren+=obtainNChildren("symboldel","symNewParID");
		if(theNumChildren<1){return;}
		theHasChildren=true;
	}

	protected int obtainNChildren(String database,String field) throws SQLException
	{
		// only the categories obtainChildren collects
		ResultSet results=OurSQL.executeQuery("Select count(symID) as countrows From "+database+" Where "+field+
			"="+theID+" and catID in (1,2,4,5,6,7)");
		// A count query yields a single row; 0 is returned only if no row comes back.
		if(results.next()){return results.getInt("countrows");}
		return 0;
	}

	//populate the table of children
	protected void obtainChildren() throws SQLException
	{
		//no dangling children
		theChildren=new ChildStatus[theNumChildren];
		// Reset so `addChildren` appends from index 0.
		theNumChildren=0;
		addChildren(obtainChildren(1L));
		addChildren(obtainChildren(2L));
		// Category 4 is files, which are sorted by name with the base directory prefix removed.
		addChildren(obtainFileChildren());
		addChildren(obtainChildren(5L));
		addChildren(obtainChildren(6L));
		addChildren(obtainChildren(7L));
		theObtained=true;
	}

	protected void addChildren(ChildStatus[] children) throws SQLException
	{
		// Appends at `theNumChildren` and advances it, so the calls in `obtainChildren`
		// concatenate in order.
		for(int i=0;i<children.length;i++){theChildren[theNumChildren++]=children[i];}
	}

	//populate with children from the arguement type
	protected ChildStatus[] obtainChildren(long childtype) throws SQLException
	{
		//build following sorting conventions base on class type.
		TreeMap tempmap=new TreeMap();
		
		//get children from symbol table
		ResultSet results=OurSQL.executeQuery("Select symID, symName From symbol Where symParentID="+
			theID+" and catID="+childtype+" Order By symName");
		while(results.next())
		{
			// Appending the ID keeps same-named symbols distinct: "Foo" with IDs 7 and 12 gives
			// keys "Foo7" and "Foo12", and string order places "Foo12" first.
			tempmap.put(results.getString("symName")+results.getLong("symID"),
					new ChildStatus(results.getLong("symID"),false));
		}

		//get children from symboldel table
		results=OurSQL.executeQuery("Select symID, symName From symboldel Where symNewParID="+
			theID+" and catID="+childtype+" Order By symName");
		while(results.next())
		{
			// Deleted and live rows merge into one sorted map; an identical key from here replaces
			// the live entry.
			tempmap.put(results.getString("symName")+results.getLong("symID"),
					new ChildStatus(results.getLong("symID"),true));
		}

		ChildStatus[] children=new ChildStatus[tempmap.size()];
		Iterator iter=tempmap.values().iterator();

		// `values()` iterates in ascending key order, so the array comes out name-sorted.
		for(int i=0;iter.hasNext();i++){children[i]=(ChildStatus)iter.next();}

		return children;
	}

	//populate children files
	protected ChildStatus[] obtainFileChildren() throws SQLException
	{
		TreeMap tempmap=new TreeMap();
		// SQL `substring` is 1-based: with a base length of 10, `symName` becomes the text from
		// character 11 on and `symPath` the first 10 characters. The key sorts by the relative
		// name, with the path and ID breaking ties.
		ResultSet results=OurSQL.executeQuery(
			"Select symID, substring(symName,"+(PMInformation.getNewBaseDirLen()+1)+") as symName, "+
			"substring(symName,1,"+(PMInformation.getNewBaseDirLen())+") as symPath "+
			"From symbol "+
			"Where symParentID="+theID+" and catID="+4+" Order By symName");
		while(results.next())
		{
			tempmap.put(results.getString("symName")+results.getString("symPath")+results.getLong("symID"),
					new ChildStatus(results.getLong("symID"),false));
		}

		//get children from symboldel table
		results=OurSQL.executeQuery(
			"Select symID, substring(symName,"+(PMInformation.getOldBaseDirLen()+1)+") as symName, "+
			"substring(symName,1,"+(PMInformation.getOldBaseDirLen())+") as symPath "+
			"From symboldel "+
			"Where symNewParID="+theID+" and catID="+4+" Order By symName");
		// Deleted files are cut with the old project's base directory length instead of the new
		// one.
		while(results.next())
		{
			tempmap.put(results.getString("symName")+results.getString("symPath")+results.getLong("symID"),
					new ChildStatus(results.getLong("symID"),true));
		}
		
		ChildStatus[] children=new ChildStatus[tempmap.size()];
		Iterator iter=tempmap.values().iterator();

		for(int i=0;iter.hasNext();i++){children[i]=(ChildStatus)iter.next();}

		return children;
	}

	public boolean isRoot(){return false;}

	public String getQualifiedSection(){return "";}

	public Enumeration children(){return null;}

	public boolean getAllowsChildren(){return theHasChildren;}

	public TreeNode getChildAt(int i)
	{
		if(!theObtained)
		{
			// On failure the trace is printed and the node carries on with whatever was loaded.
			try{obtainChildren();}
			catch(SQLException sq){sq.printStackTrace();}
		}
		PMContainerNode pc=null;
		// Every call builds a new container node, which runs two count queries; an out-of-range
		// index yields null.
		try{if(i>=0 && i<theNumChildren){pc=new PMContainerNode(theChildren[i].theID,this,theChildren[i].theDeleted);}}
		catch(Exception r){ r.printStackTrace();return null;}
		return pc;
	}

	public int getChildCount(){return theNumChildren;}

	public int getIndex(TreeNode tn)
	{
		if(!theObtained)
		{
			try{obtainChildren();}
			catch(SQLException sq){sq.printStackTrace();}
		}
		long id=-1;
		boolean deleted=false;
		if(tn instanceof PMNode)
		{
			id=((PMNode)tn).getID();
			deleted=((PMNode)tn).isDeleted();
		}
		else{return -1;}

		for(int i=0;i<theNumChildren;i++)
		{
			// Matches on both ID and deleted flag, consistent with `PMNode.equals`.
			if(theChildren[i].theID==id && theChildren[i].theDeleted==deleted){return i;}
		}
		return -1;
	}

	public TreeNode getParent(){return theParent;}

	public boolean isLeaf(){return !theHasChildren;}

	public String getQualifiedName(){return "";}

	public void addNode(PMNode node, int type)
	{
		// `type` must be 0 to 8; each list is created on first use.
		if(theContents[type] == null) {theContents[type] = new Vector();}
		theContents[type].addElement(node);
	}

	/**
	 * Null for a type that has never been added.
	 */
	public Vector getChildren(int type){return theContents[type];}
	public Vector[] getContents(){return theContents;}
}
