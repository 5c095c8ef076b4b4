/*
 * Reads and writes chat messages between two users in a local SQLite table, through the database
 * handle that the parent adapter opens and closes, so callers open before each use and close
 * after. Messages are keyed by the server's idChat: insertar stores them, existe checks for one
 * whether deleted or not, and borrar hides one. obtenerGrupo loads the visible conversation, and
 * obtenerUltimoIdChatLeido gives the newest stored id for the next server poll. Both directions of
 * a conversation match the same pair query, so user A with friend B also finds rows for B with A.
 */
package aul.irm.triviados.chatNuevo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import aul.irm.triviados.db.TrivialDBAdapter;

import java.util.ArrayList;
import java.util.Date;

public class ChatDBAdapter<T extends ComentarioChat> extends TrivialDBAdapter {

	private static final String DATABASE_TABLE = "chat_entre_dos";
	/**
	 * Rows per block for obtenerGrupo; one block is 50 rows.
	 */
	private static final int NUM_REGISTROS_VISIBLES = 50;
	public static final String KEY_ID_CHAT = "idChat";
	public static final String KEY_USUARIO = "usuario";
	public static final String KEY_AMIGO = "amigo";
	public static final String KEY_MENSAJE = "mensaje";
	public static final String KEY_ES_MIO = "esMio";
	public static final String KEY_FECHA = "fecha";
	public static final String KEY_BORRADO = "borrado";

	public ChatDBAdapter(Context ctx) {
		super(ctx);
	}

	public long insertar(T comentarioChat) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID_CHAT, comentarioChat.getIdChat());
		initialValues.put(KEY_USUARIO, comentarioChat.getIdUsuario());
		initialValues.put(KEY_AMIGO, comentarioChat.getIdAmigo());
		initialValues.put(KEY_MENSAJE, comentarioChat.getTexto());
		initialValues.put(KEY_ES_MIO, comentarioChat.getEsMio());
		initialValues.put(KEY_FECHA, comentarioChat.getFecha().getTime());

		// Returns 0 when insert throws; SQLiteDatabase.insert itself returns -1 on a failed insert
		// and the new row id otherwise.
		long idFila = 0;
		try {
			idFila = mDb.insert(DATABASE_TABLE, null, initialValues);
		} catch (Exception e) {

		}
		return idFila;
	}

	/**
	 * Removes every row in the table, for all users; returns true when at least one row was
	 * deleted.
	 */
	public boolean eliminar() {
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Hard delete of one message, unlike borrar; once the row is gone, existe no longer finds it.
	 */
	public boolean eliminar(String idChat) {
		return mDb.delete(DATABASE_TABLE, KEY_ID_CHAT + "=?",
				new String[] { String.valueOf(idChat) }) > 0;
	}

	/**
	 * Soft delete. The row stays in the table with borrado set to 1, so existe still finds it and a
	 * message fetched again from the server is not inserted a second time.
	 */
	public boolean borrar(String idChat) {
		ContentValues args = new ContentValues();
		args.put(KEY_BORRADO, 1);
		return mDb.update(DATABASE_TABLE, args, KEY_ID_CHAT + "=?",
				new String[] { String.valueOf(idChat) }) > 0;
	}

	public boolean existe(String idChat) {
		String where = KEY_ID_CHAT + " = ?";
		Cursor cursor = mDb.query(DATABASE_TABLE,
				new String[] { KEY_ID_CHAT }, where,
				new String[] { String.valueOf(idChat) }, null,
				null, null, null);
		boolean existe = cursor.getCount() != 0;
		cursor.close();

		return existe;
	}

	public ArrayList<ComentarioChat> obtenerGrupo(int numBloques,
			String idUsuario, String idAmigo) {
		ArrayList<ComentarioChat> lista = new ArrayList<ComentarioChat>();

		String where = "((" + KEY_USUARIO + " = ? and "
				+ KEY_AMIGO + " = ?) or (" + KEY_USUARIO + " = ? and "
				+ KEY_AMIGO + " = ?)) and " + KEY_BORRADO + "=0";
		String[] whereArgs = new String[] { String.valueOf(idUsuario),
				String.valueOf(idAmigo), String.valueOf(idAmigo),
				String.valueOf(idUsuario) };

		// Orders by idChat, highest first, with a limit of numBloques times 50, so numBloques 1
		// gives the latest 50 visible messages; PantallaChat reverses the list to show them oldest
		// first.
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ID_CHAT,
				KEY_USUARIO, KEY_AMIGO, KEY_MENSAJE, KEY_ES_MIO, KEY_FECHA },
				where, whereArgs, null, null, KEY_ID_CHAT + " DESC", numBloques
						* NUM_REGISTROS_VISIBLES + "");
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			ComentarioChat chat = new ComentarioChat();
			chat.setIdChat(cursor.getString(0));
			chat.setIdUsuario(cursor.getString(1));
			chat.setIdAmigo(cursor.getString(2));
			chat.setTexto(cursor.getString(3));
			chat.setEsMio(cursor.getInt(4));
			chat.setFecha(new Date(cursor.getLong(5)));
			lista.add(chat);
			cursor.moveToNext();
		}

		cursor.close();

		return lista;
	}

	/**
	 * Highest idChat stored for the pair and not deleted, sent to the server as the point to
	 * continue from.
	 */
	public String obtenerUltimoIdChatLeido(String idUsuario, String idAmigo) {

		String where = "((" + KEY_USUARIO + " = ? and "
				+ KEY_AMIGO + " = ?) or (" + KEY_USUARIO + " = ? and "
				+ KEY_AMIGO + " = ?)) and " + KEY_BORRADO + "=0";
		String[] whereArgs = new String[] { String.valueOf(idUsuario),
				String.valueOf(idAmigo), String.valueOf(idAmigo),
				String.valueOf(idUsuario) };

		Cursor cursor = mDb.query(DATABASE_TABLE,
				new String[] { KEY_ID_CHAT }, where, whereArgs,
				null, null, KEY_ID_CHAT + " DESC", "1");

		// With no matching row the cursor is empty and getInt throws, which is caught, so the
		// result is the empty string. The value is read as an int and turned back into text, so 42
		// becomes "42".
		String id = "";
		try {
			cursor.moveToFirst();
			id = cursor.getInt(0) + "";
		} catch (Exception e) {
		} finally {
			cursor.close();
		}

		return id;
	}

}
