package aul.irm.triviados.beans.gcm;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;

/**
 * The device and the push registration id that the server sends notifications to.
 */
public class DatosGCM extends BaseBean {
	/**
	 * PantallaSplash fills it with the ANDROID_ID.
	 */
	private String idDevice;
	private String idCloud;

	public DatosGCM() {
		super();
	}
	public DatosGCM(FragmentActivity activity) {
		super(activity);
	}
	public String getIdDevice() {
		return idDevice;
	}
	public void setIdDevice(String idDevice) {
		this.idDevice = idDevice;
	}
	public String getIdCloud() {
		return idCloud;
	}
	public void setIdCloud(String idCloud) {
		this.idCloud = idCloud;
	}
}
