/*
 * Shows one trivia question with four answers in a frameless dialog that cannot be cancelled, and
 * reports the outcome to a listener set with setOnRespuestaListener. The arguments bundle built by
 * newInstance is read in onCreate, and onCreateView fills in the texts and starts a 15-second
 * countdown whose ticks fill the progress bar. The field cdt holds the running timer. A click
 * cancels the question timer, colours the answers and swaps in a 1.5-second timer that reports the
 * chosen number, while the question timer running out reports number 0. onDestroyView cancels
 * whatever timer cdt holds at that moment.
 */
package aul.irm.triviados.dialogos;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import aul.irm.triviados.R;

public class TrivialPreguntasDialog extends DialogFragment implements OnRespuestaListener {

	/**
	 * Number of the right answer, compared in ponerRespuesta with the button numbers 1 to 4.
	 */
	int correcta;
	String  sPregunta, sRes1, sRes2, sRes3, sRes4;
	private LinearLayout button1, button2, button3, button4;

	long tiempoInicio;
	/**
	 * Length of the question countdown in milliseconds, also used as the divisor for the progress
	 * percentage.
	 */
	int tiempoPregunta = 15000;
	private ProgressBar mBarra;
	
	public static TrivialPreguntasDialog newInstance(String pregunta, String res1, String res2, 
			String res3, String res4, int correcta) {
		TrivialPreguntasDialog f = new TrivialPreguntasDialog();

		Bundle args = new Bundle();
		args.putString("pregunta", pregunta);
		args.putString("res1", res1);
		args.putString("res2", res2);
		args.putString("res3", res3);
		args.putString("res4", res4);
		args.putInt("correcta", correcta);
		f.setArguments(args);

		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPregunta = getArguments().getString("pregunta");
		sRes1     = getArguments().getString("res1");
		sRes2     = getArguments().getString("res2");
		sRes3     = getArguments().getString("res3");
		sRes4     = getArguments().getString("res4");
		correcta  = getArguments().getInt("correcta");
		// Not cancellable, so the dialog leaves the screen only through an answer or a timer
		// ending.
		setCancelable(false);

        setStyle(STYLE_NO_TITLE, 0);
        // This second setStyle call replaces the first, so STYLE_NO_FRAME is the style left in
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trivial_pregunta_dialog, container);

		TextView mPregunta = (TextView) view.findViewById(R.id.texto_pregunta);
		TextView mRes1     = (TextView) view.findViewById(R.id.texto_res1);
		TextView mRes2     = (TextView) view.findViewById(R.id.texto_res2);
		TextView mRes3     = (TextView) view.findViewById(R.id.texto_res3);
		TextView mRes4     = (TextView) view.findViewById(R.id.texto_res4);

		mPregunta.setText(sPregunta);
        mRes1.setText(sRes1);
        mRes2.setText(sRes2);
        mRes3.setText(sRes3);
        mRes4.setText(sRes4);

        mBarra = (ProgressBar) view.findViewById(R.id.progressBarPregunta);
        // The click handlers measure elapsed time from this instant, taken when the view is built.
        tiempoInicio = System.currentTimeMillis();
        
        cdt = new CountDownTimer(tiempoPregunta, 100) {
            public void onTick(long millisUntilFinished) { 
               // Percentage of the countdown used up: with 12000 ms left, (15000 - 12000) * 100 /
               // 15000 = 20.
               int total = (int)(((tiempoPregunta - millisUntilFinished) * 100) / tiempoPregunta);
               mBarra.setProgress(total);
            }

            public void onFinish() {
               // The last tick may not land on 100, so the bar is filled here before reporting no
               // answer.
               mBarra.setProgress(100);
               onRespuestaListener.onRepuestaPulsada0();
               dismissAllowingStateLoss();
            }
         }.start();
        
