/**
 *	Stands in for the product's native C/C++/Java analyser (bin/metrics.exe).
 *	Usage: metrics.exe -logfile path, then on stdin either
 *	db, BASEDIR, translation, firstTime, END (one project) or
 *	newdb, newBaseDir, newTranslation, newFirstTime, olddb, oldBaseDir,
 *	oldTranslation, oldFirstTime, END (comparison of the new project with the
 *	old one). Reads sourcefile and subproject of each project database, scans
 *	the source files line by line and fills symbol, metric, metrictype, ancestry,
 *	subproject.symID and help.metrichelp; a comparison also fills symbolcomp,
 *	symboldel, metriccomp and the delta metrics of the new database. Each
 *	"progress" line on stdin is answered with one line: the total percentage, or
 *	stage,total,name when KRAKATAU_FLAVOUR is pro or pu. Translation files are
 *	ignored.
 */
package analyser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Metrics
{
	/** Metric types: mttID, code, name, formula, help (HTML text). mttID = category*1000+n, n >= 500 for delta types */
	static final String[][] TYPES = {
		{ "1001", "LOC", "Lines of code", "sum of LOC of the files", "Number of lines of all source files of the project and its subprojects." },
		{ "1002", "NOF", "Number of files", "", "Number of source files of the project and its subprojects." },
		{ "1003", "BLOC", "Blank lines", "", "Number of blank lines in the source files of the project." },
		{ "1038", "NOC", "Number of classes", "", "Number of classes, structs and interfaces of the project." },
		{ "1039", "NOM", "Number of methods", "", "Number of methods and functions with a body in the project." },
		{ "1040", "CLOC", "Comment lines", "", "Number of lines of the project that hold a comment." },
		{ "2001", "LOC", "Lines of code", "sum of LOC of the files", "Number of lines of the source files of the package." },
		{ "2002", "NOF", "Number of files", "", "Number of source files of the package." },
		{ "2003", "CLOC", "Comment lines", "", "Number of lines of the package that hold a comment." },
		{ "2004", "BLOC", "Blank lines", "", "Number of blank lines in the source files of the package." },
		{ "2005", "NOC", "Number of classes", "", "Number of classes and interfaces of the package." },
		{ "2006", "NOM", "Number of methods", "", "Number of methods with a body in the package." },
		{ "4001", "LOC", "Lines of code", "", "Number of lines of the file." },
		{ "4002", "CLOC", "Comment lines", "", "Number of lines of the file that hold a comment." },
		{ "4003", "BLOC", "Blank lines", "", "Number of blank lines of the file." },
		{ "4004", "NOC", "Number of classes", "", "Number of classes, structs and interfaces defined in the file." },
		{ "4005", "NOM", "Number of methods", "", "Number of methods and functions with a body in the file." },
		{ "5001", "LOC", "Lines of code", "", "Number of lines from the class header to its closing brace." },
		{ "5002", "CLOC", "Comment lines", "", "Number of lines of the class that hold a comment." },
		{ "5003", "BLOC", "Blank lines", "", "Number of blank lines of the class." },
		{ "5004", "NOM", "Number of methods", "", "Number of methods declared or defined directly in the class." },
		{ "6001", "LOC", "Lines of code", "", "Number of lines from the interface header to its closing brace." },
		{ "6002", "CLOC", "Comment lines", "", "Number of lines of the interface that hold a comment." },
		{ "6003", "BLOC", "Blank lines", "", "Number of blank lines of the interface." },
		{ "6004", "NOM", "Number of methods", "", "Number of methods declared or defined directly in the interface." },
		{ "7001", "LOC", "Lines of code", "", "Number of lines from the method header to its closing brace." },
		{ "7002", "CLOC", "Comment lines", "", "Number of lines of the method that hold a comment." },
		{ "7003", "BLOC", "Blank lines", "", "Number of blank lines of the method." },
		{ "7004", "CC", "Cyclomatic complexity", "1 + number of decisions", "McCabe's cyclomatic number: 1 plus the number of if, for, while, case, catch, &amp;&amp;, || and ? in the method." },
	};
	static final int[] CATEGORIES = { 1, 2, 4, 5, 6, 7 };
	static final String[] CATEGORY_NAMES = { "", "project", "package", "namespace", "file", "class", "interface", "method" };

	/** Scope kinds while scanning braces */
	static final int FILE = 0, NAMESPACE = 1, CLASS = 2, METHOD = 3, BLOCK = 4;

	static final Pattern JAVA_CLASS = Pattern.compile("\\b(class|interface|enum|record)\\s+([A-Za-z_$][\\w$]*)");
	static final Pattern C_CLASS = Pattern.compile("\\b(class|struct)\\s+([A-Za-z_]\\w*)");
	static final Pattern FUNCTION = Pattern.compile("(operator\\s*(?:\\(\\s*\\)|[^\\w\\s(]+)|~?[A-Za-z_$][\\w$]*(?:\\s*::\\s*~?[A-Za-z_$][\\w$]*)*)\\s*\\(");
	static final Pattern DECISION = Pattern.compile("\\b(if|for|while|case|catch)\\b|&&|\\|\\||(?<!<\\s{0,3})\\?(?!\\s*[>,])");
	static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;");
	static final Set<String> NOT_FUNCTIONS = new HashSet<>(Arrays.asList("if", "for", "while", "switch", "catch", "return",
		"sizeof", "do", "else", "try", "synchronized", "new", "throw", "case", "defined", "__attribute__", "__declspec",
		"alignas", "decltype", "noexcept", "static_assert"));

	/** A source file: raw lines, code without comments and literals, comment and blank flags */
	static class Source
	{
		List<String> theLines = new ArrayList<>();
		String[] theCode;
		boolean[] theComment, theBlank;
	}

	/** A symbol of the tree */
	static class Sym
	{
		int theId, theCat, theSubId, theStart, theEnd, theDecls;
		String theName;
		Sym theParent, theFile, theMatch;
		Source theSource;
		List<Sym> theKids = new ArrayList<>();
		List<String> theDeclared = new ArrayList<>();
		Map<String, Double> theValues = new HashMap<>();

		Sym(String aName, int aCat, Sym aParent)
		{
			theName = aName;
			theCat = aCat;
			theParent = aParent;
			if (aParent != null)
				aParent.theKids.add(this);
		}

		double value(String aCode)
		{
			Double v = theValues.get(aCode);
			return v == null ? 0 : v;
		}

		/** The symbol's lines; for a project or package those of all its files */
		List<String> lines()
		{
			if (theCat == 4)
				return theSource.theLines;
			if (theSource != null)
				return theSource.theLines.subList(theStart, theEnd + 1);
			List<String> l = new ArrayList<>();
			for (Sym k : theKids)
				if (k.theCat <= 4)
					l.addAll(k.lines());
			return l;
		}
	}

	static PrintStream theReplies, theLog;
	static volatile int theStage, theTotal;
	static volatile String theStageName = "Starting";
	static boolean theStaged;

	public static void main(String[] args)
	{
		theReplies = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
		theLog = new PrintStream(OutputStream.nullOutputStream());
		for (int i = 0; i + 1 < args.length; i++)
			if (args[i].equals("-logfile")) {
				try {
					File f = new File(args[i + 1]).getAbsoluteFile();
					f.getParentFile().mkdirs();
					theLog = new PrintStream(new FileOutputStream(f), true);
				} catch (Exception e) {
				}
			}
		System.setOut(theLog);
		System.setErr(theLog);
		String flavour = System.getenv("KRAKATAU_FLAVOUR");
		theStaged = "pro".equals(flavour) || "pu".equals(flavour);
		int rc = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			List<String> input = new ArrayList<>();
			for (int i = 0; i < 9; i++) {
				String s = in.readLine();
				if (s == null)
					throw new Exception("input ends after " + input.size() + " lines");
				input.add(i == 1 || i == 5 ? s : s.trim()); // base dirs: only their length counts
				if (i == 4 && s.trim().equals("END"))
					break;
			}
			theLog.println("input: " + input);
			Thread reader = new Thread(() -> {
				try {
					for (String s = in.readLine(); s != null && !s.trim().equals("bye"); s = in.readLine())
						if (s.trim().equals("progress"))
							reply();
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			if (input.size() == 5) {
				try (Connection c = connect(input.get(0))) {
					analyse(c, input.get(3).equals("1"), 0, 99);
					c.commit();
				}
			} else {
				try (Connection nc = connect(input.get(0)); Connection oc = connect(input.get(4))) {
					Sym oldRoot = analyse(oc, input.get(7).equals("1"), 0, 45);
					oc.commit();
					Sym newRoot = analyse(nc, input.get(3).equals("1"), 45, 90);
					progress("Comparing", 0, 90, 99);
					compare(nc, newRoot, input.get(1), oldRoot, input.get(5));
					nc.commit();
				}
			}
			theLog.println("done");
		} catch (Exception e) {
			e.printStackTrace(theLog);
			rc = 1;
		}
		theStageName = "Done";
		theStage = 100;
		theTotal = 100;
		theLog.flush();
		System.exit(rc);
	}

	static synchronized void reply()
	{
		theReplies.print((theStaged ? theStage + "," + theTotal + "," + theStageName : "" + theTotal) + "\n");
		theReplies.flush();
	}

	/** Sets the stage and its percentage, mapping it into lo..hi of the total (never 100 here) */
	static void progress(String aStage, int aPercent, int lo, int hi)
	{
		theStageName = aStage;
		theStage = aPercent;
		theTotal = Math.min(99, lo + (hi - lo) * aPercent / 100);
	}

	static Connection connect(String db) throws Exception
	{
		Connection c = DriverManager.getConnection("jdbc:mysql://localhost/" + db, "root", "");
		c.setAutoCommit(false);
		return c;
	}

	/** Analyses the project in the database of c and writes its tables; returns the root symbol */
	static Sym analyse(Connection c, boolean firstTime, int lo, int hi) throws Exception
	{
		progress("Reading", 0, lo, hi);
		Statement st = c.createStatement();
		Map<Integer, Sym> projects = new LinkedHashMap<>();
		Sym root = null;
		ResultSet rs = st.executeQuery("select subID, parID, subName from subproject order by subID");
		while (rs.next()) {
			Sym p = new Sym(rs.getString(3), 1, root == null ? null : projects.getOrDefault(rs.getInt(2), root));
			p.theSubId = rs.getInt(1);
			projects.put(p.theSubId, p);
			if (root == null)
				root = p;
		}
		if (root == null)
			root = new Sym(c.getCatalog(), 1, null);
		List<String[]> files = new ArrayList<>();
		rs = st.executeQuery("select srfName, subID from sourcefile order by srfID");
		while (rs.next())
			files.add(new String[] { rs.getString(1), rs.getString(2) });
		for (int i = 0; i < files.size(); i++) {
			progress("Parsing", 100 * i / files.size(), lo, lo + (hi - lo) * 7 / 10);
			String name = files.get(i)[0];
			boolean java = name.toLowerCase().endsWith(".java");
			Source src = read(name, java);
			Sym parent = projects.getOrDefault(Integer.valueOf(files.get(i)[1]), root);
			String pkg = null;
			for (int l = 0; l < src.theCode.length && pkg == null && java; l++) {
				Matcher m = PACKAGE.matcher(src.theCode[l]);
				if (m.find())
					pkg = m.group(1);
			}
			if (pkg != null) {
				Sym p = null;
				for (Sym k : parent.theKids)
					if (k.theCat == 2 && k.theName.equals(pkg))
						p = k;
				parent = p != null ? p : new Sym(pkg, 2, parent);
			}
			Sym f = new Sym(name, 4, parent);
			f.theSource = src;
			f.theFile = f;
			scan(f, java);
		}
		List<Sym> all = new ArrayList<>();
		number(root, all);
		measure(root);
		adopt(all);
		all.clear();
		number(root, all);

		progress("Storing", 0, lo + (hi - lo) * 7 / 10, hi);
		for (String t : new String[] { "symbol", "metric", "ancestry", "symbolcomp", "symboldel", "metriccomp" })
			st.execute("drop table if exists " + t);
		st.execute("create table symbol (symID int not null primary key, symName varchar(1024) not null,"
			+ " symParentID int not null, catID int not null, key(symParentID), key(catID))");
		st.execute("create table metric (symID int not null, mttID int not null, metValue double not null,"
			+ " primary key(symID, mttID), key(mttID))");
		st.execute("create table ancestry (symid int not null primary key, catid int not null, symname varchar(1024),"
			+ " psymid int not null, pcatid int not null, psymname varchar(1024), filid int not null, filname varchar(1024))");
		if (firstTime)
			st.execute("drop table if exists metrictype");
		st.execute("create table if not exists metrictype (mttID int not null primary key, mtcID int not null default 0,"
			+ " mttCode varchar(10) not null, mttName varchar(128) not null, mttChosen int not null default 1,"
			+ " mttUBound double not null default 0, mttUBoundAct int not null default 0,"
			+ " mttLBound double not null default 0, mttLBoundAct int not null default 0, hlpID int not null default 0)");
		st.execute("create database if not exists help");
		st.execute("create table if not exists help.metrichelp (hlpID int not null primary key, mttCode varchar(10),"
			+ " mttName varchar(128), mttFormula text, mttHelp text)");
		PreparedStatement types = c.prepareStatement("insert into metrictype (mttID, mtcID, mttCode, mttName, hlpID)"
			+ " values (?,?,?,?,?) on duplicate key update mtcID=values(mtcID), mttCode=values(mttCode),"
			+ " mttName=values(mttName), hlpID=values(hlpID)");
		PreparedStatement help = c.prepareStatement("replace into help.metrichelp values (?,?,?,?,?)");
		for (String[] t : allTypes()) {
			int id = Integer.parseInt(t[0]);
			types.setInt(1, id);
			types.setInt(2, id % 1000 >= 500 ? 1 : 0);
			types.setString(3, t[1]);
			types.setString(4, t[2]);
			types.setInt(5, id);
			types.addBatch();
			help.setInt(1, id);
			help.setString(2, t[1]);
			help.setString(3, t[2]);
			help.setString(4, t[3]);
			help.setString(5, t[4]);
			help.addBatch();
		}
		types.executeBatch();
		help.executeBatch();

		PreparedStatement sym = c.prepareStatement("insert into symbol values (?,?,?,?)");
		PreparedStatement met = c.prepareStatement("insert into metric values (?,?,?)");
		PreparedStatement anc = c.prepareStatement("insert into ancestry values (?,?,?,?,?,?,?,?)");
		PreparedStatement sub = c.prepareStatement("update subproject set symID=? where subID=?");
		for (int i = 0; i < all.size(); i++) {
			Sym s = all.get(i);
			Sym p = s.theParent;
			sym.setInt(1, s.theId);
			sym.setString(2, s.theName);
			sym.setInt(3, p == null ? 0 : p.theId);
			sym.setInt(4, s.theCat);
			sym.addBatch();
			for (String[] t : TYPES)
				if (t[0].charAt(0) - '0' == s.theCat) {
					met.setInt(1, s.theId);
					met.setInt(2, Integer.parseInt(t[0]));
					met.setDouble(3, s.value(t[1]));
					met.addBatch();
				}
			anc.setInt(1, s.theId);
			anc.setInt(2, s.theCat);
			anc.setString(3, s.theName);
			anc.setInt(4, p == null ? 0 : p.theId);
			anc.setInt(5, p == null ? 0 : p.theCat);
			if (s.theCat == 1) {
				String path = "";
				int depth = 0;
				for (Sym q = s; q.theParent != null; q = q.theParent, depth++)
					path = "/" + q.theName + path;
				anc.setString(6, path.isEmpty() ? "/" : path);
				anc.setInt(7, depth);
				anc.setString(8, null);
				sub.setInt(1, s.theId);
				sub.setInt(2, s.theSubId);
				sub.addBatch();
			} else {
				anc.setString(6, p.theName);
				anc.setInt(7, s.theFile == null ? 0 : s.theFile.theId);
				anc.setString(8, s.theFile == null ? null : s.theFile.theName);
			}
			anc.addBatch();
			if (i % 1000 == 999) {
				progress("Storing", 100 * i / all.size(), lo + (hi - lo) * 7 / 10, hi);
				sym.executeBatch();
				met.executeBatch();
				anc.executeBatch();
			}
		}
		sym.executeBatch();
		met.executeBatch();
		anc.executeBatch();
		sub.executeBatch();
		theLog.println(c.getCatalog() + ": " + files.size() + " files, " + all.size() + " symbols");
		return root;
	}

	/** The absolute types followed by the delta types (lines added and removed) of every category */
	static List<String[]> allTypes()
	{
		List<String[]> l = new ArrayList<>(Arrays.asList(TYPES));
		for (int cat : CATEGORIES) {
			l.add(new String[] { cat + "501", "LADD", "Lines added", "lines of the new version missing from the old one",
				"Number of lines of the " + CATEGORY_NAMES[cat] + " that are new or changed since the old version." });
			l.add(new String[] { cat + "502", "LDEL", "Lines removed", "lines of the old version missing from the new one",
				"Number of lines of the old version of the " + CATEGORY_NAMES[cat] + " that were removed or changed." });
		}
		return l;
	}

	/** Reads a file and splits each line into code (comments removed, literals emptied) and flags */
	static Source read(String aName, boolean java)
	{
		Source src = new Source();
		try {
			src.theLines = Files.readAllLines(new File(aName).toPath(), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			theLog.println("cannot read " + aName + ": " + e);
		}
		int n = src.theLines.size();
		src.theCode = new String[n];
		src.theComment = new boolean[n];
		src.theBlank = new boolean[n];
		int state = 0; // 1 in a block comment, 2 in a Java text block
		boolean directive = false;
		for (int i = 0; i < n; i++) {
			String l = src.theLines.get(i);
			StringBuilder code = new StringBuilder();
			boolean comment = state == 1;
			for (int j = 0; j < l.length(); j++) {
				char ch = l.charAt(j);
				char next = j + 1 < l.length() ? l.charAt(j + 1) : 0;
				if (state == 1) {
					if (ch == '*' && next == '/') {
						state = 0;
						j++;
					}
				} else if (state == 2) {
					if (l.startsWith("\"\"\"", j)) {
						state = 0;
						code.append('"');
						j += 2;
					} else if (ch == '\\')
						j++;
				} else if (ch == '/' && next == '/') {
					comment = true;
					break;
				} else if (ch == '/' && next == '*') {
					comment = true;
					state = 1;
					j++;
				} else if (java && l.startsWith("\"\"\"", j)) {
					state = 2;
					code.append('"');
					j += 2;
				} else if (ch == '"' || ch == '\'') {
					int k = j + 1;
					while (k < l.length() && l.charAt(k) != ch)
						k += l.charAt(k) == '\\' ? 2 : 1;
					code.append(ch).append(ch);
					j = k;
				} else
					code.append(ch);
			}
			src.theBlank[i] = l.isBlank();
			src.theComment[i] = comment && !src.theBlank[i];
			directive = !java && (directive || code.toString().trim().startsWith("#"));
			src.theCode[i] = directive ? "" : code.toString();
			directive = directive && l.trim().endsWith("\\");
		}
		return src;
	}

	/** An open brace: its kind, the symbol it belongs to, and whether it opened that symbol */
	static class Scope
	{
		int theKind;
		Sym theSym;
		boolean theOwn;

		Scope(int aKind, Sym aSym, boolean own)
		{
			theKind = aKind;
			theSym = aSym;
			theOwn = own;
		}
	}

	/** Finds the classes, interfaces and methods of a file by its braces */
	static void scan(Sym aFile, boolean java)
	{
		Source src = aFile.theSource;
		Deque<Scope> scopes = new ArrayDeque<>();
		scopes.push(new Scope(FILE, aFile, false));
		StringBuilder header = new StringBuilder();
		int start = -1;
		for (int i = 0; i < src.theCode.length; i++) {
			String code = src.theCode[i];
			for (int j = 0; j < code.length(); j++) {
				char ch = code.charAt(j);
				Scope top = scopes.peek();
				if (ch == '{') {
					Scope scope = new Scope(BLOCK, top.theSym, false);
					if (top.theKind < METHOD) {
						String h = clean(header.toString(), java);
						Matcher m = (java ? JAVA_CLASS : C_CLASS).matcher(h);
						String f;
						if (!java && h.matches("(?s).*\\bnamespace\\b.*|\\s*extern\\s*\"\".*"))
							scope = new Scope(NAMESPACE, top.theSym, false);
						else if (m.find() && h.indexOf('=') < 0 && h.lastIndexOf('(', java ? m.start() : h.length()) < 0
							&& (java || !h.matches("(?s).*\\benum\\b.*")))
							scope = new Scope(CLASS, new Sym(m.group(2), m.group(1).equals("interface") ? 6 : 5, top.theSym), true);
						else if ((f = function(h)) != null) {
							scope = new Scope(METHOD, new Sym(f, 7, top.theSym), true);
							if (top.theKind == CLASS)
								top.theSym.theDecls++;
						}
						if (scope.theOwn) {
							scope.theSym.theSource = src;
							scope.theSym.theFile = aFile;
							scope.theSym.theStart = start < 0 ? i : start;
						}
					}
					scopes.push(scope);
				} else if (ch == '}') {
					if (scopes.size() > 1 && scopes.pop().theOwn)
						top.theSym.theEnd = i;
				} else if (ch == ';') {
					String d = top.theKind == CLASS ? function(clean(header.toString(), java)) : null;
					if (d != null) {
						top.theSym.theDecls++;
						top.theSym.theDeclared.add(d);
					}
				} else {
					if (start < 0 && !Character.isWhitespace(ch))
						start = i;
					if (start >= 0)
						header.append(ch);
					continue;
				}
				header.setLength(0);
				start = -1;
			}
			if (header.toString().matches("(public|protected|private)\\s*:\\s*")) {
				header.setLength(0);
				start = -1;
			}
			if (start >= 0)
				header.append(' ');
		}
		for (Scope s : scopes)
			if (s.theOwn)
				s.theSym.theEnd = src.theCode.length - 1;
	}

	/** A header without annotations and template or generic arguments */
	static String clean(String h, boolean java)
	{
		if (java)
			h = h.replaceAll("@(?!interface\\b)[\\w.]+(\\s*\\([^()]*\\))?", " ");
		for (String prev = null; !h.equals(prev); ) {
			prev = h;
			h = h.replaceAll("<[^<>()]*>", " ");
		}
		return h;
	}

	/** The name of the function a header declares, or null */
	static String function(String h)
	{
		Matcher m = FUNCTION.matcher(h);
		while (m.find()) {
			String name = m.group(1).replaceAll("\\s+", "");
			if (NOT_FUNCTIONS.contains(name.substring(name.lastIndexOf(':') + 1)))
				continue;
			if (h.lastIndexOf('=', m.start()) >= 0)
				return null;
			return name.startsWith("::") ? name.substring(2) : name;
		}
		return null;
	}

	/** Gives ids depth-first, children by category then in source order */
	static void number(Sym s, List<Sym> all)
	{
		s.theId = all.size() + 1;
		all.add(s);
		s.theKids.sort(Comparator.comparingInt(k -> k.theCat));
		for (Sym k : s.theKids)
			number(k, all);
	}

	/**
	 *	Puts each method defined outside its class (Class::name) under the
	 *	project's class of that name as name; one the class does not declare
	 *	adds to its number of methods
	 */
	static void adopt(List<Sym> all)
	{
		Map<String, Sym> classes = new HashMap<>();
		for (Sym s : all)
			if (s.theCat == 5)
				classes.putIfAbsent(s.theName, s);
		for (Sym s : all) {
			String[] n = s.theName.split("::");
			Sym c = s.theCat == 7 && n.length > 1 ? classes.get(n[n.length - 2]) : null;
			if (c == null)
				continue;
			s.theParent.theKids.remove(s);
			s.theParent = c;
			c.theKids.add(s);
			s.theName = n[n.length - 1];
			if (!c.theDeclared.remove(s.theName))
				c.theValues.merge("NOM", 1.0, Double::sum);
		}
	}

	/** Computes the absolute values of s and its descendants */
	static void measure(Sym s)
	{
		for (Sym k : s.theKids)
			measure(k);
		Map<String, Double> v = s.theValues;
		if (s.theCat <= 2) {
			for (Sym k : s.theKids)
				for (String code : new String[] { "LOC", "CLOC", "BLOC", "NOC", "NOM", "NOF" })
					v.merge(code, k.value(code), Double::sum);
			return;
		}
		Source src = s.theSource;
		int from = s.theCat == 4 ? 0 : s.theStart, to = s.theCat == 4 ? src.theCode.length - 1 : s.theEnd;
		int comments = 0, blanks = 0, decisions = 0;
		for (int i = from; i <= to; i++) {
			comments += src.theComment[i] ? 1 : 0;
			blanks += src.theBlank[i] ? 1 : 0;
			for (Matcher m = DECISION.matcher(src.theCode[i]); m.find(); )
				decisions++;
		}
		v.put("LOC", (double) (to - from + 1));
		v.put("CLOC", (double) comments);
		v.put("BLOC", (double) blanks);
		if (s.theCat == 4) {
			v.put("NOF", 1.0);
			v.put("NOC", (double) count(s, 5) + count(s, 6));
			v.put("NOM", (double) count(s, 7));
		} else if (s.theCat == 7)
			v.put("CC", 1.0 + decisions);
		else
			v.put("NOM", (double) s.theDecls);
	}

	static int count(Sym s, int cat)
	{
		int n = 0;
		for (Sym k : s.theKids)
			n += (k.theCat == cat ? 1 : 0) + count(k, cat);
		return n;
	}

	/** A file's name relative to a base directory of which only the length is reliable */
	static String relative(String aName, String aBase)
	{
		int k = aBase.length() + (aBase.isEmpty() || aBase.endsWith("/") || aBase.endsWith("\\") ? 0 : 1);
		return k <= aName.length() ? aName.substring(k) : aName;
	}

	/** Matches the new symbols to the old ones and writes the comparison tables into the new database */
	static void compare(Connection c, Sym newRoot, String newBase, Sym oldRoot, String oldBase) throws Exception
	{
		List<Sym> olds = new ArrayList<>(), news = new ArrayList<>();
		collect(oldRoot, olds);
		collect(newRoot, news);
		Map<String, Deque<Sym>> oldFiles = new HashMap<>();
		for (Sym o : olds)
			if (o.theCat == 4)
				oldFiles.computeIfAbsent(relative(o.theName, oldBase), k -> new ArrayDeque<>()).add(o);
		for (Sym s : news) {
			Sym o = null;
			if (s.theParent == null)
				o = oldRoot;
			else if (s.theCat == 4) {
				Deque<Sym> q = oldFiles.get(relative(s.theName, newBase));
				o = q == null ? null : q.poll();
			} else if (s.theParent.theMatch != null)
				for (Sym k : s.theParent.theMatch.theKids)
					if (o == null && k.theMatch == null && k.theCat == s.theCat && k.theName.equals(s.theName))
						o = k;
			if (o != null) {
				s.theMatch = o;
				o.theMatch = s;
			}
		}
		Statement st = c.createStatement();
		st.execute("create table symbolcomp (symID int not null primary key, mttStatus int not null)");
		st.execute("create table symboldel (symID int not null primary key, symName varchar(1024) not null,"
			+ " catID int not null, symNewParID int not null, key(symNewParID))");
		st.execute("create table metriccomp (symID int not null, mttID int not null, metValue double not null,"
			+ " primary key(symID, mttID))");
		PreparedStatement comp = c.prepareStatement("insert into symbolcomp values (?,?)");
		PreparedStatement del = c.prepareStatement("insert into symboldel values (?,?,?,?)");
		PreparedStatement mcomp = c.prepareStatement("insert into metriccomp values (?,?,?)");
		PreparedStatement met = c.prepareStatement("insert into metric values (?,?,?)");
		int changed = 0, added = 0;
		for (Sym s : news) {
			Sym o = s.theMatch;
			int status = 2;
			if (o != null) {
				List<String> nl = s.lines(), ol = o.lines();
				status = nl.equals(ol) && s.theValues.equals(o.theValues) ? 1 : 0;
				if (status == 0) {
					changed++;
					for (String[] t : TYPES)
						if (t[0].charAt(0) - '0' == s.theCat) {
							mcomp.setInt(1, s.theId);
							mcomp.setInt(2, Integer.parseInt(t[0]));
							mcomp.setDouble(3, s.value(t[1]) - o.value(t[1]));
							mcomp.addBatch();
						}
					Map<String, Integer> diff = new HashMap<>();
					for (String l : ol)
						diff.merge(l, 1, Integer::sum);
					for (String l : nl)
						diff.merge(l, -1, Integer::sum);
					int plus = 0, minus = 0;
					for (int d : diff.values()) {
						plus += Math.max(0, -d);
						minus += Math.max(0, d);
					}
					met.setInt(1, s.theId);
					met.setInt(2, s.theCat * 1000 + 501);
					met.setDouble(3, plus);
					met.addBatch();
					met.setInt(1, s.theId);
					met.setInt(2, s.theCat * 1000 + 502);
					met.setDouble(3, minus);
					met.addBatch();
				}
			} else
				added++;
			comp.setInt(1, s.theId);
			comp.setInt(2, status);
			comp.addBatch();
		}
		int deleted = 0;
		for (Sym o : olds)
			if (o.theMatch == null) {
				Sym a = o.theParent;
				while (a.theMatch == null)
					a = a.theParent;
				del.setInt(1, o.theId);
				del.setString(2, o.theName);
				del.setInt(3, o.theCat);
				del.setInt(4, a.theMatch.theId);
				del.addBatch();
				deleted++;
			}
		comp.executeBatch();
		del.executeBatch();
		mcomp.executeBatch();
		met.executeBatch();
		theLog.println("comparison: " + changed + " changed, " + added + " new, " + deleted + " deleted");
	}

	static void collect(Sym s, List<Sym> all)
	{
		all.add(s);
		for (Sym k : s.theKids)
			collect(k, all);
	}
}
