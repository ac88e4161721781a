/**
 *	Stands in for the product's emetrics HTML report generator (emetrics.exe).
 *	Usage: emetrics.exe -auto -oem -h1|-h2|-h3|-h4 target database.
 *	-h1 and -h3 write one HTML file at target, -h2 and -h4 a directory target
 *	with index.html and one page per category; -h1 and -h2 list each symbol with
 *	its metrics, -h3 and -h4 show one grid table per category. Metrics shown are
 *	the chosen absolute types that have metric rows; values outside active
 *	bounds are marked. Reads no stdin and prints nothing.
 */
package analyser;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EMetrics
{
	/** Categories reported, in section order */
	static final int[] CATEGORIES = { 1, 2, 4, 5, 6, 7 };
	static final String[] CATEGORY_NAMES = { "", "Project", "Package", "Namespace", "File", "Class", "Interface", "Method" };

	static final String STYLE = "<style>body{font-family:Arial,Helvetica,sans-serif;font-size:10pt}"
		+ "table{border-collapse:collapse;margin-bottom:1em}th,td{border:1px solid #999;padding:2px 6px}"
		+ "th{background:#eeeeff}td.value{text-align:right}.viol{color:red;font-weight:bold}</style>";

	/** A chosen absolute metric type */
	static class Type
	{
		int theId;
		String theCode, theName;
		double theUBound, theLBound;
		boolean theUBoundAct, theLBoundAct;
	}

	/** A symbol with its report name, extra name and values by mttID */
	static class Sym
	{
		String theName, theExtra;
		Map<Integer, Double> theValues = new HashMap<>();
	}

	Connection theConnection;
	String theProject;
	boolean theGrid;

	public static void main(String[] args)
	{
		try {
			String option = "";
			for (String a : args)
				if (a.startsWith("-h"))
					option = a;
			if (args.length < 2 || option.isEmpty())
				System.exit(2);
			new EMetrics().run(option, args[args.length - 2], args[args.length - 1]);
		} catch (Exception e) {
			System.exit(1);
		}
	}

	void run(String option, String target, String db) throws Exception
	{
		theConnection = DriverManager.getConnection("jdbc:mysql://localhost/" + db, "root", "");
		try (Statement st = theConnection.createStatement();
			ResultSet rs = st.executeQuery("select symName from symbol where symID=1")) {
			theProject = rs.next() ? rs.getString(1) : db;
		}
		theGrid = option.equals("-h3") || option.equals("-h4");
		List<Integer> cats = new ArrayList<>();
		for (int cat : CATEGORIES)
			try (Statement st = theConnection.createStatement();
				ResultSet rs = st.executeQuery("select 1 from symbol where catID=" + cat + " limit 1")) {
				if (rs.next())
					cats.add(cat);
			}
		if (option.equals("-h1") || option.equals("-h3")) {
			StringBuilder body = new StringBuilder("<h1>" + esc(theProject) + "</h1>\n");
			for (int cat : cats)
				body.append(section(cat));
			write(new File(target), page(theProject, body));
		} else {
			File dir = new File(target);
			dir.mkdirs();
			StringBuilder index = new StringBuilder("<h1>" + esc(theProject) + "</h1>\n<ul>\n");
			for (int cat : cats) {
				String name = CATEGORY_NAMES[cat];
				index.append("<li><a href=\"").append(name).append(".html\">").append(name).append("</a></li>\n");
				write(new File(dir, name + ".html"), page(theProject + " - " + name,
					new StringBuilder("<p><a href=\"index.html\">").append(esc(theProject)).append("</a></p>\n").append(section(cat))));
			}
			write(new File(dir, "index.html"), page(theProject, index.append("</ul>\n")));
		}
		theConnection.close();
	}

	/** One category's section: a list of symbols with their metrics, or a grid */
	String section(int cat) throws Exception
	{
		List<Type> types = new ArrayList<>();
		try (Statement st = theConnection.createStatement();
			ResultSet rs = st.executeQuery("select mttID, mttCode, mttName, mttUBound, mttUBoundAct, mttLBound, mttLBoundAct"
				+ " from metrictype where mtcID=0 and mttChosen=1 and mttID between " + cat * 1000 + " and " + (cat * 1000 + 999)
				+ " and mttID in (select distinct mttID from metric) order by mttCode")) {
			while (rs.next()) {
				Type t = new Type();
				t.theId = rs.getInt(1);
				t.theCode = rs.getString(2);
				t.theName = rs.getString(3);
				t.theUBound = rs.getDouble(4);
				t.theUBoundAct = rs.getInt(5) == 1;
				t.theLBound = rs.getDouble(6);
				t.theLBoundAct = rs.getInt(7) == 1;
				types.add(t);
			}
		}
		String extra = cat == 1 ? "Hierarchical name" : cat >= 5 ? "File" : null;
		List<Sym> syms = new ArrayList<>();
		Map<Integer, Sym> byId = new HashMap<>();
		try (Statement st = theConnection.createStatement();
			ResultSet rs = st.executeQuery("select s.symID, s.symName, a.psymname, a.filname from symbol s"
				+ " left join ancestry a on a.symid=s.symID where s.catID=" + cat + " order by s.symName, s.symID")) {
			while (rs.next()) {
				Sym s = new Sym();
				s.theName = rs.getString(2);
				s.theExtra = cat == 1 ? rs.getString(3) : cat >= 5 ? rs.getString(4) : null;
				if (cat >= 5 && (s.theExtra == null || s.theExtra.isEmpty()))
					s.theExtra = "File not found";
				syms.add(s);
				byId.put(rs.getInt(1), s);
			}
		}
		try (Statement st = theConnection.createStatement();
			ResultSet rs = st.executeQuery("select m.symID, m.mttID, m.metValue from metric m, symbol s"
				+ " where m.symID=s.symID and s.catID=" + cat)) {
			while (rs.next())
				byId.get(rs.getInt(1)).theValues.put(rs.getInt(2), rs.getDouble(3));
		}
		String name = CATEGORY_NAMES[cat];
		StringBuilder b = new StringBuilder("<h2><a name=\"").append(name).append("\">").append(name).append("</a></h2>\n");
		if (theGrid) {
			b.append("<table>\n<tr><th>").append(name).append("</th>");
			if (extra != null)
				b.append("<th>").append(extra).append("</th>");
			for (Type t : types)
				b.append("<th title=\"").append(esc(t.theName)).append("\">").append(esc(t.theCode)).append("</th>");
			b.append("</tr>\n");
			for (Sym s : syms) {
				b.append("<tr><td>").append(esc(s.theName)).append("</td>");
				if (extra != null)
					b.append("<td>").append(esc(s.theExtra)).append("</td>");
				for (Type t : types)
					b.append(cell(t, s.theValues.get(t.theId)));
				b.append("</tr>\n");
			}
			return b.append("</table>\n").toString();
		}
		for (Sym s : syms) {
			b.append("<h3>").append(esc(s.theName)).append("</h3>\n");
			if (extra != null)
				b.append("<p>").append(extra).append(": ").append(esc(s.theExtra)).append("</p>\n");
			b.append("<table>\n<tr><th>Code</th><th>Name</th><th>Value</th></tr>\n");
			for (Type t : types)
				if (s.theValues.containsKey(t.theId))
					b.append("<tr><td>").append(esc(t.theCode)).append("</td><td>").append(esc(t.theName)).append("</td>")
						.append(cell(t, s.theValues.get(t.theId))).append("</tr>\n");
			b.append("</table>\n");
		}
		return b.toString();
	}

	/** A value cell, marked when the value is outside an active bound */
	static String cell(Type t, Double v)
	{
		if (v == null)
			return "<td class=\"value\"></td>";
		boolean viol = (t.theUBoundAct && v > t.theUBound) || (t.theLBoundAct && v < t.theLBound);
		String text = v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString(v.longValue()) : String.format(Locale.ROOT, "%.2f", v);
		return viol ? "<td class=\"value viol\" style=\"color:red\">" + text + "</td>" : "<td class=\"value\">" + text + "</td>";
	}

	static String page(String title, CharSequence body)
	{
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title>" + STYLE
			+ "</head>\n<body>\n" + body + "</body></html>\n";
	}

	static void write(File f, String text) throws Exception
	{
		try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
			w.print(text);
		}
	}

	static String esc(String s)
	{
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
