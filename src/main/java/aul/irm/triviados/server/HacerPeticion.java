/*
 * Sends one action and its bean to the game server and hands the outcome, as a RespuestaServidor,
 * to the registered listener. Without a connection it shows an error dialog and passes a failed
 * result once the dialog is dismissed. With a connection it stamps the bean with the device id and
 * the stored token, turns it into JSON, encrypts and hex-encodes it, and posts it on the shared
 * async client. The reply handler decrypts and parses the body, or picks a result by action when
 * the body is null or the request fails. An "old_token" failure logs the user out, while a new
 * token in a successful reply is saved to the "triviados" preferences.
 */
package aul.irm.triviados.server;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import aul.irm.triviados.R;
import aul.irm.triviados.beans.BaseBean;
import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.PeticionServidor;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.login.PantallaLogin;
import aul.irm.triviados.utils.Cypher;
import aul.irm.triviados.utils.Utilidades;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The onRepuestaServidor this class implements is empty; results reach callers only through the
 * listener field set with setListener.
 */
public class HacerPeticion implements OnRespuestaServidorListener {

    /**
     * Static, so every instance shares one client, and the timeout set before each post applies to
     * all of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * The handlers of the requests under way. The client's thread hands the reply to the main
     * thread through a weak reference to its handler, so a handler held by nothing else could be
     * collected first and its reply lost.
     */
    private static final Set<AsyncHttpResponseHandler> enCurso = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
    /**
     * Read when a reply or dialog callback fires, not when the request starts, so setting it after
     * the call but before the reply still works.
     */
    OnRespuestaServidorListener listener;

