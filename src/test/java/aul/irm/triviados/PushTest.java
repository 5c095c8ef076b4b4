/*
 * Feeds push messages straight into each handler (GCMIntentService, ADMHandler and
 * MyFirebaseMessagingService) by calling their handling methods. Each test then reads the posted
 * notification from the shadow NotificationManager and the Intent its PendingIntent holds.
 * Registration tests follow the device's cloud id from the handler to the idCloud the server keeps
 * for the user. The usuario object returned by usuarioGuardado is read again after the action, so
 * it reflects that later change. Message tests follow the notification to the game screen,
 * directly or through PantallaSplash. Preferences in the triviados file are written before the
 * service handles the message.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Each push handler, from the message to the notification and the screen it opens. */
public class PushTest extends PruebaConServidor {

	private static NotificationManager notificaciones() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Fails unless exactly one notification is posted, then returns it.
	 */
	private static Notification unica() {
		assertEquals(1, shadowOf(notificaciones()).size());
		return shadowOf(notificaciones()).getAllNotifications().get(0);
	}

	private static Intent alPulsar(Notification n) {
		// The shadow gives back the Intent the PendingIntent was made from, without sending it.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * This is the incoming-message intent for desea_jugar_con from user "7", Luis. tresraya
	 * chooses the screen: "1" opens PantallaTresRaya, and null leads to PantallaTablero in the ADM
	 * test.
	 */
	private static Intent mensajeGcm(String idPartida, String tresraya) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mensaje", "desea_jugar_con")
				.putExtra("idPartida", idPartida).putExtra("idUsuario", "7").putExtra("nombreContrincante", "Luis")
				.putExtra("ding", "0").putExtra("tresraya", tresraya);
	}

	@Test
	public void gcmRegistersFromTheGamesListAndAMessageOpensTheThreeInARowGame() throws Exception {
		JSONObject usuario = usuarioGuardado("ana");
		// Once datos_principal has reached the server, a service start is queued. Handing that
		// Intent to onHandleIntent performs the registration, and its result reaches the server as
		// id_cloud.
		siguiente(Robolectric.buildActivity(PantallaSplash.class).setup().get(), PantallaPrincipal.class);
		esperarAccion("datos_principal");
		GCMIntentService servicio = Robolectric.buildService(GCMIntentService.class).create().get();
		servicio.onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		esperarAccion("id_cloud");
		assertTrue(usuario.getString("idCloud").startsWith("gcm-"));

		servicio.onHandleIntent(mensajeGcm("5", "1"));
		Notification n = unica();
		assertEquals(app().getString(R.string.desea_jugar_con, "Luis"), shadowOf(n).getContentText().toString());
		Intent abre = alPulsar(n);
		assertEquals(PantallaTresRaya.class.getName(), abre.getComponent().getClassName());
		// ID_PARTIDA is put as an int, 5 from the string "5", and ID_JUGADOR is taken from the
		// message's idUsuario.
		assertEquals(5, abre.getIntExtra("ID_PARTIDA", 0));
		assertEquals("7", abre.getStringExtra("ID_JUGADOR"));
	}

	@Test
	public void gcmKeepsToTheNotificationSettings() {
		// With notificar set to 0, the same message posts no notification at all.
		app().getSharedPreferences("triviados", 0).edit().putInt("notificar", 0).commit();
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(mensajeGcm("5", null));
		assertEquals(0, shadowOf(notificaciones()).size());
	}

