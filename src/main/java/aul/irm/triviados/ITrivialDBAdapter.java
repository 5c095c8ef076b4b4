/*
 * Data-access contract for Usuario subtypes, keyed by long ids, with single and full lookups
 * returned as Android Cursors.
 */
package aul.irm.triviados;

import android.database.Cursor;

import aul.irm.triviados.beans.Usuario;

public interface ITrivialDBAdapter<T extends Usuario>  {

    abstract long insertar(T nuevo);
    abstract boolean actualizar(T editado);
    abstract boolean eliminar(long id);
    abstract Cursor fetch(long id);
    abstract Cursor fetchAll();

}