    /**
     * Returns as soon as the dialog is shown or the post is queued, and the result arrives later
     * through the listener. The bean is changed in place (device id, token). Errors while
     * serializing, encrypting or building the entity propagate to the caller before anything is
     * sent.
     */
    public void hacerPeticionServidor(String accion, final BaseBean bean, final FragmentActivity activity) throws Exception {
        boolean conexion = Utilidades.exiteConexionInternet(activity); // Comprobamos si hay conexion a internet
        if (!conexion) {
            // Built before the dialog so the same failed result can be passed on when the user
            // acknowledges it.
            final RespuestaServidor resultados = new RespuestaServidor();
            resultados.setCorrecto(false);
            resultados.setMensaje(activity.getString(R.string.error_sin_conexion));
            FragmentManager fm = (activity).getSupportFragmentManager();
            final TrivialAlertDialog dialogo = TrivialAlertDialog.newInstance(1, Utilidades.obtenerCadenaRecurso(resultados.getMensaje(), activity));
            dialogo.setOnAlertListener(new OnAlertListener() {

                @Override
                public void onAlert() {
                    // Checked at dismissal time, so with no listener the dialog is shown and
                    // nothing is delivered.
                    if (listener != null) {
                        listener.onRepuestaServidor(resultados);
                    }
                }
            });
            dialogo.show(fm, "");

        } // No hay internet fin
        else { // Hay internet
            // Kept only so the reply handler can seed each RespuestaServidor with its getDatos().
            final PeticionServidor peticion = new PeticionServidor(accion, bean);
            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // obtener token
            bean.setDeviceID(deviceId);
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("triviados", Context.MODE_PRIVATE);
            // An empty token is sent when none has been stored yet.
            String token = prefs.getString("token", "");
            bean.setToken(token);

            String json = Utilidades.beanToJson(bean);
            Cypher mcrypt = new Cypher();
            // The encrypted bytes travel as hex text; the reply body is trimmed and given to
            // Cypher.decrypt as it arrives.
            final String encrypted = Cypher.bytesToHex(mcrypt.encrypt(json));

            StringEntity entity = new StringEntity(encrypted);
            entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            // Final copies so the anonymous handler can reach the bean and activity from its
            // callbacks.
            final BaseBean beanRespuesta = bean;
            final FragmentActivity m_activity = activity;
            // 30000 ms, i.e. a request with no answer after 30 seconds ends in onFailure.
            client.setTimeout(30000);
            // The endpoint can be overridden with the "triviados.servidor" system property;
            // otherwise the built-in default is used.
            client.post(activity, System.getProperty("triviados.servidor", "https://www.juego-preguntas.example/peticionTAnd2.php"), entity, "application/json", new AsyncHttpResponseHandler() {
                {
                    // Registered as the handler is constructed, before post starts, and removed
                    // again in onFinish, which the library calls after either success or failure.
                    enCurso.add(this);
                }

                @Override
                public void onFinish() {
                    enCurso.remove(this);
                }

                // Any exception from decryption, parsing or the steps below lands in the catch,
                // which reports error_sin_datos.
                @Override
                public void onSuccess(String respuesta) {
                    try {
                        // Seeded with the request data, so the result carries it even when the
                        // body was null.
                        RespuestaServidor resultados = new RespuestaServidor(peticion.getDatos());
                        if (respuesta != null) {
                            Cypher mcrypt = new Cypher();
                            String decrypted = new String(mcrypt.decrypt(respuesta.trim()));
                            resultados.procesarRepuesta(decrypted);
                        } else {
                            // A null body is resolved by substring match on the action. For
                            // example, "obtener_estadis_top_10_amigos" also contains
                            // "obtener_estadis_top_10". Chat display and the listed read actions
                            // count as success with an empty message. A chat save is a failure,
                            // while dame_grupo_preguntas succeeds but carries
                            // error_grupo_preguntas, and any other action fails with
                            // error_conexion. The read-action list is repeated in onFailure and
                            // the two must stay in step.
                            if (beanRespuesta.getAccion().contains("mostrar_chat_nuevo") || beanRespuesta.getAccion().contains("mostrar_chat_multi")) {
                                resultados.setCorrecto(true);
                                resultados.setMensaje("");
                            } else if (beanRespuesta.getAccion().contains("guardar_chat_nuevo") || beanRespuesta.getAccion().contains("guardar_chat_multi")) {
                                resultados.setCorrecto(false);
                                resultados.setMensaje(m_activity.getString(R.string.error_chat_msj_no_enviado));
                            } else if (beanRespuesta.getAccion().contains("dame_grupo_preguntas")) {
                                resultados.setCorrecto(true);
                                resultados.setMensaje(m_activity.getString(R.string.error_grupo_preguntas));
                            } else if (beanRespuesta.getAccion().contains("datos_principal") || beanRespuesta.getAccion().contains("toma_jugada") || beanRespuesta.getAccion().contains("obtener_estadis_totales") || beanRespuesta.getAccion().contains("obtener_estadis_top_10_amigos")
                                    || beanRespuesta.getAccion().contains("obtener_estadis_top_10_semanal") || beanRespuesta.getAccion().contains("obtener_estadis_top_10_diario") || beanRespuesta.getAccion().contains("obtener_estadis_top_10_porcentaje")
                                    || beanRespuesta.getAccion().contains("obtener_estadis_top_10") || beanRespuesta.getAccion().contains("toma_respuestas_reto") || beanRespuesta.getAccion().contains("mandar_ronda_final")) {
                                resultados.setCorrecto(true);
                                resultados.setMensaje("");
                            } else {
                                resultados.setCorrecto(false);
                                resultados.setMensaje(m_activity.getString(R.string.error_conexion));
                            }
                        }
                        // Without a listener nothing below runs, including the old_token logout
                        // and the saving of a new token.
                        if (listener != null) {

                            if (!resultados.isCorrecto()) {
                                // Compared ignoring case. On this path the listener is not called;
                                // the activity is finished instead.
                                if (resultados.getMensaje().equalsIgnoreCase("old_token")) {
                                    Intent i = new Intent(m_activity, PantallaLogin.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("PARAM_SESSION_CADUCADA", true);
                                    i.putExtras(bundle);

                                    // Deletes only the first row of the user table, so a stored
                                    // session is removed before the login screen opens with
                                    // PARAM_SESSION_CADUCADA set.
                                    UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<>(m_activity
                                            .getApplicationContext());
                                    db.open();
                                    Cursor usuariosCursor = db.fetchAll();

                                    // With an empty table nothing is deleted and the login screen
                                    // still opens.
                                    if (usuariosCursor.moveToFirst()) {
                                        int id = Integer.parseInt(usuariosCursor.getString(usuariosCursor
                                                .getColumnIndexOrThrow("_id")));
                                        db.eliminar(id);
                                    }

                                    db.close();
                                    usuariosCursor.close();
                                    m_activity.startActivity(i);
                                    m_activity.finish();
                                } else {
                                    // Other failures are shown in a dialog, and the listener gets
                                    // the result only after the user dismisses it.
                                    FragmentManager fm = m_activity.getSupportFragmentManager();
                                    final TrivialAlertDialog dialogo = TrivialAlertDialog.newInstance(1, Utilidades.obtenerCadenaRecurso(
                                            resultados.getMensaje(), m_activity));
                                    dialogo.setOnAlertListener(new OnAlertListener() {

                                        @Override
                                        public void onAlert() {
                                            listener.onRepuestaServidor(resultados);
                                        }
                                    });
                                    dialogo.show(fm, "error");
                                }
                            } else {
                                // && binds tighter than ||, so this reads: the message is
                                // "new_token", or the reply bean has a non-blank new token.
                                if (resultados.getMensaje().equalsIgnoreCase("new_token") || resultados.getBean().getNewToken() != null && resultados.getBean().getNewToken().trim().length() > 0) {
                                    BaseBean bean = resultados.getBean();

                                    SharedPreferences prefs = m_activity.getApplicationContext().getSharedPreferences("triviados",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // A non-blank new token wins and is cleared from the bean
                                    // after saving, so the listener sees it empty. Only otherwise
                                    // is the bean's own token saved, and only if it is not blank.
                                    if (bean.getNewToken() != null && bean.getNewToken().trim().length() > 0) {
                                        editor.putString("token", bean.getNewToken());
                                        bean.setNewToken("");
                                    } else if (bean.getToken().trim().length() > 0) {
                                        editor.putString("token", bean.getToken());
                                    }
                                    // commit writes synchronously, so code run by the listener
                                    // already reads the new token.
                                    editor.commit();
                                }
                                // Called for every successful result, whether or not a token was
                                // stored.
                                listener.onRepuestaServidor(resultados);
                            }
                        }

                    } catch (Exception e) {
                        // Carries no request data, and the error is delivered directly without a
                        // dialog.
                        RespuestaServidor r = new RespuestaServidor(null);
                        r.setCorrecto(false);
                        r.setMensaje(m_activity.getString(R.string.error_sin_datos));
                        listener.onRepuestaServidor(r);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Reached on an error HTTP status, a network error or the 30-second timeout.
                    final RespuestaServidor r = new RespuestaServidor(null);

                    if (beanRespuesta.getAccion().contains("datos_principal") || beanRespuesta.getAccion().contains("toma_jugada") || beanRespuesta.getAccion().contains("obtener_estadis_totales") || beanRespuesta.getAccion().contains("obtener_estadis_top_10_amigos")
                            || beanRespuesta.getAccion().contains("obtener_estadis_top_10_semanal") || beanRespuesta.getAccion().contains("obtener_estadis_top_10_diario") || beanRespuesta.getAccion().contains("obtener_estadis_top_10_porcentaje")
                            || beanRespuesta.getAccion().contains("obtener_estadis_top_10") || beanRespuesta.getAccion().contains("toma_respuestas_reto") || beanRespuesta.getAccion().contains("mandar_ronda_final")) {
                        // The same read actions as the null-body case are treated as success with
                        // an empty message and delivered at once, without a dialog.
                        r.setCorrecto(true);
                        r.setMensaje("");
                        listener.onRepuestaServidor(r);
                    } else {
                        // Every other action gets error_sin_datos, shown in a dialog and delivered
                        // only after dismissal.
                        r.setCorrecto(false);
                        r.setMensaje(m_activity.getString(R.string.error_sin_datos));

                        FragmentManager fm = m_activity.getSupportFragmentManager();
                        final TrivialAlertDialog dialogo = TrivialAlertDialog.newInstance(1, m_activity.getString(R.string.error_sin_datos));
                        dialogo.setOnAlertListener(new OnAlertListener() {

                            @Override
                            public void onAlert() {
                                listener.onRepuestaServidor(r);
                            }
                        });
                        dialogo.show(fm, "error");

                    }

                }
            });

        }
    }

    @Override
    public void onRepuestaServidor(RespuestaServidor result) {

    }

    /**
     * Replaces any earlier listener, including for replies still pending from this instance.
     */
    public void setListener(OnRespuestaServidorListener listener) {
        this.listener = listener;
    }

}
