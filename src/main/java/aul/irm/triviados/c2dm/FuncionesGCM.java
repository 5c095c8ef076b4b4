package aul.irm.triviados.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;

import aul.irm.triviados.PantallaDueloPreg;
import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.PantallaTablero;
import aul.irm.triviados.PantallaTresRaya;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.gcm.DatosGCM;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

import com.google.android.gcm.GCMRegistrar;

public class FuncionesGCM {
	/**
	 * Shared between registration and the GCM callbacks, so mandarIdServidor relies on a registrar
	 * or unregister call having created it first.
	 */
	private static DatosGCM datosGCM = null;

/*
 * registrarGCM
 * 
 * Hace el registro del dispositivo en el GCM
 */

public static void registrarGCM (final FragmentActivity activity, final String idUsuario) {
		try {
			
			// Both checks throw when the device or manifest cannot use GCM, and the empty catch
			// below then ends registration quietly.
			GCMRegistrar.checkDevice (activity);
			GCMRegistrar.checkManifest (activity);
	
			// An empty string means the device has no registration id yet.
			final String regId = GCMRegistrar.getRegistrationId (activity); 
			
			// creamos el objeto con los datos a mandar para cdo haya que enviar el id al servidor
			datosGCM = new DatosGCM(activity);
			datosGCM.setIdUsuario(idUsuario);
			datosGCM.setIdDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
	
			if (regId.equals ("")) {
				// Registration completes asynchronously, so the new id is not known at this point.
				GCMRegistrar.register (activity, "YOUR_GCM_SENDER_ID");
				// guardamos el regId en las preferencias
				SharedPreferences prefs = activity.getSharedPreferences ("triviados",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				
				// The value stored is the one read before register was called.
				editor.putString("idcloud", regId);
				editor.commit();
			} 
		} 
		catch (Exception e) {
			;
		}
	}

	/*
	 * desregistrarGCM
	 * 
	 * Llama al GCM para quitar el registro y pide al servidor que elimine el id
	 */
	public static void desregistrarGCM (final FragmentActivity activity, final String idUsuario) {

		try {
			// Unregistering is requested first, and the server is only told when a registration id
			// is still stored locally.
			GCMRegistrar.unregister (activity.getApplicationContext());
			if (!GCMRegistrar.getRegistrationId (activity).equals ("")) {
				// enviamos al servidor la eliminacion del id
				HacerPeticion hPeticion = new HacerPeticion();
				// Indicamos el listener con el que escuchará la respuesta del servidor
				hPeticion.setListener(new OnRespuestaServidorListener() {
					
					@Override
					public void onRepuestaServidor(RespuestaServidor result) {
						// The result is read but not acted on.
						result.isCorrecto();
					}
				});

				if (datosGCM == null) {
					datosGCM = new DatosGCM (activity);
				}
				datosGCM.setIdDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
				datosGCM.setIdUsuario(idUsuario);

				// Any failure while building or sending the request is shown in an error dialog.
				hPeticion.hacerPeticionServidor("eliminar_id_cloud", datosGCM, activity);
			}
		} 
		catch (Exception e) {
			FragmentManager fm = activity.getSupportFragmentManager();
			TrivialAlertDialog.newInstance( 1, e.getMessage()).show (fm, "error");
		}
	}

	/*
	 * recuperarNotificacionesGCM
	 * 
	 * Elimina el id en el servidor y vuelve a registrar el dispositivo en el GCM
	 */
	public static void recuperarNotificacionesGCM (final FragmentActivity activity, final String idUsuario) {

		try {
			// This follows the same steps as desregistrarGCM, except that the device registers
			// again once the server confirms the deletion.
			GCMRegistrar.unregister (activity.getApplicationContext());
			if (!GCMRegistrar.getRegistrationId (activity).equals ("")) {
				// enviamos al servidor la eliminacion del id
				HacerPeticion hPeticion = new HacerPeticion();
				// Indicamos el listener con el que escuchará la respuesta del servidor
				hPeticion.setListener(new OnRespuestaServidorListener() {
					
					@Override
					public void onRepuestaServidor(RespuestaServidor result) {
						// Registration is repeated only after the server has confirmed the
						// deletion, so it cannot run ahead of that request.
						if (result.isCorrecto()){
// volvemos a registrar el dispositivo
							registrarGCM (activity, idUsuario);} 
						}
				});

				if (datosGCM == null) {
					datosGCM = new DatosGCM (activity);
				}
				datosGCM.setIdDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
				datosGCM.setIdUsuario(idUsuario);

				hPeticion.hacerPeticionServidor("eliminar_id_cloud", datosGCM, activity);
			}
		} 
		catch (Exception e) {
			FragmentManager fm = activity.getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show (fm, "error");
		}
	}

	/*
	 * mandarIdServidor
	 * 
	 * Manda el id de GCM y el id de usuario al servidor
	 */
	public static void mandarIdServidor (Context context, String idCloud)
			throws Exception {

		// This needs datosGCM to have been built beforehand, otherwise it throws
		// NullPointerException.
		datosGCM.setIdCloud(idCloud);
		// Invocamos al servicio en la nube
		try {
			
			HacerPeticion hPeticion = new HacerPeticion();
			// Indicamos el listener con el que escuchará la respuesta del servidor
			hPeticion.setListener(new OnRespuestaServidorListener() {
				
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					if (!result.isCorrecto()){
						// Generamos el mensaje de error
						FragmentManager fm =datosGCM.getActivity().getSupportFragmentManager();
						TrivialAlertDialog.newInstance(1, result.getMensaje()).show (fm, "error");
					} 
					}
			});
			
			hPeticion.hacerPeticionServidor("id_cloud", datosGCM, datosGCM.getActivity());
			
		} catch (Exception e) {
			throw e;
		}
	}

