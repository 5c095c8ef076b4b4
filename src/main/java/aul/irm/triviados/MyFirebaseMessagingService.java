/*
 * Receives Firebase Cloud Messaging events. A refreshed registration token is posted as JSON to an
 * app server along with the device id and the stored user name. Each incoming data message goes
 * through handleNow, which pulls out the known keys and passes them to mostrarNotificacion. That
 * method reads the "triviados" shared preferences to decide whether to notify and with which
 * sound, vibration, lights and grouping, builds the intent a tap will launch, and posts the
 * notification on a high-importance channel that it creates on Android O and later.
 */
package aul.irm.triviados;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Keys for extras placed on the intent launched when the notification is tapped;
     * PARAM_TRESRAYA and the PARAM_CLOUD_ and PARAM_DING_ keys below are instead the keys read
     * from the incoming data payload.
     */
    public static final String PARAM_PANTALLA_NOTIFICACION = "PANTALLA_NOTIFICACION";
    public static final String PARAM_ID_TORNEO = "ID_TORNEO";
    public static final String PARAM_ID_PARTIDA = "ID_PARTIDA";
    public static final String PARAM_ID_JUGADOR = "ID_JUGADOR";
    public static final String PARAM_PARTIDA_REAL = "PARTIDA_REAL";
    public static final String PARAM_RULETRAS = "PARAM_RULETRAS";
    public static final String PARAM_TRESRAYA = "tresraya";
    public static final String PARAM_CLOUD_PARTIDA = "idPartida";
    public static final String PARAM_CLOUD_TORNEO = "idTorneo";
    public static final String PARAM_CLOUD_CONTRINCANTE = "nombreContrincante";
    public static final String PARAM_CLOUD_USUARIO = "idUsuario";
    public static final String PARAM_DING_CONTRINCANTE = "ding";
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        // Send the FCM token to the app server.
        sendRegistrationToServer(token);
    }

    /**
     * Runs the request synchronously and logs whether the reply's "correcto" field was "true"; any
     * failure, such as an error status making getInputStream throw, malformed JSON or a missing
     * field, lands in the catch and is only logged, with no retry.
     */
    private void sendRegistrationToServer(String idCloud) {
        SharedPreferences prefs = this.getSharedPreferences("triviados", Context.MODE_PRIVATE);
        // Same preference file that mostrarNotificacion reads; with no stored "user" the empty
        // string is sent as idUsuario.
        String usuario = prefs.getString("user", "");
        // The endpoint can be overridden through a JVM system property; otherwise the built-in
        // default is used.
        String peticionServidor = System.getProperty("triviados.servidor.cloud", "https://www.quizhost.example/peticion.php");
        JSONObject json = new JSONObject();
        Log.i("GCM", "registroServidor");

        try {
            json.put("accion", "id_cloud");
            json.put("idCloud", idCloud);
            // ANDROID_ID is sent alongside the token so each registration names the device it came
            // from.
            json.put("idDevice", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("idUsuario", usuario);
            json.put("os", "android");

            URL url = new URL(peticionServidor);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);

            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = json.toString().getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    // Lines are trimmed and joined with no separator, so a reply split over lines
                    // still forms one JSON text, e.g. the lines "{" and "\"correcto\":\"true\"}"
                    // join into one parseable object.
                    response.append(responseLine.trim());
                }
                JSONObject jJSon = new JSONObject(response.toString());
                // The flag is compared as a string, so a JSON boolean true also matches because
                // getString converts it, but any other value such as "1" counts as failure.
                boolean correcto = jJSon.getString("correcto").equals("true");
                if (correcto) {
                    Log.i(TAG, "onSuccess");
                } else {
                    Log.e(TAG, jJSon.getString("mensaje"));
                }
            }

        } catch (Exception e) {
            Log.d("GSM", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "messagge: " + remoteMessage.toString());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleNow(this,remoteMessage.getData());

        } else {
            Log.d(TAG, "No data");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Logs every key/value pair, then passes eight known keys on; keys missing from the payload
     * reach mostrarNotificacion as null.
     */
    private void handleNow(Context context,Map<String, String> datos) {
        Log.d(TAG, "Short lived task is done. ");
        Iterator<Map.Entry<String, String>> it = datos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> linea = it.next();
            String key = linea.getKey();
            Log.d(TAG, key+"="+datos.get(key));
        }

        mostrarNotificacion(context,
                datos.get("mensaje"),
                datos.get(PARAM_CLOUD_PARTIDA),
                datos.get(PARAM_CLOUD_USUARIO),
                datos.get(PARAM_CLOUD_CONTRINCANTE),
                datos.get(PARAM_DING_CONTRINCANTE),
                datos.get(PARAM_TRESRAYA),
                datos.get(PARAM_CLOUD_TORNEO));

    }


    /**
     * Mostramos la notificación por pantalla para que el usuario pulse y vaya a la nueva pantalla
     */
    public void mostrarNotificacion(Context context, String mensaje, String idPartida, String idUsuario, String nombreContrincante, String ding, String tresEnRaya, String idTorneo) {

        SharedPreferences preferencias = context.getSharedPreferences("triviados", Context.MODE_PRIVATE);

        Log.e("notis", "llega noti " + ding);

        // Notifications are on unless PantallaPrefJuego's "notificar" is 0; a missing value
        // counts as enabled.
        if (preferencias.getInt("notificar", 1) != 0) {

            //Si venia de un msg de contrincante y la opcion esta desactivada por el user no se muestra
            if ((preferencias.getInt("ding_notificar", 1) == 0) && ("1".equals(ding))) {
                // A missing ding_notificar counts as 1, so opponent messages keep showing until
                // the user turns them off.
                return;
            }

            // Obtenemos una referencia al servicio de notificaciones
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Configuramos la notificación
            int icono = R.mipmap.ic_stat_notificacion_icon;

            long hora = System.currentTimeMillis();

            String nombreApp = context.getString(R.string.app_name);

            // The default target is the splash screen; the branches below add the extras telling
            // it where to go, or swap the intent for a store page view.
            Intent notIntent = new Intent(context, PantallaSplash.class);

            // Order of precedence: a match id other than blank or "0" wins, then a tournament id,
            // then the four promotional message keys, and anything else opens the main screen;
            // e.g. idPartida "0" with idTorneo "12" yields TORNEO with id 12.
            if ((idPartida != null) && (!idPartida.trim().equals("")) && (!idPartida.trim().equals("0"))) {
                // "1" gives TRES_EN_RAYA, "2" gives DUELO, and null or any other value gives
                // TABLERO.
                if ((tresEnRaya != null) && (tresEnRaya.equals("1"))) {
                    notIntent.putExtra(PARAM_PANTALLA_NOTIFICACION, "TRES_EN_RAYA");
                } else if ((tresEnRaya != null) && (tresEnRaya.equals("2"))) {
                    notIntent.putExtra(PARAM_PANTALLA_NOTIFICACION, "DUELO");
                } else {
                    notIntent.putExtra(PARAM_PANTALLA_NOTIFICACION, "TABLERO");
                }
                // The payload value must be a plain integer string for Integer.valueOf.
                notIntent.putExtra(PARAM_ID_PARTIDA, Integer.valueOf(idPartida));


            } else if ((idTorneo != null) && (!idTorneo.trim().equals("")) && (!idTorneo.trim().equals("0"))) {
                notIntent.putExtra(PARAM_PANTALLA_NOTIFICACION, "TORNEO");
                notIntent.putExtra(PARAM_ID_TORNEO, Integer.valueOf(idTorneo));

            } else if (mensaje.equals("aviso_micos")) {

                // For the promotional keys the splash intent is replaced by a view intent for a
                // store listing, so the extras added afterwards travel on that intent instead.
                notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aul.irm.micoacademy"));
            } else if (mensaje.equals("aviso_rulera")) {

                notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aul.irm.ruleta"));
            } else if (mensaje.equals("aviso_lingo")) {

                notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aul.irm.lingo"));
            } else if (mensaje.equals("aviso_ahora")) {

                notIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aul.irm.ahoraCaigo"));
            } else {
                notIntent.putExtra(PARAM_PANTALLA_NOTIFICACION, "PRINCIPAL");
            }
            notIntent.putExtra(PARAM_ID_JUGADOR, idUsuario);
            if (mensaje.equals("aviso_rulera")) {
                notIntent.putExtra(PARAM_RULETRAS, 1);
            }

            // PARAM_PARTIDA_REAL is always set: 1 for the real-time match message and 0 otherwise.
            if (mensaje.equals("noti_partida_tiempo_real")) {
                notIntent.putExtra(PARAM_PARTIDA_REAL, 1);
            } else {
                notIntent.putExtra(PARAM_PARTIDA_REAL, 0);
            }

            // The payload's mensaje is treated as a string resource name, so when such a resource
            // exists its localized text replaces the key, e.g. "noti_partida_tiempo_real" becomes
            // that resource's text.
            int idTituloTexto = context.getResources().getIdentifier(mensaje, "string", context.getPackageName());
            if (idTituloTexto != 0) { //Si no existe el recurso se deja el mensaje tal cual
                mensaje = context.getString(idTituloTexto);
            }

            // The resolved text acts as a format pattern, so a %s in it is filled with the
            // opponent's name; without a name the text is left unformatted, placeholders included.
            if ((nombreContrincante != null) && (!nombreContrincante.trim().equals(""))) {
                mensaje = String.format(mensaje, nombreContrincante);
            }

            Spanned mensajeFormateado = Html.fromHtml(mensaje.replace("\\u", "&#x"));

            PendingIntent contIntent;
            // The match id is used as the request code so each match gets its own PendingIntent.
            // Other messages share code 1, whose PendingIntent takes the newest message's extras.
            if ((idPartida != null) && (!idPartida.trim().equals(""))) {
                // Without FLAG_UPDATE_CURRENT, a PendingIntent already held for the same match
                // keeps its earlier extras. A match id of "0" passes this check even though it was
                // not routed as a match above, and it uses request code 0.
                contIntent = PendingIntent.getActivity(context,
                        Integer.valueOf(idPartida), notIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                contIntent = PendingIntent.getActivity(context,
                        1, notIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }


            NotificationCompat.Builder not = new NotificationCompat.Builder(context, "atriviate_default_channel");

// Agregar un título y un texto a la notificación
            not.setContentTitle(nombreApp);
            not.setContentText(mensajeFormateado);

// Agregar un texto grande
            not.setStyle(new NotificationCompat.BigTextStyle().bigText(mensajeFormateado));

// Agregar el icono pequeño
            not.setSmallIcon(icono);

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);

            not.setLargeIcon(icon);


            // Configuramos el Intent
            not.setContentIntent(contIntent);


            not.setPriority(NotificationCompat.PRIORITY_MAX);

            // Bitmask of Notification.DEFAULT_* flags gathered from the sound, vibration and light
            // preferences, each of which counts as on when unset.
            int especificacionesNotificacion = 0;

            if (preferencias.getInt("sonido_notificar", 1) == 1) {

                // There are three cases: no stored tone uses the default sound, the literal string
                // "null" means silence because neither the flag nor a sound is set, and any other
                // value is parsed as a sound URI.
                String tonoSonidoPrefe = preferencias.getString("tono_notificar", null);
                if (tonoSonidoPrefe == null) {
                    // No hay seteada una preferencia de sonido por lo que
                    // usaremos el predeterminado

                    especificacionesNotificacion |= Notification.DEFAULT_SOUND;
                } else {
                    if (!tonoSonidoPrefe.equals("null")) {
                        // Si no contiene la palabra "null" quiere decir que es verdaderamente
                        // una URI de una canción
                        not.setSound(Uri.parse(tonoSonidoPrefe));
                    }
                }
            }

            // Y si el usuario tenía la vibración activada entonces la incluimos en las
            // especificaciones de la notificación
            if (preferencias.getInt("vibr_notificar", 1) == 1) {
                especificacionesNotificacion |= Notification.DEFAULT_VIBRATE;
            }

            if (preferencias.getInt("luz_notificar", 1) == 1) {
                especificacionesNotificacion |= Notification.DEFAULT_LIGHTS;
            }


            // These defaults are honoured on versions before Android O; from O on, sound,
            // vibration and lights come from the channel settings instead.
            not.setDefaults(especificacionesNotificacion);

            not.setWhen(hora);

// Configurar para que cuando se haga clic sobre la notificación se borre

            not.setAutoCancel(true);

            // The channel id must match the one given to the Builder. On Android O and later the
            // channel has to exist for the notification to appear, so it is created here.
            not.setChannelId( "atriviate_default_channel");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset settings the user has
                // changed, so this runs for every message without altering an adjusted channel.
                mNotificationManager.createNotificationChannel(new NotificationChannel("atriviate_default_channel", nombreApp, NotificationManager.IMPORTANCE_HIGH));
            }
            Notification notificacion = not.build();
// Enviar la notificación
            try {
                // With grouping on (agru_notificar 1 or unset), every notification uses id 0 and
                // replaces the previous one. Otherwise the match id is the tag with id 1, so each
                // match keeps one notification and all non-match messages share the untagged slot.
                if (preferencias.getInt("agru_notificar", 1) == 1) {
                    mNotificationManager.notify(0, notificacion);
                } else {
                    mNotificationManager.notify(idPartida, 1, notificacion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // Posts a fixed-title notification on the resource-defined channel rather than the one
        // above; it uses id 0 with no tag, the same slot as grouped notifications, so each
        // replaces the other.
        Intent intent = new Intent(this, PantallaSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }

}
