/*
 * Sends the URL passed as the first execute argument through HttpFlowFB.enviarServidor on a
 * background thread. The first reply string is handed to the OnRespuestaFB listener on the main
 * thread. When there is no connection, an exception or a null reply, the list stays empty and the
 * listener is not called.
 */
package aul.irm.triviados.server;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.utils.HttpFlowFB;
import aul.irm.triviados.utils.Utilidades;

import java.util.ArrayList;

public class PeticionesServidorFB extends AsyncTask<String, Integer, ArrayList<String>> {

    private OnRespuestaFB listener;
    private FragmentActivity m_activity;

    /**
     * Leaves the listener unset until setListener is called.
     */
    public PeticionesServidorFB(FragmentActivity activity) {
        m_activity = activity;
    }


    /**
     * Leaves m_activity null, and that null is what the connection check in hacerPeticion then
     * receives.
     */
    public PeticionesServidorFB(OnRespuestaFB listener) {
        this.listener = listener;

    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Returns null when there is no connection. Every Exception is caught here too, so the
     * declared throws never reaches doInBackground in practice.
     */
    public String hacerPeticion(String url) throws Exception {

        String respuesta = null;
        try {
            boolean conexion = Utilidades.exiteConexionInternet(m_activity); // Comprobamos si hay conexion a internet
            if (conexion) {

                respuesta = HttpFlowFB.enviarServidor(url);

            }
        } catch (Exception e) {

        }

        return respuesta;
    }

    @Override
    protected ArrayList<String> doInBackground(String... parametros) {

        ArrayList<String> respuestas = new ArrayList<String>();
        try {


            // Only the first argument is used. Calling execute with none throws inside the try,
            // and an empty list is returned.
            String url = parametros[0];
            String respuesta = hacerPeticion(url);
            if (respuesta != null) { // si hay respuesta se añade a la lista de respuestas
                respuestas.add(respuesta);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return respuestas;
    }

    @Override
    protected void onPostExecute(ArrayList<String> respuestas) {

        if (listener != null) {
            // An empty list means the caller gets no callback at all, so failure shows up only as
            // silence.
            if (respuestas.size() != 0) {
                listener.onRepuestaServidor(respuestas.get(0));
            }
        }
    }

    public void setListener(OnRespuestaFB listener) {
        this.listener = listener;
    }

}
