/*
 * Each callback hands its work to FuncionesGCM's static helpers, so the service keeps no state of
 * its own. onMessage reads six string extras from the pushed intent and passes them, in the same
 * order, through mostrarNotificacion to FuncionesGCM.mostrarNotificacion.
 */
package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;

import aul.irm.triviados.c2dm.FuncionesGCM;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the GCM registration and messages: the id goes to the server, a message becomes a
 * notification.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		try {
			FuncionesGCM.mandarIdServidor(context, regId);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// An extra that the message does not carry arrives as null, because getStringExtra returns
		// null for a missing key.
		mostrarNotificacion(context, intent.getStringExtra("mensaje"), intent.getStringExtra("idPartida"),
				intent.getStringExtra("idUsuario"), intent.getStringExtra("nombreContrincante"),
				intent.getStringExtra("ding"), intent.getStringExtra("tresraya"));
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	public void mostrarNotificacion(Context context, String msg, String idPartida, String idUsuario,
			String contrincante, String ding, String tresraya) {
		// The six values pass through unchanged, so their order must match the order of
		// FuncionesGCM.mostrarNotificacion's parameters.
		FuncionesGCM.mostrarNotificacion(context, msg, idPartida, idUsuario, contrincante, ding, tresraya);
	}
}
