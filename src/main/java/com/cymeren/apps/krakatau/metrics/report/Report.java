package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.framework.application.progress.ProgressHandler;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.FileCopy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
* This class contains static fields that indicate the different report formats.
* It is used when requesting a report from the metric database
* It also contains static methods that can be used to generate reports
*/
public class Report{
	
/**
* attributes used to create a report
*/
	public static final int 	CDF_FORMAT=0,
								HTML_FORMAT=1,
								VIOL_HTML_FORMAT=2,
								VIOL_CDF_FORMAT=3,
								ALARM_FORMAT=4,
								H1_FORMAT=5,
								H2_FORMAT=6,
								H3_FORMAT=7,
								H4_FORMAT=8,
								XML_FORMAT=9;

	private static final long FIRST_TIME=-1;

	protected static final String 	CDF_EXT="csv",
									CDF_DESCRIPTION="Comma Delimited Format",
									HTML_EXT="html",
									HTML_DESCRIPTION="HTML format";

/**
* The default contructor for class report is private
* so that no outsiders may create an instance of this class
* All methods are static
*/
	private Report(){
	}

/**
* Creates a report in the specified FORMAT
* Formats are HTML, .csv, alarm HTML or the emetrics reports
* @param format :used to determine what format the report will be generated in
* @param em2Path :passed on as the last argument to emetrics for the EM formats
* @param progressHandler :started and stopped around the report generation
*/
	public static void createReport(final int format, final String em2Path, final ProgressHandler progressHandler)throws IOException{
		JFileChooser fileChooser;
		String name="";
		// XML_FORMAT and any other value match no case and do nothing.
		switch (format){
			case CDF_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID, JFileChooser.SAVE_DIALOG, JFileChooser.FILES_AND_DIRECTORIES);
				fileChooser.setFileFilter(new ExtensionFileFilter(CDF_EXT, CDF_DESCRIPTION));
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					name=fileChooser.getSelectedFile().getAbsolutePath();
					// The extension check ignores case, so "Out.CSV" is kept as is rather than
					// becoming "Out.CSV.csv".
					if (!name.toLowerCase().endsWith("."+CDF_EXT))
						name+="."+CDF_EXT;
					progressHandler.startProgress();
					Report.createCDFReport(name, true);
					progressHandler.stopProgress();
				}
				break;
			case HTML_FORMAT:
				// This chooser returns a directory. The HTML report writes several files into it.
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID, JFileChooser.SAVE_DIALOG, JFileChooser.DIRECTORIES_ONLY);
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					progressHandler.startProgress();
					Report.createHTMLReport(fileChooser.getSelectedFile().getAbsolutePath(), false, true);
					progressHandler.stopProgress();
				}
				break;
			case VIOL_HTML_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID, JFileChooser.SAVE_DIALOG, JFileChooser.DIRECTORIES_ONLY);
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					progressHandler.startProgress();
					Report.createHTMLReport(fileChooser.getSelectedFile().getAbsolutePath(), true, true);
					progressHandler.stopProgress();
				}
				break;
			case VIOL_CDF_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
				fileChooser.setFileFilter(new ExtensionFileFilter(CDF_EXT, CDF_DESCRIPTION));
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					name=fileChooser.getSelectedFile().getAbsolutePath();
					if (!name.toLowerCase().endsWith("."+CDF_EXT))
						name+="."+CDF_EXT;
					progressHandler.startProgress();
					Report.createViolCDFReport(name);
					progressHandler.stopProgress();
				}
				break;
			case ALARM_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
				fileChooser.setFileFilter(new ExtensionFileFilter(HTML_EXT, HTML_DESCRIPTION));
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					name=fileChooser.getSelectedFile().getAbsolutePath();
					if (!name.toLowerCase().endsWith("."+HTML_EXT))
						name+="."+HTML_EXT;
					System.err.println("Starting AlarmWriter...");
					progressHandler.startProgress();
					(new AlarmWriter(name)).write();
					progressHandler.stopProgress();
				}
				break;
			case H1_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.HTMLSINGLE_REPORT_DIALOG_ID);
				fileChooser.setFileFilter(new ExtensionFileFilter(HTML_EXT, HTML_DESCRIPTION));
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					name=fileChooser.getSelectedFile().getAbsolutePath();
					if (!name.toLowerCase().endsWith("."+HTML_EXT))
						name+="."+HTML_EXT;
					progressHandler.startProgress();
					createEMReport(new String[]{"-h1", name}, em2Path);
					progressHandler.stopProgress();
				}
				break;
			case H2_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID, JFileChooser.SAVE_DIALOG, JFileChooser.DIRECTORIES_ONLY);
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					progressHandler.startProgress();
					createEMReport(new String[]{"-h2", fileChooser.getSelectedFile().getAbsolutePath()}, em2Path);
					progressHandler.stopProgress();
				}
				break;
			case H3_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.HTMLSINGLE_REPORT_DIALOG_ID);
				fileChooser.setFileFilter(new ExtensionFileFilter(HTML_EXT, HTML_DESCRIPTION));
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					name=fileChooser.getSelectedFile().getAbsolutePath();
					if (!name.toLowerCase().endsWith("."+HTML_EXT))
						name+="."+HTML_EXT;
					progressHandler.startProgress();
					createEMReport(new String[]{"-h3", name}, em2Path);
					progressHandler.stopProgress();
				}
				break;
			case H4_FORMAT:
				fileChooser=FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID, JFileChooser.SAVE_DIALOG, JFileChooser.DIRECTORIES_ONLY);
				if (fileChooser.showSaveDialog(null)==JFileChooser.APPROVE_OPTION){
					progressHandler.startProgress();
					createEMReport(new String[]{"-h4", fileChooser.getSelectedFile().getAbsolutePath()}, em2Path);
					progressHandler.stopProgress();
				}
				break;
		}
	}

