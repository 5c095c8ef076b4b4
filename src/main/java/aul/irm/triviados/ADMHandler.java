/*
 * Receives Amazon Device Messaging pushes: the nested receiver routes them to this handler, which
 * passes each message's game fields to GCMIntentService.mostrarNotificacion and hands new
 * registration ids to PantallaSplash.
 */
package aul.irm.triviados;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMHandler extends ADMMessageHandlerBase {

    public ADMHandler(final String className) {
        super(className);
    }

    public static class ADMReceiver extends ADMMessageReceiver {
        public ADMReceiver() {
            // Binding the receiver to ADMHandler.class makes ADM deliver its intents to this
            // handler.
            super(ADMHandler.class);
        }
    }

    /**
     * Android creates services through a no-argument constructor, so this one supplies the class
     * name itself.
     */
    public ADMHandler() {
        super(ADMHandler.class.getName());
    }

    /**
     *  Reads the game data from the received ADM message and shows it
     *  as a notification.
     *
     *  @param intent The intent is used to obtain the ADM message.
     */
    @Override
    protected void onMessage(Intent intent) {
        GCMIntentService servi = new GCMIntentService();
        // Bundle.getString returns null for any absent key, and such nulls are passed on
        // unchanged.
        final String msg = intent.getExtras().getString("mensaje");
        final String idPartida = intent.getExtras().getString("idPartida");
        final String idUsuario = intent.getExtras().getString("idUsuario");
        final String contrincante = intent.getExtras().getString("nombreContrincante");
        final String ding = intent.getExtras().getString("ding");
        final String tresraya = intent.getExtras().getString("tresraya");
        // The handler itself is passed as the Context for the notification.
        servi.mostrarNotificacion(this, msg, idPartida, idUsuario, contrincante, ding, tresraya);
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
        PantallaSplash.guardarIdADM(newRegistrationId);
    }

    /**
     * Registration errors and unregistration are ignored.
     */
    @Override
    protected void onRegistrationError(String error) {
    }

    @Override
    protected void onUnregistered(String oldRegistrationId) {
    }

}