		button1 = (LinearLayout) view.findViewById(R.id.bRes1);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				long tiempoFinal = System.currentTimeMillis();
				double diffTime = ((tiempoFinal-tiempoInicio)/1000);
				// A click arriving more than 20 seconds after the question appeared counts as no answer
				if(diffTime>20.0){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dismissAllowingStateLoss();
				}else{
					// The question timer is stopped first so it cannot report a timeout after an
					// answer has been chosen.
					cdt.cancel();
					ponerRespuesta(1, R.id.bRes1, v);
					// The replacement timer is stored in cdt so onDestroyView can still cancel it.
					// Its 1.5 s delay keeps the answer colours on screen before button 1 is
					// reported and the dialog closes.
					cdt = new CountDownTimer(1500, 1000) {
						   public void onTick(long millisUntilFinished) { }			
					       public void onFinish() { 
					    	   if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada1();
								dismissAllowingStateLoss();
							}
					       }
					   }.start();
				}
			}
		});
		
		// Buttons 2 to 4 repeat the same handling and differ only in the number passed to
		// ponerRespuesta and the listener method called.
		button2 = (LinearLayout) view.findViewById(R.id.bRes2);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				long tiempoFinal = System.currentTimeMillis();
				double diffTime = ((tiempoFinal-tiempoInicio)/1000);
				if(diffTime>20.0){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dismissAllowingStateLoss();
				}else{
					cdt.cancel();
					ponerRespuesta(2, R.id.bRes2, v);
					cdt = new CountDownTimer(1500, 1000) {
						public void onTick(long millisUntilFinished) { }
						public void onFinish() {
							if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada2();
								dismissAllowingStateLoss();
							}
						}
					}.start();
				}
			}
		});
		
		button3 = (LinearLayout) view.findViewById(R.id.bRes3);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				long tiempoFinal = System.currentTimeMillis();
				double diffTime = ((tiempoFinal-tiempoInicio)/1000);
				if(diffTime>20.0){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dismissAllowingStateLoss();
				}else{
					cdt.cancel();
					ponerRespuesta(3, R.id.bRes3, v);
					cdt = new CountDownTimer(1500, 1000) {
						   public void onTick(long millisUntilFinished) { }			
					       public void onFinish() { 
					    	   if (onRespuestaListener != null) {
								onRespuestaListener.onRepuestaPulsada3();
								dismissAllowingStateLoss();
							}
					       }
					   }.start();
				}
			}
		});
		
		button4 = (LinearLayout) view.findViewById(R.id.bRes4);
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				long tiempoFinal = System.currentTimeMillis();
				double diffTime = ((tiempoFinal-tiempoInicio)/1000);
				if(diffTime>20.0){
					cdt.cancel();
					mBarra.setProgress(100);
					onRespuestaListener.onRepuestaPulsada0();
					dismissAllowingStateLoss();
				}else{
					cdt.cancel();
					ponerRespuesta(4, R.id.bRes4, v);
					cdt = new CountDownTimer(1500, 1000) {
						   public void onTick(long millisUntilFinished) { }			
					       public void onFinish() { 
					    	   	if (onRespuestaListener != null) {
					    	   		onRespuestaListener.onRepuestaPulsada4();
					    	   		dismissAllowingStateLoss();
					    	   	}
					       }
					   }.start();
				}
			}
		});

		return view;
	}

	/**
	 * The countdown belongs to the view: once the dialog is dismissed or recreated it reports
	 * nothing more.
	 */
	@Override
	public void onDestroyView() {
		cdt.cancel();
		super.onDestroyView();
	}

	/**
	 * Marks the outcome of a click. Here v is the clicked button, whose own id is boton, so
	 * findViewById returns v itself. A right answer turns it green. A wrong one turns it red and
	 * turns the button numbered correcta green, and if correcta is outside 1 to 4 nothing turns
	 * green.
	 */
	private void ponerRespuesta(int respuesta, int boton, View v) {
		LinearLayout button = (LinearLayout) v.findViewById(boton);
		// Removing every click listener means only one answer can be given per question.
		button1.setOnClickListener(null);
		button2.setOnClickListener(null);
		button3.setOnClickListener(null);
		button4.setOnClickListener(null);
		if(respuesta == correcta) {
			button.setBackgroundResource(R.drawable.trozo_seccion_verde_gana);
		}else{
			button.setBackgroundResource(R.drawable.trozo_seccion_rojo_pierde);
			if(correcta==1)   {	button1.setBackgroundResource(R.drawable.trozo_seccion_verde_gana); }
			else if(correcta==2) { button2.setBackgroundResource(R.drawable.trozo_seccion_verde_gana); }
			else if(correcta==3) { button3.setBackgroundResource(R.drawable.trozo_seccion_verde_gana); }
			else if(correcta==4) { button4.setBackgroundResource(R.drawable.trozo_seccion_verde_gana); }
		}
	}
	
	/**
	 * Receives the outcome, and both the timeout path and the delayed answer reports call it.
	 */
	OnRespuestaListener onRespuestaListener;
	CountDownTimer cdt;
	public void setOnRespuestaListener(OnRespuestaListener onRespuestaListener) {
		this.onRespuestaListener = onRespuestaListener;
	}
	
	/**
	 * The dialog's own listener methods are empty, so outcomes reach only onRespuestaListener.
	 */
	@Override
	public void onRepuestaPulsada0() { }
	
	@Override
	public void onRepuestaPulsada1() { }

	@Override
	public void onRepuestaPulsada2() { }

	@Override
	public void onRepuestaPulsada3() { }

	@Override
	public void onRepuestaPulsada4() { }
	
	/**
	 * Any exception thrown while showing is swallowed, so the dialog may not appear and the caller
	 * is not told.
	 */
	public void show(FragmentManager manager, String tag) {
		  try {
		    super.show(manager, tag);
		  } catch (Exception e) { }
	}
	
	/**
	 * Called from the answer buttons and the timer callbacks. Any exception is swallowed.
	 */
	public void dismissAllowingStateLoss() {
		  try {
		    super.dismissAllowingStateLoss();
		  } catch (Exception e) { }
	}
	public CountDownTimer getCdt() {
		return cdt;
	}
	/**
	 * Replacing the timer changes which one onDestroyView and the click handlers cancel, and the
	 * old timer keeps running unless it is cancelled.
	 */
	public void setCdt(CountDownTimer cdt) {
		this.cdt = cdt;
	}

}