/**
* This class is used to hold information about Symbols that are used as the headers for the columns of the report table
*/
	protected class SymbolHeader{
	/**
	* attribute of class
	* name of symbol
	*/
		public String 	symbolName="",
						hierarchicalName="";
		public long symbolID=0;
		public int depth=-1;
		protected final String SLASH="/";

	/**
	* contructor requires a symbol name
	* @param	String sName	:name of symbol, initializes symbolName
	*/
		public SymbolHeader(final String sName, final long id)
			throws SQLException{
			super();
			symbolName=sName;
			symbolID=id;
		}
		
		public int getDepth()
			throws SQLException{
			// A negative depth means the name has not been computed yet. Building the name sets
			// the depth.
			if (depth<0)
				getHierarchicalName();
			return depth;
		}
		
		public String getHierarchicalName()
			throws SQLException{
			// An empty name means not yet computed. The name and depth are built once and cached.
			if (hierarchicalName.equals("")){
				depth=0;
				// Symbol ID 1 is the root. It is named "/" and has depth 0.
				if (symbolID==1){
					hierarchicalName=SLASH;
					return SLASH;
				}else{
					Symbol sThis=new Symbol(symbolID), sParent;
					hierarchicalName=sThis.getName();
					sParent=sThis.getParentSymbol();
					String prefix="";
					// Walks up the parents, prepending each ancestor's name. Under root, B holding
					// C gives "B/C" at depth 1, then "/B/C" at depth 2, where the loop stops
					// because sThis is the root.
					while (sParent!=null&&sThis.getID()>1){
						if (sParent.getID()>1)
							prefix=sParent.getName()+SLASH;
						else
							prefix=SLASH;
						hierarchicalName=prefix+hierarchicalName;
						depth++;
						sThis=sParent;
						sParent=sThis.getParentSymbol();
					}
				}
			}
			return hierarchicalName;
		}
	}

/**
* build the line describing the value of metrics for this Symbol
* @param	State[] state	:state values of requested metrics of this symbol
* @param	long symbolID	:id of symbol
*/
	protected static String buildLine(final State[] state, final long symbolID){
		String line="";
		try {
			Metrics m=new Metrics(symbolID, 1, MetricInformation.ALL_METCAT);
			MetricDetails details;
			// A metric with no stored details is written as 0, so every row has one value per
			// state. On an SQLException the partially built line is returned.
			for (int i=0; i<state.length; i++){
				details=m.getMetricDetails(state[i].getID());
				if (details!=null)
					line+=details.value;
				else
					line+="0";
				if (i<state.length-1)
					line+=",";
			}
		}catch (SQLException ex){
			ex.printStackTrace();
		}
		return line;
	}
	
	protected static String left(final String symbolName, final int length){
		// length is the number of characters cut from the end, so left("a,b,", 1) gives "a,b". A
		// string shorter than length comes back unchanged.
		if (symbolName.length()>=length)
			return symbolName.substring(0, symbolName.length()-length);//length refeers to number to be snipped off, not number to return
		return symbolName;
	}
	
