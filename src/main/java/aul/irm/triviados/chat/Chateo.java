/*
 * Non-cancelable dialog that shows one trivia question. It is built with newInstance so that the
 * question, the four answers and the correct index are kept in the fragment arguments. onCreate
 * reads those arguments back. onCreateView inflates the question layout and hands it to a new
 * ChatBurbuja, which runs the timer and the clicks and dismisses this dialog when it finishes. The
 * listener given to setOnRespuestaListener is what receives the result.
 */
package aul.irm.triviados.chat;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aul.irm.triviados.R;
import aul.irm.triviados.dialogos.OnRespuestaListener;

public class Chateo extends DialogFragment implements OnRespuestaListener {
	
	String pregunta;
	String respuesta1;
	String respuesta2;
	String respuesta3;
	String respuesta4;
	int respuestaCorrecta; 
	CountDownTimer cdt; 
	
	/**
	 * Read when onCreateView runs, so it must be set before the dialog's view is created; if it is
	 * null there, the timeout path skips the callback.
	 */
	OnRespuestaListener onRespuestaListener;
	
	public static Chateo newInstance(String pregunta, String respuesta1, String respuesta2, String respuesta3, String respuesta4, int respuestaCorrecta) {
		Chateo fragmento = new Chateo();
		Bundle args = new Bundle();
		// Keys b1 to b6 must match the ones read back in onCreate.
		args.putString("b1", pregunta);
		args.putString("b2", respuesta1);
		args.putString("b3", respuesta2);
		args.putString("b4", respuesta3);
		args.putString("b5", respuesta4);
		args.putInt("b6", respuestaCorrecta);
		
		fragmento.setArguments(args);
		return (fragmento);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pregunta = getArguments().getString("b1");
		respuesta1 = getArguments().getString("b2");
		respuesta2 = getArguments().getString("b3");
		respuesta3 = getArguments().getString("b4");
		respuesta4 = getArguments().getString("b5");
		respuestaCorrecta = getArguments().getInt("b6");

		setCancelable(false);
		// The second setStyle call replaces the first, so the dialog ends up with STYLE_NO_FRAME
		// and the default theme (0).
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trivial_pregunta_dialog, container);
		
		ChatBurbuja burbuja = new ChatBurbuja();
		burbuja.burbuja(view, pregunta, respuesta1, respuesta2, respuesta3, respuesta4, 
            respuestaCorrecta + "", this, onRespuestaListener);
		
		return(view);
	}

	public void setOnRespuestaListener(OnRespuestaListener onRespuestaListener) {
		this.onRespuestaListener = onRespuestaListener;
	}

	@Override
	public void onRepuestaPulsada0() {
	}

	@Override
	public void onRepuestaPulsada1() {
	}

	@Override
	public void onRepuestaPulsada2() {
	}

	@Override
	public void onRepuestaPulsada3() {
	}

	@Override
	public void onRepuestaPulsada4() {
	}
	
	@Override
	public void show(FragmentManager fm, String tag) {
		// Any exception from showing is swallowed, so a failed show leaves no dialog and gives the
		// caller no error.
		try {
			super.show(fm, tag);
		} catch (Exception e) {}
	}
	
	@Override
	public void dismissAllowingStateLoss() {
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {}
	}

	/**
	 * This class only stores and returns cdt through these accessors and never starts or cancels
	 * it.
	 */
	public CountDownTimer getCdt() {
		return cdt;
	}

	public void setCdt(CountDownTimer cdt) {
		this.cdt = cdt;
	}
}
