/*
 * Opens the app's SQLite database through a nested SQLiteOpenHelper, which runs schema creation
 * and upgrades. Table adapters extend this class and use the protected mDb handle, which exists
 * only after open() and is released by close(). A fresh install creates only the usuarios table,
 * and an upgrade adds columns that the usuarios create statement already holds.
 */
package aul.irm.triviados.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrivialDBAdapter {

	/**
	 * Primary key column name shared by subclasses; Android cursor adapters expect a column named
	 * _id.
	 */
	public static final String KEY_ID = "_id";
	private static final String DATABASE_CHAT_ENTRE_DOS = "ALTER TABLE chat_entre_dos ADD "
			+ "COLUMN borrado INTEGER DEFAULT 0; ";

	private static final String DATABASE_ALTER_USUARIOS1 = "ALTER TABLE usuarios ADD COLUMN id_fb LONG;";
	private static final String DATABASE_ALTER_USUARIOS2 = "ALTER TABLE usuarios ADD COLUMN nombre_fb TEXT;";
	private static final String DATABASE_ALTER_USUARIOS3 = "ALTER TABLE usuarios ADD COLUMN nombre_pila_fb TEXT; ";
	private static final String DATABASE_ALTER_USUARIOS4 = "ALTER TABLE usuarios ADD COLUMN nombre_unico_fb TEXT; ";
	private static final String DATABASE_ALTER_USUARIOS5 = "ALTER TABLE usuarios ADD COLUMN invitado INTEGER; ";
	private static final String DATABASE_CREATE_USUARIOS = "CREATE  TABLE usuarios " +
			"(_id INTEGER PRIMARY KEY, usuario TEXT NOT NULL, password TEXT, " +
			"mail TEXT NOT NULL, id_fb LONG, nombre_fb TEXT, nombre_pila_fb TEXT,"
			+ "nombre_unico_fb TEXT,invitado INTEGER);";
	private static final String DATABASE_NAME = "trivialstar.db";
	private static final String DATABASE_CREATE_CHAT_ENTRE_DOS =
			"CREATE TABLE chat_entre_dos (idChat INTEGER PRIMARY KEY, " +
					"usuario INTEGER NOT NULL, amigo INTEGER NOT NULL, " +
					"mensaje TEXT NOT NULL, esMio INTEGER NOT NULL, " +
					"fecha TIMESTAMP NOT NULL, borrado INTEGER DEFAULT 0);";
	private static final String DATABASE_CREATE_CHAT_GRUPO =
			"CREATE TABLE chat_grupo (idChat INTEGER PRIMARY KEY, " +
					"usuario INTEGER NOT NULL, partida INTEGER NOT NULL, " +
					"nombre INTEGER NOT NULL, mensaje TEXT NOT NULL, " +
					"esMio INTEGER NOT NULL, fecha TIMESTAMP NOT NULL, " +
					"borrado INTEGER DEFAULT 0);";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
	 * version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 5;
	protected SQLiteDatabase mDb;
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	public TrivialDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Must be called before any query: it builds the helper and gets a writable handle, creating
	 * or upgrading the file as needed, and returns this for chaining.
	 */
	public TrivialDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper and its database; calling it without a prior open() throws because
	 * mDbHelper is still null.
	 */
	public void close() {
		mDbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_USUARIOS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The guards test the stored version: from version 1 all five ALTERs run, from version
			// 2 only the invitado column is added, and from 3 upward nothing changes. Any
			// exception is printed and not rethrown, so later statements in the block are skipped
			// and open() still returns.
			try {
				if(oldVersion < 3){

					db.execSQL(DATABASE_ALTER_USUARIOS5);
				}
				if(oldVersion < 2){
					db.execSQL(DATABASE_ALTER_USUARIOS1);
					db.execSQL(DATABASE_ALTER_USUARIOS2);
					db.execSQL(DATABASE_ALTER_USUARIOS3);
					db.execSQL(DATABASE_ALTER_USUARIOS4);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
