/*
 * Drives one timed multiple-choice question inside an already inflated view. It fills in the
 * question and four answer texts, runs a 15-second countdown that moves a progress bar, and wires
 * up the four answer bubbles. Whichever comes first, the countdown ending or a bubble click,
 * removes every bubble's click listener so that only one outcome is handled. A timeout reports
 * onRepuestaPulsada0 and closes the dialog. A click cancels the countdown, colours the bubbles
 * and, after a 1.5-second pause, reports the chosen answer number and closes the dialog.
 */
package aul.irm.triviados.chat;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import aul.irm.triviados.R;
import aul.irm.triviados.dialogos.OnRespuestaListener;

public class ChatBurbuja {

	/**
	 * Correct answer as decimal text, e.g. "3"; ponerRespuesta parses it and compares it to the
	 * 1-based bubble number.
	 */
	private String respuestaCorrecta;
	private CountDownTimer cdt;
	private ProgressBar mBarra;
	private LinearLayout burbuja1, burbuja2, burbuja3, burbuja4;
	/**
	 * Wall-clock start of the question; the click handlers use it to measure elapsed whole
	 * seconds.
	 */
	long tiempoInicio;

	public void burbuja(final View view, String pregunta, String respuesta1, String respuesta2, String respuesta3, String respuesta4, 
			String respuestaCorrecta, final Chateo dialogo, final OnRespuestaListener onRespuestaListener) {

		this.respuestaCorrecta = respuestaCorrecta;

		final TextView textoPregunta = (TextView) view.findViewById(R.id.texto_pregunta);
		final TextView textoRes1 = (TextView) view.findViewById(R.id.texto_res1);
		final TextView textoRes2 = (TextView) view.findViewById(R.id.texto_res2);
		final TextView textoRes3 = (TextView) view.findViewById(R.id.texto_res3);
		final TextView textoRes4 = (TextView) view.findViewById(R.id.texto_res4);

		textoPregunta.setText(pregunta);
		textoRes1.setText(respuesta1);
		textoRes2.setText(respuesta2);
		textoRes3.setText(respuesta3);
		textoRes4.setText(respuesta4);

		mBarra = (ProgressBar) view.findViewById(R.id.progressBarPregunta);
		tiempoInicio = System.currentTimeMillis();

		// Ticks every 100 ms for 15 s and sets progress to the elapsed share as a percentage. For
		// example, 7500 ms remaining gives (15000-7500)*100/15000 = 50.
		cdt = new CountDownTimer(15000, 100) {
			public void onTick(long millisUntilFinished) {
				mBarra.setProgress((int) ((15000L - millisUntilFinished) * 100 / 15000));
			}

			public void onFinish() {

				// Disabling the bubbles first stops a click that arrives after the timeout from
				// also reporting an answer.
				ponerListenerNull();

				mBarra.setProgress(100);
				if (onRespuestaListener != null) {
					onRespuestaListener.onRepuestaPulsada0();
				}
				dialogo.dismissAllowingStateLoss();
			}

		}.start();

		// Clic burbuja 1
		burbuja1 = (LinearLayout) view.findViewById(R.id.bRes1);
		burbuja1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing all four listeners at once makes this the only click handled for the
				// question, even if other bubbles are tapped during the 1.5 s pause.
				ponerListenerNull();
				// Elapsed time is cut to whole seconds before the comparison. So 20999 ms counts
				// as 20 and takes the answer branch, while 21000 ms counts as 21 and is handled as
				// a timeout.
				if((((System.currentTimeMillis()-tiempoInicio)/1000)) > 20){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dialogo.dismissAllowingStateLoss();
				}else{
					// The countdown is cancelled before the result is shown so that its onFinish
					// cannot report a timeout over the chosen answer; the short timer below then
					// replaces it in cdt.
					cdt.cancel();
					ponerRespuesta(1, R.id.bRes1, v);
					// Keeps the coloured result on screen for 1.5 s before reporting answer 1; the
					// 1000 ms tick interval has no effect because onTick does nothing.
					cdt = new CountDownTimer(1500, 1000) {
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada1();
								dialogo.dismissAllowingStateLoss();
							}
						}
					}.start();
				}
			}
		});

		// Clic burbuja 2
		burbuja2 = (LinearLayout) view.findViewById(R.id.bRes2);
		// Same flow as bubble 1, but it reports onRepuestaPulsada2 after the pause.
		burbuja2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ponerListenerNull();
				if((((System.currentTimeMillis()-tiempoInicio)/1000)) > 20){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dialogo.dismissAllowingStateLoss();
				}else{
					cdt.cancel();
					ponerRespuesta(2, R.id.bRes2, v);
					cdt = new CountDownTimer(1500, 1000) {
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada2();
								dialogo.dismissAllowingStateLoss();
							}
						}
					}.start();
				}
			}
		});

		// Clic burbuja 3
		burbuja3 = (LinearLayout) view.findViewById(R.id.bRes3);
		// Same flow as bubble 1, but it reports onRepuestaPulsada3 after the pause.
		burbuja3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ponerListenerNull();
				if((((System.currentTimeMillis()-tiempoInicio)/1000)) > 20){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dialogo.dismissAllowingStateLoss();
				}else{
					cdt.cancel();
					ponerRespuesta(3, R.id.bRes3, v);
					cdt = new CountDownTimer(1500, 1000) {
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada3();
								dialogo.dismissAllowingStateLoss();
							}
						}
					}.start();
				}
			}
		});

		// Clic burbuja 4
		burbuja4 = (LinearLayout) view.findViewById(R.id.bRes4);
		// Same flow as bubble 1, but it reports onRepuestaPulsada4 after the pause.
		burbuja4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ponerListenerNull();
				if((((System.currentTimeMillis()-tiempoInicio)/1000)) > 20){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dialogo.dismissAllowingStateLoss();
				}else{
					cdt.cancel();
					ponerRespuesta(4, R.id.bRes4, v);
					cdt = new CountDownTimer(1500, 1000) {
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada4();
								dialogo.dismissAllowingStateLoss();
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Coloca la respuesta en las burbujas y anula los clic una vez cliqueado una
	 */
	private void ponerRespuesta(int respuesta, int boton, View v){
		// v is the clicked bubble itself, and findViewById on a view returns that view when its
		// own id matches, so button is the clicked bubble.
		LinearLayout button = (LinearLayout) v.findViewById(boton);
		ponerListenerNull();
		// Throws NumberFormatException if the stored text is not an integer. For example, if the
		// correct answer is "3" and bubble 1 is clicked, bubble 1 turns red and bubble 3 turns
		// green; a value outside 1 to 4 leaves only the clicked bubble red.
		int respuestaCorrectaAux = Integer.parseInt(respuestaCorrecta);
		if(respuesta == respuestaCorrectaAux){
			button.setBackgroundResource(R.drawable.trozo_seccion_verde_gana);
		}else{
			button.setBackgroundResource(R.drawable.trozo_seccion_rojo_pierde);
			if(respuestaCorrectaAux == 1){
				burbuja1.setBackgroundResource(R.drawable.trozo_seccion_verde_gana);
			}else if(respuestaCorrectaAux == 2){
				burbuja2.setBackgroundResource(R.drawable.trozo_seccion_verde_gana);
			}else if(respuestaCorrectaAux == 3){
				burbuja3.setBackgroundResource(R.drawable.trozo_seccion_verde_gana);
			}else if(respuestaCorrectaAux == 4){
				burbuja4.setBackgroundResource(R.drawable.trozo_seccion_verde_gana);
			}
		}
	}

	/**
	 * Asigna los listener a nulo cuando se pulsa
	 */
	private void ponerListenerNull(){
		// Called from the timeout path and from every click path, so all four bubble fields must
		// already be assigned before either path can run.
		burbuja1.setOnClickListener(null);
		burbuja2.setOnClickListener(null);
		burbuja3.setOnClickListener(null);
		burbuja4.setOnClickListener(null);
	}
}