	@SuppressWarnings("deprecation")
	public static void mostrarNotificacion (Context context, String msg,
			String idPartida, String idUsuario, String contrincante, String ding, String tresraya) {

		SharedPreferences prefs = context.getSharedPreferences ("triviados",
				Context.MODE_PRIVATE);
		// Both preferences default to 1, so notifications and dings are on until the user turns
		// them off.
		int notificar = prefs.getInt ("notificar", 1);
		int notificarDing = prefs.getInt ("ding_notificar", 1);

		if (notificar == 1) {

			// A ding of "0" is always shown, while a ding of "1" is shown only if ding
			// notifications are enabled.
			if ( (ding.equals("0")) ||
					((notificarDing == 1) && (ding.equals("1")))) {
				// Lanzamos la notificación
				// en primer lugar sacamos el manager de notificaciones
				NotificationManager notManager = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
				// luego los parámetros de la notificación
				int icono = R.drawable.ic_stat_notificacion_icon;
				long hora = System.currentTimeMillis();

				// El contexto será la aplic. y el título...
				Context contexto = context.getApplicationContext();
				CharSequence titulo = "Atriviate!";

				// ahora depende si echaremos a otro usuario al login o a la partida
				Intent notIntent;

				// An empty id or "0" means there is no game, so the notification opens the main
				// screen.
				if ( (idPartida.trim().equals(""))  ||
					(idPartida.trim().equals("0")) ) {

						notIntent = new Intent (contexto, PantallaPrincipal.class);
				} 
				// cargamos con el idpartida la actividad adecuada
				else {
					// A tresraya of "1" opens tic-tac-toe, "2" opens the duel, and null or any
					// other value opens the board.
					if ((tresraya != null)&&(tresraya.equals("1"))) {
						// notificación para tresraya
						notIntent = new Intent (contexto, PantallaTresRaya.class);
					} else {
						if ((tresraya != null)&&(tresraya.equals("2"))) {
							// notificación para duelo del millon
							notIntent = new Intent (contexto, PantallaDueloPreg.class);
						} else {
							// notificación para el tablero normal
							notIntent = new Intent (contexto, PantallaTablero.class);
						}
					}
					// This throws NumberFormatException if idPartida is not numeric.
					notIntent.putExtra ("ID_PARTIDA", Integer.valueOf(idPartida));
				}

				// pasamos el id del usuario a la actividad a la que vamos
				notIntent.putExtra ("ID_JUGADOR", idUsuario);

				// Here msg is a resource name; when there is an opponent, the resource must
				// contain a format slot for the name.
				if ( (contrincante != null) && (!contrincante.trim().equals("")) ) {
					// si hay jugador se elige el mensaje adecuado para mostrar el contrincante
					// en la notificación
					msg = String.format (
											Utilidades.obtenerCadenaRecurso (msg, context),
											contrincante);
				} else {
					// se busca el texto según llegue seleccionado
					msg = Utilidades.obtenerCadenaRecurso (msg, context);
				}

				// el texto que aparecerá en la notificación
				CharSequence descripcion = msg;
				/* Generamos el intent de la app y lo resolvemos en un Pending Intent,
	 			* es decir, creamos una "tarea" con ese Intent para enviarlo luego como notificación.
				*
	 			* Si hay una partida a la que acceder el pending intent apunta a ella,
	 			* sino a la actividad inicial.
	 			*/
				PendingIntent contIntent;
				// Using the game id as the request code gives each game its own PendingIntent.
				// With the same code, FLAG_UPDATE_CURRENT would overwrite the extras of the
				// previous one.
				if ( (idPartida != null) && (!idPartida.trim().equals("")) ) {

					contIntent = PendingIntent.getActivity (contexto,
							Integer.valueOf(idPartida).intValue(),
							notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				else {
					contIntent = PendingIntent.getActivity (contexto,
							0, notIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				}

				// representación de la notificación
				NotificationCompat.Builder builder = new NotificationCompat.Builder (context);
				builder.setContentTitle (titulo);
				builder.setContentText (descripcion);
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(descripcion));
				builder.setSmallIcon (icono);
				Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon);
            	builder.setLargeIcon (largeIcon);
            	builder.setContentIntent(contIntent);

            	// Only the defaults that are enabled are combined. A custom tone replaces
            	// DEFAULT_SOUND, it is not added to it.
            	int defaults = 0;
            	//variables para guardar la preferencia de si queremos sonido y vibración
            	int int_sonido = prefs.getInt ("sonido_notificar", 1);
            	if (int_sonido == 1) {
            		String sSonido = prefs.getString ("tono_notificar",
            			null);
            		if (sSonido != null) {
            			Uri uri = Uri.parse(sSonido);
            			builder.setSound(uri);
            		}
            		else {
            			defaults |= Notification.DEFAULT_SOUND;
            		}
            	}
            	int int_vibr = prefs.getInt ("vibr_notificar", 1);

            	if (int_vibr == 1) {
            		defaults |= Notification.DEFAULT_VIBRATE;
            	}
            	
            	int int_luz = prefs.getInt ("luz_notificar", 1);
		        if (int_luz == 1) {
		        	defaults |= Notification.DEFAULT_LIGHTS;
		        }
		        
		        builder.setDefaults(defaults);

		        builder.setWhen (hora);
		        builder.setAutoCancel (true);
		        Notification notif = builder.build();

		        int int_agru = prefs.getInt ("agru_notificar", 1);
		        // When grouping is on, or there is no game, id 0 is used, so every such
		        // notification replaces the previous one. Otherwise each game keeps its own
		        // notification.
		        if ((int_agru == 1) || 
		        		idPartida.trim().equals("")) {
		        // usaremos una id para todas las partidas
		        	notManager.notify (0, notif);
		        } else {
		        // usaremos una id para cada partida
		        	notManager.notify (Integer.valueOf(idPartida).intValue (),notif);
		        }
			}
		}
	}

	public static DatosGCM getDatosGCM() {
		return datosGCM;
	}


	public static void setDatosGCM(DatosGCM datosGCM) {
		FuncionesGCM.datosGCM = datosGCM;
	}
	
}
