/*
 * Owns a single SQLite connection to VideoCloud.sql, built once through the synchronized
 * getInstance. On construction it resolves the database file path and copies a prebuilt database
 * from the assets when nothing exists there. It then opens the database writable through a helper
 * whose onCreate and onUpgrade do nothing. The public insert, delete, query, update and replace
 * methods pass straight to that connection; they log and swallow exceptions and return -1 or null
 * on failure.
 */
package com.welriro.videocloud.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.welriro.videocloud.VCApplication;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterDatabase
{

	private static MasterDatabase _masterDb = null;

	private SQLiteDatabase _sqliteDatabase;
	private static final String DATABASE_NAME = "VideoCloud.sql";
	private static final int DATABASE_VERSION = 1;
	private Context _context;
	private DatabaseHelper _databaseHelper = null;
	/**
	 * Field initializers run before the constructor body. The constructor then replaces
	 * _databasePath with the platform's path for the database file, and falls back to this
	 * directory-based path only when that lookup throws.
	 */
	private String _basePath = Environment.getDataDirectory( ).getPath( )
			+ File.separator + "data" + File.separator
			+ VCApplication.getAppContext( ).getPackageName( ) + File.separator;
	private String _databasePath = _basePath + "databases" + File.separator;

	private MasterDatabase( )
	{
		VCLog.info( "DATABASE", "MasterDatabase constructor" );
		try
		{
			_databasePath = VCApplication.getAppContext( ).getDatabasePath(
					DATABASE_NAME ).getAbsolutePath( );
		}
		catch(Exception ex)
		{
			ex.printStackTrace( );
			_databasePath = _basePath + "databases" + File.separator;
		}

		// Failures are logged inside _initialize and not rethrown, so callers still get an
		// instance. Its methods then fail inside their catch blocks and return -1 or null.
		_initialize( VCApplication.getAppContext( ) );

	}

	/* Singleton accessor. */
	public static MasterDatabase getInstance( )
	{
		// Locking on the class keeps concurrent first calls from building two instances.
		synchronized(MasterDatabase.class)
		{
			if(_masterDb == null)
				_masterDb = new MasterDatabase( );
		}
		return _masterDb;
	}

	private void _initialize( Context ctx )
	{
		VCLog.info( "DATABASE", "MasterDatabase Initialize " );
		_context = ctx;
		try
		{
			// The existence check and copy must come before the helper opens the database. Opening
			// first would create an empty file at that path, and the asset would then never be
			// copied.
			_createDataBaseIfNeeded( );
			_databaseHelper = new DatabaseHelper( _context, DATABASE_NAME );
			_open( );
		}
		catch(SQLException sqle)
		{
			VCLog.error( "DATABASE", "MasterDatabase-Initialize-SQLException Exception while opening database" );
		}
		catch(IOException e)
		{
			VCLog.error( "DATABASE", "MasterDatabase-Initialize-IOException Exception while checking database existance" );
		}

	}

	private void _open( ) throws SQLException

	{
		_sqliteDatabase = _databaseHelper.getWritableDatabase( );
	}

	private void _createDataBaseIfNeeded( ) throws IOException
	{

		boolean dbExist = _checkDataBase( );
		if(dbExist)
		{
			// do nothing - database already exist
			VCLog.info( "DATABASE", "MasterDatabase createDataBaseIfNeeded db present" );

		}
		else
		{
			VCLog.info( "DATABASE", "MasterDatabase createDataBaseIfNeeded copy db" );

			// Opening and closing a readable database first creates the file and its parent
			// directory, so the copy below has somewhere to write; the FileOutputStream then
			// truncates and overwrites that empty database.
			DatabaseHelper temp = new DatabaseHelper( _context, DATABASE_NAME );
			_sqliteDatabase = temp.getReadableDatabase( );
			_sqliteDatabase.close( );
			try
			{
				_copyDataBase( );
			}
			catch(IOException e)
			{
				VCLog.error( "DATABASE", "MasterDatabase-createDataBaseIfNeeded-Exception-" + e.getMessage( ) );
				throw e;
			}
			finally
			{
				_sqliteDatabase.close( );
			}
		}
	}

	/**
	 * True only when something exists at _databasePath; an exception counts as absent.
	 */
	private boolean _checkDataBase( )
	{

		try
		{
			String myPath = _databasePath;
			File checkDB = new File( myPath );
			if(checkDB.exists( ))
			{
				return true;
			}
		}
		catch(Exception e)
		{
			VCLog.error( "DATABASE", "MasterDatabase-checkDataBase-Exception-" + e.getMessage( ) );
		}

		return false;
	}

	private void _copyDataBase( ) throws IOException
	{

		try
		{
			VCLog.info( "DATABASE", "MASTER DB copyDataBase-->" );
			InputStream myInput = _context.getAssets( ).open( DATABASE_NAME );
			String outFileName = _databasePath;
			File file = new File( outFileName );

			if(file != null)
			{
				if(!file.exists( ))
				{
					file.createNewFile( );
				}
			}

			OutputStream myOutput = new FileOutputStream( file );

			byte[] buffer = new byte[1024];

			int length;

			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			while((length = myInput.read( buffer )) > 0)
			{

				myOutput.write( buffer, 0, length );

			}

			myOutput.flush( );

			myOutput.close( );

			myInput.close( );
		}
		catch(Exception e)
		{
			// Failures are logged, the incomplete file is removed so the next run copies again, and
			// the error is rethrown.
			VCLog.error( "DATABASE", "MasterDatabase-copyDataBase-Exception-" + e.toString( ) );
			new File( _databasePath ).delete( );
			throw new IOException( e );
		}
	}

	public long insertRecord( String tablevalue, String nullColumnHack, ContentValues initialValues )
	{
		long result = -1;
		try
		{

			try
			{
				// Returns the new row id, or -1 from either SQLite or the catch block below.
				result = _sqliteDatabase.insert( tablevalue, null, initialValues );
			}
			catch(Exception e)
			{
				VCLog.error( "DATABASE", "MasterDatabase: insertRecord: Exception->" + e.getMessage( ) );
				e.printStackTrace( );
			}
		}
		finally
		{

		}
		return result;
	}

	public long deleteRecords( String tablevalue, String whereClause, String[] whereArgs )
	{
		long result = -1;
		try
		{
			// Returns the number of rows removed. A null whereClause removes every row, which
			// CamerasDb.delete relies on.
			result = _sqliteDatabase.delete( tablevalue, whereClause, whereArgs );
		}
		catch(Exception e)
		{
			VCLog.error( "DATABASE", "MasterDatabase: deleteRecords: Exception->" + e.getMessage( ) );
			e.printStackTrace( );
		}
		return result;
	}

	public Cursor getRecords( boolean distinct, String tablevalue, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit )
	{
		Cursor mCursor = null;
		try
		{
			// The caller owns the returned cursor and must close it; null means the query threw.
			mCursor = _sqliteDatabase.query( distinct, tablevalue, columns, selection, selectionArgs, groupBy, having, orderBy, limit );
		}
		catch(Exception e)
		{
			VCLog.error( "DATABASE", "MasterDatabase: gettRecords: Exception->" + e.getMessage( ) );
			e.printStackTrace( );
		}

		return mCursor;
	}

	public long updateRecords( String tablevalue, ContentValues initialValues, String whereClause, String[] whereArgs )
	{
		long result = -1;
		try
		{

			try
			{
				result = _sqliteDatabase.update( tablevalue, initialValues, whereClause, whereArgs );
			}
			catch(Exception e)
			{
				VCLog.error( "DATABASE", "MasterDatabase: updateRecord: Exception->" + e.getMessage( ) );
				e.printStackTrace( );
			}

		}
		finally
		{

		}
		return result;

	}

	public long replaceRecords( String tablevalue, String nullColumnHack, ContentValues initialValues )
	{
		long result = -1;
		try
		{
			try
			{
				// REPLACE deletes any row that conflicts on a unique constraint before inserting,
				// and returns the new row id or -1.
				result = _sqliteDatabase.replace( tablevalue, nullColumnHack, initialValues );
			}
			catch(Exception e)
			{
				VCLog.error( "DATABASE", "MasterDatabase-replaceRecords: Exception->" + e.getMessage( ) );
				e.printStackTrace( );
			}

		}
		finally
		{

		}
		return result;
	}
	
	/**
	 * Only supplies the file name and DATABASE_VERSION to SQLiteOpenHelper. Both hooks are empty,
	 * so this code creates and migrates no tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		/**
		 * Constructor of the database helper
		 * 
		 * @param context
		 * @param databaseName
		 */
		DatabaseHelper( Context context, String databaseName )
		{
			super( context, databaseName, null, DATABASE_VERSION );
		}

		/**
		 * onCreate implementation : does nothing, the database is copied
		 * from the assets
		 */
		@Override
		public void onCreate( SQLiteDatabase db )
		{
		}

		/**
		 * onUpgrade implementation : does nothing
		 */
		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{

		}
	}

}
