/*
 * Holds the outcome of a server call: a success flag, a message and a bean. procesarRepuesta reads
 * the flag and message from the JSON reply and fills the bean from that reply.
 */
package aul.irm.triviados.beans.servidor;

import aul.irm.triviados.beans.BaseBean;
import aul.irm.triviados.utils.Utilidades;

import org.json.JSONException;
import org.json.JSONObject;

//Clase que se usará como respuesta del servidor
public class RespuestaServidor {
	boolean correcto;
	String mensaje;
	BaseBean bean;

	public RespuestaServidor(BaseBean datos) {
		bean = datos;
	}
	public RespuestaServidor() {
	}
	
	public boolean isCorrecto() {
		return correcto;
	}

	public void setCorrecto(boolean correcto) {
		this.correcto = correcto;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public BaseBean getBean() {
		return bean;
	}

	public void setBean(BaseBean bean) {
		this.bean = bean;
	}

	public void procesarRepuesta(String respuesta) throws JSONException {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(respuesta);

			correcto = jsonObject.getBoolean("correcto");
			mensaje = jsonObject.getString("mensaje");

			// The reply is copied into the bean only on success, so after a failure the bean keeps
			// its earlier values.
			if (correcto) {
				Utilidades.jsonToBean(respuesta, bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			correcto = false;
			mensaje = e.getMessage();
		}catch (Exception e) {
			e.printStackTrace();
			correcto = false;
			mensaje = e.getMessage();
		}
	}

}
