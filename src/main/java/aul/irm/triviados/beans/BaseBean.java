package aul.irm.triviados.beans;

import android.support.v4.app.FragmentActivity;

/**
 * Fields that every request to the server carries. The activity is not sent: beanToJson skips
 * fields of type FragmentActivity.
 */
public class BaseBean {
	/**
	 * Used only on this side and never sent.
	 */
	private FragmentActivity activity;
	private String idUsuario;
	private String accion;
	private String deviceID;
	private String token;
	private String newToken;

	/**
	 * This constructor leaves the activity null.
	 */
	public BaseBean() {
	}

	public BaseBean(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts a new request for the same user and activity.
	 */
	public BaseBean(BaseBean baseBean) {
		// A null source gives an empty bean. Only the activity and the user are carried over, and
		// accion, deviceID and the tokens start null.
		if (baseBean != null) {
			this.activity = baseBean.activity;
			this.idUsuario = baseBean.idUsuario;
		}
	}

	public FragmentActivity getActivity() {
		return activity;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNewToken() {
		return newToken;
	}

	public void setNewToken(String newToken) {
		this.newToken = newToken;
	}
}