/**
* 	Generates a comma deliminated report
* 	@param	String 	filename	: name of output file
* 	@param	boolean categorize	: whether types 5, 6 and 7 are listed with their file names
*/
	public static void createCDFReport(final String filename, final boolean categorize)
		throws IOException{
		State[] states;
		PrintWriter output;
		int counter, symbolCount, catId;
		String line, inClause;
		boolean hasFiles;
		Vector symbols;
		ResultSet results;
		Symbol symbol;
		System.err.println("Report file " + filename);
		output=new PrintWriter(new FileOutputStream(filename));
		System.err.println("Start of KRAKATAU createCDFReport");
		line="";
		for (int code=0; code<MetricInformation.getNoOfMetricTypes(); code++){//***************loop over all codes
			catId=MetricInformation.getMappedType(code);
			symbols=new Vector();
			// File names are only shown for class, interface and method symbols, and only when
			// categorize is set.
			hasFiles=(catId==MetricInformation.CLASS_METRICS||catId==MetricInformation.INTERFACE_METRICS||catId==MetricInformation.METHOD_METRICS)&&categorize;
			states=MetricInformation.getStates(catId, MetricInformation.CHOSEN_METRICS, MetricInformation.ABSOL_METCAT);
			if (states.length>0){
				line="\""+MetricInformation.METRIC_TYPE_NAMES[catId].toUpperCase()+"\",";
				// Project symbols get hierarchical name and depth columns. Others get a file name
				// column or an empty placeholder, so every row keeps the same column count.
				if (catId==MetricInformation.PROJECT_METRICS)//symbols listed with their ancestry
					line+="\"HIERARCHICAL NAME\",\"DEPTH\",";
				else if (hasFiles)
					line+="\"FILENAME\",";
				else
					line+="\" \",";
				for (int i=0; i<states.length; i++){
					line+="\""+MetricInformation.getCodeFromID(states[i].getID())+"\"";
					if (i<states.length-1)
						line+=",";
				}//end of appending states to line
				if (catId==MetricInformation.PROJECT_METRICS)
					inClause="select s1.symid, s1.symname, sp.psymname as heirname, sp.filid as subdepth from symbol s1 inner join ancestry sp on s1.symid=sp.symid " +
						" where s1.catid=1" +
						" order by subdepth, heirname";
				else if (hasFiles)
					inClause="select * from ancestry where catid=" + catId + " order by symid";
				else
					inClause="select * from symbol where catid=" + catId + " order by symid";
				System.err.println(inClause);
				try{
					results=OurSQL.executeQuery(inClause);
					// The column read for each symbol depends on which of the three queries ran,
					// so a query and its branch here must change together.
					while (results.next()){
						if (catId==MetricInformation.PROJECT_METRICS)
							symbols.add(new Symbol(results.getLong("symID"), results.getString("symName"), catId, 1, results.getString("heirname"), results.getInt("subdepth")));
						else if (hasFiles)
							symbols.add(new Symbol(results.getLong("symID"), results.getString("symName"), catId, 1, results.getString("psymName"), results.getLong("pCatID"), results.getString("filName")));
						else
							symbols.add(new Symbol(results.getLong("symID"), results.getString("symName"), catId, 1));
					}
				}catch (SQLException ex){}//continue if no symb of this cat found
			}//end of condition if states>o
			// symbols is reset on each pass and only filled when states is non-empty, so the
			// header in line always belongs to this category.
			if (symbols.size()>0){
				output.println(line);
				symbolCount=symbols.size();
				for (counter=0; counter<symbolCount; counter++){
					symbol=(Symbol)symbols.elementAt(counter);
					line="\"";
					// Methods whose parent is a class are written as "Parent::method".
					if (hasFiles&&catId==MetricInformation.METHOD_METRICS&&symbol.getParentCatID()==MetricInformation.CLASS_METRICS)
						line+=symbol.getParentName()+"::";
					line+=symbol.getName()+"\",";
					if (catId==MetricInformation.PROJECT_METRICS)
						line+="\""+symbol.getHierName()+"\","+symbol.getDepth()+",";
					else if (hasFiles)
						line+="\""+symbol.getFileName()+"\",";
					else
						line+="\" \",";
					// Values follow the order of states, the same order used for the header codes.
					line+=buildLine(states, symbol.getID());
					output.println(line);
				}//end of looping over all symbols
				output.println();
			}//end of condition symbols not empty
		}//end of looping over all codes
		output.close();
	}