	@Test
	public void admShowsTheBoardGameAndItsIdReachesTheServerThroughTheSplash() throws Exception {
		JSONObject usuario = usuarioGuardado("ana");
		ADMHandler adm = Robolectric.buildService(ADMHandler.class).create().get();
		// ADM passes the same extras inside a plain Intent. With no tresraya, a tap opens
		// PantallaTablero.
		adm.onHandleIntent(new Intent().putExtras(mensajeGcm("8", null)));
		assertEquals(PantallaTablero.class.getName(), alPulsar(unica()).getComponent().getClassName());

		// The registration id is not sent right away. It reaches the server only after
		// PantallaSplash starts next and sends id_cloud.
		adm.onHandleIntent(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "adm-7f3"));
		Robolectric.buildActivity(PantallaSplash.class).setup();
		esperarAccion("id_cloud");
		assertEquals("adm-7f3", usuario.getString("idCloud"));
	}

	@Test
	public void firebaseSendsItsTokenAndAMessageOpensTheDuelThroughTheSplash() throws Exception {
		JSONObject usuario = usuarioGuardado("ana");
		Robolectric.buildActivity(PantallaSplash.class).setup();
		MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		servicio.onNewToken("fcm-9");
		// idCloud is read with no looper idle in between, so the token has reached the server by
		// the time onNewToken returns.
		assertEquals("fcm-9", usuario.getString("idCloud"));

		Map<String, String> datos = new HashMap<String, String>();
		datos.put("mensaje", "desea_jugar_con");
		datos.put("idPartida", "12");
		datos.put("idUsuario", usuario.getString("idUsuario"));
		datos.put("nombreContrincante", "Luis");
		datos.put("ding", "0");
		// tresraya "2" leads to PantallaDueloPreg, through the splash rather than directly.
		datos.put("tresraya", "2");
		servicio.onMessageReceived(new RemoteMessage(datos));
		Notification n = unica();
		assertEquals(app().getString(R.string.desea_jugar_con, "Luis"), shadowOf(n).getContentText().toString());
		// The notification's Intent targets PantallaSplash, which must forward to the duel with
		// ID_PARTIDA 12 as an int.
		PantallaSplash splash = Robolectric.buildActivity(PantallaSplash.class, alPulsar(n)).setup().get();
		PantallaDueloPreg duelo = siguiente(splash, PantallaDueloPreg.class);
		assertEquals(12, duelo.getIntent().getIntExtra("ID_PARTIDA", 0));
	}

	@Test
	public void firebaseKeepsToTheNotificationSettings() {
		app().getSharedPreferences("triviados", 0).edit().putInt("notificar", 0).commit();
		Map<String, String> datos = new HashMap<String, String>();
		datos.put("mensaje", "desea_jugar_con");
		datos.put("idPartida", "12");
		datos.put("ding", "0");
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(datos));
		assertEquals(0, shadowOf(notificaciones()).size());
	}

	@Test
	public void firebaseTournamentNoticesWithNoOpponentOpenTheNewestTournament() {
		app().getSharedPreferences("triviados", 0).edit().putInt("ding_notificar", 0).commit();
		MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// Notices for tournament 3 and then 4 leave a single notification, and tapping it opens
		// tournament 4, so the later notice takes the place of the earlier one.
		for (String torneo : new String[] {"3", "4"}) {
			Map<String, String> datos = new HashMap<String, String>();
			datos.put("mensaje", "aviso_torneo");
			datos.put("idTorneo", torneo);
			servicio.onMessageReceived(new RemoteMessage(datos));
		}
		assertEquals(4, alPulsar(unica()).getIntExtra("ID_TORNEO", 0));
	}

	@Test
	public void aTournamentMessageOpensItsRankingThroughTheSplash() throws Exception {
		usuarioGuardado("ana");
		// This builds by hand the Intent a tournament notification carries, using the service's
		// own keys for the screen "TORNEO" and tournament 3. The splash must pass ID_TORNEO 3 on
		// to PantallaRankingTorneo.
		Intent notificacion = new Intent(app(), PantallaSplash.class)
				.putExtra(MyFirebaseMessagingService.PARAM_PANTALLA_NOTIFICACION, "TORNEO")
				.putExtra(MyFirebaseMessagingService.PARAM_ID_TORNEO, 3);
		PantallaSplash splash = Robolectric.buildActivity(PantallaSplash.class, notificacion).setup().get();
		PantallaRankingTorneo torneo = siguiente(splash, PantallaRankingTorneo.class);
		assertEquals(3, torneo.getIntent().getIntExtra("ID_TORNEO", 0));
	}
}
