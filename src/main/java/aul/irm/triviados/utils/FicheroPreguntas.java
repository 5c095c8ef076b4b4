/*
 * Keeps a local queue of questions per language and category, with each question as one encrypted
 * hex line in a private file. The file name is "preguntas", then the language unless it is null or
 * "es", then the category: idioma "en" with category 3 uses "preguntasen3", and "es" uses
 * "preguntas3". insertarPreguntas appends lines, getPregunta takes and removes the first one, and
 * comprobarNumeroPreguntas counts what is left. siguientePregunta ties them together and asks the
 * server for more questions when fewer than ten remain.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import aul.irm.triviados.R;
import aul.irm.triviados.beans.juego.GrupoPreguntas;
import aul.irm.triviados.beans.juego.PreguntaReto;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroPreguntas {

    public static void insertarPreguntas(GrupoPreguntas preguntas, FragmentActivity activity, String idioma) throws Exception {
        try {
            // "es" and null both map to no suffix, which matches the names built by getPregunta
            // and comprobarNumeroPreguntas.
            if (idioma == null || idioma.equalsIgnoreCase("es")) {
                idioma = "";
            }
            CypherClave mcrypt = new CypherClave();
            // MODE_APPEND adds to the questions already queued instead of replacing them.
            OutputStreamWriter fout = new OutputStreamWriter(
                    activity.openFileOutput(
                            "preguntas" + idioma + String.valueOf(
                                    preguntas.getCategoria()), Context.MODE_APPEND));

            for (PreguntaReto pregunta : preguntas.getPreguntas()) {
                // The eight fields follow the order getPregunta reads them: id, text, four
                // answers, correct answer and difficulty, with no separator after the last one.
                // Each question is encrypted on its own and ends with CRLF so it stays on one
                // line.
                StringBuffer linea = new StringBuffer();
                linea.append(pregunta.getIdPregunta());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getPregunta());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getRes1());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getRes2());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getRes3());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getRes4());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getCorrecta());
                linea.append(Constantes.SEPARADOR_FICHERO);
                linea.append(pregunta.getDificultad());
                fout.append(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString()))
                        + "\r\n");
            }

            fout.close();

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static PreguntaReto getPregunta(int categoria, FragmentActivity activity, String idioma) throws Exception {
        BufferedReader fin = null;
        try {

            PreguntaReto pregunta = new PreguntaReto();
            String linea;
            CypherClave mcrypt = new CypherClave();

            String nomFichero = "preguntas";
            if (idioma != null && !idioma.equalsIgnoreCase("es")) {
                nomFichero += idioma;
            }
            nomFichero += String.valueOf(categoria);
            fin = new BufferedReader(new InputStreamReader(
                    activity.openFileInput(nomFichero)));

            // Only the first line is decoded. Unlike the pending-request readers there is no
            // fallback to the raw line, so a line that does not decrypt throws, and the file is
            // left untouched.
            linea = new String(mcrypt.decrypt(fin.readLine())).trim();

            String[] campos = linea.split(Constantes.SEPARADOR_FICHERO);
            pregunta.setIdPregunta(Integer.valueOf(campos[0]));
            pregunta.setPregunta(campos[1]);
            pregunta.setRes1(campos[2]);
            pregunta.setRes2(campos[3]);
            pregunta.setRes3(campos[4]);
            pregunta.setRes4(campos[5]);
            pregunta.setCorrecta(Integer.valueOf(campos[6]));
            pregunta.setDificultad(Integer.valueOf(campos[7]));

            // Actualizo el fichero. Para ello se copia el contenido del fichero
            // en un fichero .tmp
            // exceptuando la linea leida.
            OutputStreamWriter fout = new OutputStreamWriter(
                    activity.openFileOutput(nomFichero + ".tmp", Context.MODE_PRIVATE));
            // The remaining lines, still encrypted, are copied unchanged into a .tmp file, which
            // then replaces the original. This removes the question just read so it is not served
            // twice.
            while ((linea = fin.readLine()) != null) {
                fout.write(linea + "\r\n");
            }
            // cerramos los ficheros y sustituimos el original por el .tmp
            fout.close();
            fin.close();

            // The original is deleted before the rename onto its name; the result of renameTo is
            // not checked.
            activity.deleteFile(nomFichero);
            File fich = new File(activity.getFilesDir().getAbsolutePath(),
                    nomFichero + ".tmp");
            fich.renameTo(new File(activity.getFilesDir().getAbsolutePath(),
                    nomFichero));
            return pregunta;

        } catch (Exception ex) {
            // The reader is closed here too when the first line fails to decrypt or parse.
            if (fin != null) {
                fin.close();
            }
            throw ex;
        }
    }

    public static int comprobarNumeroPreguntas(int categoria, FragmentActivity activity, String idioma) {
        int cont = 0;
        try {
            // A missing or unreadable file counts as zero questions.
            if (idioma == null || idioma.equalsIgnoreCase("es")) {
                idioma = "";
            }
            BufferedReader fin = new BufferedReader(new InputStreamReader(
                    activity.openFileInput("preguntas" + idioma + String.valueOf(categoria))));
            while ((fin.readLine()) != null) {
                cont++;
            }
            fin.close();
        } catch (Exception ex) {
            cont = 0;
        }

        return cont;
    }

    /**
     * The next question of the category, or null when the file holds none. With fewer than 10 left
     * a group is asked from the server, as ChatSolo does; when none was left the user waits behind a
     * progress dialog, and alLlegar runs once the group is stored, or an alert tells the error.
     */
    public static PreguntaReto siguientePregunta(int categoria, String idUsuario, final FragmentActivity activity,
            final String idioma, final Runnable alLlegar) {
        // The count is taken before the request and captured by the listener, so the listener's
        // checks use the count from call time.
        final int numPreguntas = comprobarNumeroPreguntas(categoria, activity, idioma);
        if (numPreguntas < 10) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            final TrivialProgressDialog progreso = TrivialProgressDialog.newInstance(activity.getString(R.string.buscando___));
            try {
                final GrupoPreguntas preguntas = new GrupoPreguntas();
                preguntas.setIdUsuario(idUsuario);
                preguntas.setIdioma(idioma);
                preguntas.setCategoria(categoria);
                HacerPeticion hPeticion = new HacerPeticion();
                hPeticion.setListener(new OnRespuestaServidorListener() {
                    @Override
                    public void onRepuestaServidor(RespuestaServidor result) {
                        boolean guardadas = false;
                        try {
                            // Questions are stored only when the response is correct and its
                            // message is not the group-error string. A failure while inserting
                            // leaves guardadas false.
                            if (result.isCorrecto() && !result.getMensaje().equals(activity.getString(R.string.error_grupo_preguntas))) {
                                insertarPreguntas(preguntas, activity, idioma);
                                guardadas = true;
                            }
                        } catch (Exception e) {
                        }
                        // When questions were still on file, the request only refills the queue
                        // and no dialog is touched. Only an empty queue shows and dismisses the
                        // progress dialog, then either runs alLlegar or shows the alert.
                        if (numPreguntas == 0) {
                            progreso.dismissAllowingStateLoss();
                            if (guardadas) {
                                alLlegar.run();
                            } else {
                                TrivialAlertDialog.newInstance(1, result.getMensaje()).show(fm, "error");
                            }
                        }
                    }
                });
                if (numPreguntas == 0) {
                    progreso.show(fm, "cargando");
                }
                hPeticion.hacerPeticionServidor("dame_grupo_preguntas", preguntas, activity);
            } catch (Exception e) {
            }
        }
        try {
            // With an empty queue, null is returned at once and the caller hears later through
            // alLlegar. Otherwise one question is taken from the file even while a refill is
            // pending, and any read failure becomes null.
            return numPreguntas == 0 ? null : getPregunta(categoria, activity, idioma);
        } catch (Exception e) {
            return null;
        }
    }

}
