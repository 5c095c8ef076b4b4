package aul.irm.triviados.beans.servidor;

import aul.irm.triviados.beans.BaseBean;

//clase que se usará para encapsular el bean y la acción a realizar
public class PeticionServidor {
	BaseBean datos;

	/**
	 * The action is written into the given bean, so datos must not be null, and the same bean
	 * instance carries the action.
	 */
	public PeticionServidor(String accion, BaseBean datos) {
		this.datos = datos;
		this.datos.setAccion(accion);
	}

	public BaseBean getDatos() {
		return datos;
	}

	public void setDatos(BaseBean datos) {
		this.datos = datos;
	}
}
