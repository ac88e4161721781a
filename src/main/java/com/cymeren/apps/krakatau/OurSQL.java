/*
 * Keeps shared static JDBC connections to a local MySQL-style server: one to the control database,
 * which holds the project table, and one to a single project database at a time. open() must run
 * first. It connects through the test database to create the control database, then reconnects to
 * it and makes sure the project table exists. openProject and createDB switch the project
 * connection only when the requested name differs from the current one, ignoring case.
 * executeQuery runs on the project statement and queryControl runs on the control statement, and
 * every method locks on the class.
 */
package com.cymeren.apps.krakatau;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OurSQL
{

	/**
	 * URL prefix; the database name and DB_OPTIONS are appended to it, giving DB_PATH + "control"
	 * + DB_OPTIONS for the control database.
	 */
	protected static final String DB_PATH = "jdbc:mysql://localhost/";
	protected static final String TEST_DB = "test";
	protected static final String CONTROL_DB = "control";
	// MySQL's non-strict inserts: the driver turns strict mode on unless told not to
	protected static final String DB_OPTIONS = "?jdbcCompliantTruncation=false";
	protected static final String CREATE_SQL = "create database if not exists ";
	// the database account, set with -Dkrakatau.db.user and -Dkrakatau.db.password
	protected static final String DB_USER = System.getProperty("krakatau.db.user", "root");
	protected static final String DB_PASSWORD = System.getProperty("krakatau.db.password", "");
	protected static java.sql.Connection
		theControlConnection;
	protected static java.sql.Statement
		theControlStatement;

	protected static java.sql.Connection
		thePrjConnection;
	protected static java.sql.Statement
		thePrjStatement;
	/**
	 * Set to a project database name only after its connection and statement exist, so it names
	 * the database that thePrjStatement uses.
	 */
	protected static String
		thePrjDbName = "";
	/**
	 * Runs once when the class is initialized; a failure to load the driver is only printed, and
	 * class loading goes on.
	 */
	static
	{
		try
		{
			Class.forName("org.mariadb.jdbc.Driver").newInstance();
		}
		catch (Exception ex)
		{
			System.err.println("Unable to load driver.");
			ex.printStackTrace();
		}
	}

	protected static synchronized void reportError(SQLException ex)
	{
		System.err.println("SQLException: " + ex.getMessage()
			+ "\nSQLState:     " + ex.getSQLState()
			+ "\nVendorError:  " + ex.getErrorCode());
	}

	public static synchronized void open()
	{
		try
		{
			// Connects to the test database first because the control database may not exist yet.
			theControlConnection = java.sql.DriverManager.getConnection(DB_PATH + TEST_DB + DB_OPTIONS, DB_USER, DB_PASSWORD);
			theControlStatement = theControlConnection.createStatement();
			theControlStatement.execute(CREATE_SQL + CONTROL_DB);
			theControlStatement.close();
			theControlConnection.close();
			// The test connection was closed just above, so this reuses the same fields for the
			// control database.
			theControlConnection = java.sql.DriverManager.getConnection(DB_PATH + CONTROL_DB + DB_OPTIONS, DB_USER, DB_PASSWORD);
			theControlStatement = theControlConnection.createStatement();
			// prjID is the primary key, so inserting a second row with the same ID fails.
			theControlStatement.execute(
				"create table if not exists project ("
					+ "prjID char(255) binary not null, "
					+ "prjFile char(255) binary not null, "
					+ "prjBase char(255) binary not null, "
					+ "prjName char(255) binary not null, "
					+ "primary key (prjID), unique index (prjID))");
		}
		catch (SQLException ex)
		{
			reportError(ex);
		}
	}
	public static synchronized void openProject(String anId)
	{
		try
		{
			// Ignores case, so openProject("Foo") after openProject("foo") keeps the open
			// connection; a null id throws NullPointerException.
			if (anId.compareToIgnoreCase(thePrjDbName) != 0 )
			{
				if (thePrjConnection != null && !thePrjConnection.isClosed())
				{
					if (thePrjStatement != null)
						thePrjStatement.close();
					thePrjConnection.close();
				}
				// Cleared before reconnecting so that if getConnection throws, the name no longer
				// matches and the next call tries again.
				thePrjDbName = "";
				thePrjConnection = java.sql.DriverManager.getConnection(DB_PATH + anId + DB_OPTIONS, DB_USER, DB_PASSWORD);
				thePrjStatement = thePrjConnection.createStatement();
				thePrjDbName = anId;
			}
		}
		catch (SQLException ex)
		{
			reportError(ex);
		}
	}
	/**
	 * Returns a new connection that is not stored in the shared fields, so the caller must close
	 * it.
	 */
	public static synchronized java.sql.Connection createConnection(String anId)
		throws SQLException
	{
		return java.sql.DriverManager.getConnection(DB_PATH + anId + DB_OPTIONS, DB_USER, DB_PASSWORD);
	}
	public static synchronized void close()
	{
		try
		{
			// Requires that open() has set up the control connection.
			theControlStatement.close();
			theControlConnection.close();
			// No project database may have been opened yet
			if (thePrjStatement != null)
				thePrjStatement.close();
			if (thePrjConnection != null)
				thePrjConnection.close();
		}
		catch (SQLException ex)
		{
			reportError(ex);
		}
	}
	public static synchronized void createDB(String anId)
		throws SQLException
	{
		// Returns without creating anything when open() has not made the control statement.
		if (theControlStatement == null)
			return;
		if (anId.compareToIgnoreCase(thePrjDbName) != 0 )
		{
			// "if not exists" lets an existing database be reused.
			theControlStatement.execute(CREATE_SQL + anId);
			if (thePrjConnection != null && !thePrjConnection.isClosed())
			{
				if (thePrjStatement != null)
					thePrjStatement.close();
				thePrjConnection.close();
			}
			thePrjDbName = "";
			thePrjConnection = java.sql.DriverManager.getConnection(DB_PATH + anId + DB_OPTIONS, DB_USER, DB_PASSWORD);
			thePrjStatement = thePrjConnection.createStatement();
			thePrjDbName = anId;
		}
	}
	public static synchronized java.sql.ResultSet executeQuery(String someSql)
		throws SQLException
	{
		// Uses the one shared project statement, so running another query on it closes the
		// ResultSet returned here.
		return thePrjStatement.executeQuery(someSql);
	}
	public static synchronized java.sql.ResultSet queryControl(String someSql)
		throws SQLException
	{
		// getResultSet returns null for statements that give no rows, such as create or insert.
		theControlStatement.execute(someSql);
		return theControlStatement.getResultSet();
	}
}