/**
* 	Generates a comma delimated report
* 	@param	String fileName : name of output file
*/
	public static void createViolCDFReport(final String fileName)
		throws IOException{
		String inClause, idList, line, header;
		PrintWriter pw;
		ResultSet rs;
		long thisID, prevID, thisTypeID, metTypeID[], symTypeID[];
		double [] metVal;
		int numTypes, innerIndex;
		boolean first=true, hasViol;
		System.err.println("Report file" + fileName);
		pw=new PrintWriter(new FileOutputStream(fileName));
		System.err.println("start of create report");
		for (int counter=0; counter<MetricInformation.getNoOfMetricTypes(); counter++){//for each metric type
			try{
				idList=MetricInformation.buildMetricIDString(counter, MetricInformation.CHOSEN_METRICS, MetricInformation.ALL_METCAT);
				// An idList that is only the closing parenthesis lists no chosen metrics, so this
				// metric type writes nothing.
				if (idList.equals(")"))
					continue;
				//determine how many the inner table will be (length of array)
				inClause="select count(distinct t.mttCode) as RecCount from "+
						"metrictype t inner join metric m on m.mttID=t.mttID "+
						"where t.mttID in "+idList;
				rs=OurSQL.executeQuery(inClause);
				numTypes=0;
				if (rs.next())
					numTypes=rs.getInt("RecCount");
				// One header column per metric type found. Rows are later matched to these columns
				// by mttID, not by position.
				metTypeID=new long[numTypes];
				//get header info
				inClause="select distinct t.mttID, t.mttCode from metrictype t inner join metric m on m.mttID=t.mttID "+
						"where t.mttID in " +
						idList+
						" order by t.mttID";
				header="\""+MetricInformation.METRIC_TYPE_NAMES[MetricInformation.getMappedType(counter)].toUpperCase()+"\",";
				rs=OurSQL.executeQuery(inClause);
				innerIndex=0;
				while (rs.next()){
					header+="\""+rs.getString("mttCode")+"\",";
					metTypeID[innerIndex++]=rs.getLong("mttID");
				}
				
				//get metric values for this symbol type
				inClause="select m.symID, m.mttID, s.symName, m.metValue from metric m inner join symbol s on m.symID = s.symID "+
					"where mttID in " +
					idList+
					" order by m.symID, m.mttID";
				// -1 marks that no symbol has been read yet, so the first row does not flush an
				// empty previous line.
				thisID=-1;
				rs=OurSQL.executeQuery(inClause);
				line="";
				hasViol=false;
				symTypeID=new long[numTypes];
				metVal=new double[numTypes];
				first=true;
				// Rows arrive ordered by symID, so a change of symID means the previous symbol's
				// values are complete and its row can be written.
				while (rs.next()){
					thisTypeID=rs.getLong("mttID");
					prevID=thisID;
					thisID=rs.getLong("symID");
					if (thisID!=prevID){//a new symbol starts
						if (prevID!=-1){//write the previous symbol's row
							// For each header column, the symbol's value is written only if that
							// metric is out of bounds. Otherwise the cell stays empty.
							for (int a=0; a<numTypes; a++){
								boolean found=false;
								for (int ii=0; ii<innerIndex; ii++){
									if (metTypeID[a]==symTypeID[ii]&&MetricInformation.getState(symTypeID[ii]).checkBounds(metVal[ii])!=State.VIOL_NONE){
										line+=metVal[ii]+",";
										found=true;
										hasViol=true;
									}
								}
								if (!found)
									line+=",";
							}
							for (int tl=innerIndex; tl<numTypes; tl++)
								line+=",";
							// Symbols with no violation are dropped. The header goes out just
							// before the first violating row, so a type with no violations prints
							// neither header nor blank line.
							if (hasViol){
								if (first){
									// Both header and line end with a comma; left removes it.
									pw.println(left(header, 1));
									first=false;
								}
								pw.println(left(line, 1));
							}
						}
						line="\""+rs.getString("symName")+"\",";
						hasViol=false;
						symTypeID=new long[numTypes];
						metVal=new double[numTypes];
						innerIndex=0;
					}
					symTypeID[innerIndex]=thisTypeID;
					metVal[innerIndex]=rs.getDouble("metValue");
					innerIndex++;
				}
				
				// The last symbol never meets a following symID, so its row is flushed here after
				// the loop.
				for (int a=0; a<numTypes; a++){
					boolean found=false;
					for (int idx=0; idx<innerIndex; idx++){
						if (metTypeID[a]==symTypeID[idx]&&MetricInformation.getState(symTypeID[idx]).checkBounds(metVal[idx])!=State.VIOL_NONE){
							line+=metVal[idx]+",";
							found=true;
							hasViol=true;
						}
					}
					if (!found)
						line+=",";
				}
				
				for (int tl=innerIndex; tl<numTypes; tl++)//fill in empty colums, if metval.length smaller
					line+=",";
				if (hasViol){
					if (first){
						pw.println(left(header, 1));
						first=false;
					}
					pw.println(left(line, 1));
				}
			}catch(SQLException e){
				e.printStackTrace();
			}//end of catch
			// first is false only if this type printed something. The blank line then separates it
			// from the next type.
			if (!first)
				pw.println();
		}//end of outside loop
		pw.close();
	}

