/*
 * Contract for per-table adapters: insert, update or delete a bean's row, and fetch rows as
 * cursors.
 */
package aul.irm.triviados.db;

import android.database.Cursor;

import aul.irm.triviados.beans.BaseBean;

public interface ITrivialDBAdapter <T extends BaseBean> {
	public long insertar(T elemento);
	public boolean eliminar(long rowId);
	public  Cursor fetchAll();
	public Cursor fetch(long rowId);
	public boolean actualizar(T elementoUsuario);
}
