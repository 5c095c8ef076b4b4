/*
 * Maps Usuario beans to rows of the usuarios table through the mDb handle inherited from
 * TrivialDBAdapter, so open() must be called on the instance first. Inserts write every column,
 * including the id taken from the bean. Updates find the row by that same id, and fetches return
 * cursors over the same column set.
 */
package aul.irm.triviados.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import aul.irm.triviados.beans.Usuario;

public  class UsuariosDBAdapter <T extends Usuario>
		extends TrivialDBAdapter implements ITrivialDBAdapter<T> {

	public static final String KEY_USUARIO = "usuario";
	public static final String KEY_MAIL = "mail";
	public static final String KEY_ID_FB = "id_fb";
	public static final String KEY_NOMBRE_FB = "nombre_fb";
	public static final String KEY_NOMBRE_PILA_FB = "nombre_pila_fb";
	public static final String KEY_NOMBRE_UNICO_FB = "nombre_unico_fb";
	public static final String KEY_INVITADO = "invitado";

	private static final String DATABASE_TABLE = "usuarios";
	public UsuariosDBAdapter(Context ctx) {
		super(ctx);
	}
	

	@Override
	public long insertar(T usuario) {
		// The bean's own id is stored as _id, so SQLite does not assign one; insert returns that
		// row id, or -1 when the insert fails, for example on a duplicate id.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, usuario.getIdUsuario());
		initialValues.put(KEY_USUARIO, usuario.getNombre());
		initialValues.put(KEY_MAIL, usuario.getMail());
		initialValues.put(KEY_ID_FB, usuario.getIdFB());

		initialValues.put(KEY_NOMBRE_FB, usuario.getNombreFB());
		initialValues.put(KEY_NOMBRE_PILA_FB, usuario.getNombrePilaFB());
		initialValues.put(KEY_NOMBRE_UNICO_FB, usuario.getNombreUnicoFB());
		initialValues.put(KEY_INVITADO, usuario.getInvitado());		
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	@Override
	public boolean eliminar(long rowId) {
		// True when at least one row had the id and was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	}

	@Override
	public Cursor fetchAll() {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ID,
				KEY_USUARIO, 
				KEY_MAIL,
				KEY_ID_FB,
				KEY_NOMBRE_FB,
				KEY_NOMBRE_PILA_FB,KEY_NOMBRE_UNICO_FB,
				KEY_INVITADO}, null, null, null, null, null);
	}

	@Override
	public Cursor fetch(long rowId) throws SQLException {
		// The cursor is moved to its first row so callers can read columns at once; if no row has
		// that id the cursor is empty and reading from it fails.
		Cursor mCursor =
				mDb.query(true, DATABASE_TABLE, new String[] {KEY_ID,
						KEY_USUARIO, 
						KEY_MAIL,
						KEY_ID_FB,
						KEY_NOMBRE_FB,
						KEY_NOMBRE_PILA_FB,
						KEY_NOMBRE_UNICO_FB,
						KEY_INVITADO}, 
						KEY_ID + "=" + rowId, null,
						null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	@Override
	public boolean actualizar(T usuario) {
		ContentValues args = new ContentValues();
		args.put(KEY_USUARIO, usuario.getNombre());
		// mail is NOT NULL in the table, so a null mail is replaced by the user name to keep the
		// update from being rejected.
		args.put(KEY_MAIL, ((usuario.getMail()!=null) ? usuario.getMail(): usuario.getNombre()));
		args.put(KEY_ID_FB, usuario.getIdFB());
		args.put(KEY_NOMBRE_FB, usuario.getNombreFB());
		args.put(KEY_NOMBRE_PILA_FB, usuario.getNombrePilaFB());
		args.put(KEY_NOMBRE_UNICO_FB, usuario.getNombreUnicoFB());
		args.put(KEY_INVITADO, usuario.getInvitado());
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + usuario.getIdUsuario(), null) > 0;
	}

	public boolean actualizarEmail(T usuario) {
		ContentValues args = new ContentValues();
		// Writing _id with its current value leaves the key unchanged; only mail really changes.
		args.put(KEY_ID, usuario.getIdUsuario());
		args.put(KEY_MAIL, usuario.getMail());
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + usuario.getIdUsuario(), null) > 0;
	}
	
	/**
	 * Stores getNombreNuevo rather than getNombre and also sets invitado to 0 in the same update.
	 */
	public boolean actualizarNombre(T usuario) {
		ContentValues args = new ContentValues();
		args.put(KEY_ID, usuario.getIdUsuario());
		args.put(KEY_USUARIO, usuario.getNombreNuevo());
		args.put(KEY_INVITADO, "0");
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + usuario.getIdUsuario(), null) > 0;
	}



}