/**
* Creates an HTML report
* @param fileName :the name of the directory in which the report is to be 
*	created
*/
	public static void createHTMLReport(final String fileName, final boolean violOnly, final boolean categorize)
		throws IOException{
		HTMLWriter hw;
		int catId;
		// The logo is copied into the target directory before any pages are written.
		String filename=(new File(fileName, "pslogo.gif")).getAbsolutePath();
		FileCopy.copy("etc/pslogo.gif", filename);
		for (int counter=0; counter<MetricInformation.getNoOfMetricTypes(); counter++){
			catId=MetricInformation.getMappedType(counter);
			// Project metrics use no report model. Package and file metrics use a model on the
			// "result"+type-name table, and all other types use the ancestor model.
			if (catId==MetricInformation.PROJECT_METRICS)
				hw=new HTMLWriter(fileName, null, catId, violOnly, categorize);
			else if (catId==MetricInformation.PACKAGE_METRICS||catId==MetricInformation.FILE_METRICS)
				hw=new HTMLWriter(fileName, new MetricReportModel((new StringBuffer().append("result").append(MetricInformation.METRIC_TYPE_NAMES[catId]).toString())
					, MetricInformation.SORT_BY_NAME , MetricInformation.SORT_ASCENDING, catId, violOnly, 1), catId, violOnly, categorize);
			else
				hw=new HTMLWriter(fileName, new AncestorReportModel(MetricInformation.SORT_BY_NAME, MetricInformation.SORT_ASCENDING, catId, violOnly, 1), catId, violOnly, categorize);
			try{
				// A database error on one metric type is printed, and the remaining types are
				// still written.
				hw.writeMetrics();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}

/**
* Creates an EM report by running emetrics
* @param s :the report arguments passed on to emetrics
* @param em2Path :passed on as the last argument
*/
	protected static void createEMReport(final String[] s, final String em2Path)
		throws IOException {
		// The command is assembled as "emetrics.exe -auto -oem", then every element of s, then
		// em2Path last. For s={"-h1","out.html"} the array has 4+2=6 slots, and j runs from 3 to
		// 4.
		final int OFF=4;
		String[] passOn=new String[OFF+s.length];
		passOn[0]="emetrics.exe";
		passOn[1]="-auto";
		passOn[2]="-oem";
		int j=3;
		// The bound on j stops one slot short of the end, so exactly s.length elements are copied
		// and the final slot is left for em2Path.
		for (int i=0; j<OFF+s.length-1; i++, j++)
			passOn[j]=s[i];
		passOn[OFF+s.length-1]=em2Path;
		System.out.print("about to exec: ");
		for (int i=0; i<passOn.length; i++){
			System.out.print(passOn[i]);
			System.out.print(" ");
		}
		try{
			// waitFor blocks the caller until emetrics exits. An interruption is only printed,
			// while an IOException from start() propagates to the caller.
			new ProcessBuilder(passOn).inheritIO().start().waitFor();//run the proccess and don't return to the rest of the code until it has been executed
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
}
