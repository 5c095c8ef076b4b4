/*
 * A non-cancelable alert fragment whose look is chosen from an integer message type. The
 * newInstance factories pack the type, the text, an optional drawable id and two button flags into
 * the arguments bundle. onCreate unpacks them, and onCreateView maps the type to a header colour,
 * image and title and then wires the buttons. Only the accept button closes the dialog, after
 * which it notifies the OnAlertListener; the Facebook and share buttons call their own callbacks
 * and leave it open. Listeners live in plain fields, so they must be set on each instance after
 * creation.
 */
package aul.irm.triviados.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aul.irm.triviados.R;
import aul.irm.triviados.fb.OnClickFacebookButton;

public class TrivialAlertDialog extends DialogFragment{

	private String sMensaje;
	private String sTitulo;
	private Integer tipoMensaje;
	private OnAlertListener onAlertListener;
	/**
	 * Drawable id chosen by a factory for the types whose image varies; 0 when a factory without
	 * tipoEstrella built the dialog.
	 */
	private Integer imagenEstrella;
	private OnClickFacebookButton onClickFacebookButton;
	private boolean bFbButton = false;
	private boolean bCompartirButton = false;
	private ImageView btFacebook;
	private ImageView btCompartir;
	private OnClickFacebookButton onClickFacebookCompartir;


	/**
	 * Builds a dialog with no image id and no button flags, so the Facebook and share buttons stay
	 * hidden because their flags read back as false.
	 */
	public static TrivialAlertDialog newInstance(Integer tipoMensaje, String mensaje) {
		TrivialAlertDialog f = new TrivialAlertDialog();

		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("mensaje", mensaje);
		f.setArguments(args);
		return f;
	}
	/**
	 * Same as the two-argument form, but lets the caller show the Facebook and share buttons; no
	 * imagenEstrella is stored.
	 */
	public static TrivialAlertDialog newInstance(Integer tipoMensaje, String mensaje, boolean fbButton, boolean compartirButton) {
		TrivialAlertDialog f = new TrivialAlertDialog();

		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("mensaje", mensaje);
		args.putBoolean("fbButton", fbButton);
		args.putBoolean("compartirButton", compartirButton);
		f.setArguments(args);
		return f;
	}
	
	
	/**
	 * Picks the image from tipoMensaje alone: 9 or 10 give medalla_duelo, 12 or 13 give
	 * medalla_perder_duelo, and anything else gives pop_up_duelos, so type 11 gets pop_up_duelos.
	 */
	public static TrivialAlertDialog newInstance(Integer tipoMensaje,
			String mensaje, Integer tipoEstrella) {

		TrivialAlertDialog f = new TrivialAlertDialog();
		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("mensaje", mensaje);
		Integer imagen;
		if(9 == tipoMensaje ||
				10 == tipoMensaje){
			imagen = R.drawable.medalla_duelo;

		}else if(12 == tipoMensaje || 
				13 == tipoMensaje){
			imagen = R.drawable.medalla_perder_duelo;

		}else{
			imagen = R.drawable.pop_up_duelos;
		}
		args.putInt("imagenEstrella", imagen);
		f.setArguments(args);
		return f;
	}
	
	
	/**
	 * Extends the previous mapping: for types 6 and 17, tipoEstrella 1 to 7 selects a petal medal
	 * colour and any other value falls back to pop_up_triviados; for example, type 6 with
	 * tipoEstrella 3 stores medalla_petalo_amarillo.
	 */
	public static TrivialAlertDialog newInstance(Integer tipoMensaje,
			String mensaje, Integer tipoEstrella, boolean fbButton, boolean compartirButton) {

		TrivialAlertDialog f = new TrivialAlertDialog();
		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("mensaje", mensaje);
		Integer imagen;
		if(9 == tipoMensaje ||
				10 == tipoMensaje){
			imagen = R.drawable.medalla_duelo;

		}else if(12 == tipoMensaje || 
				13 == tipoMensaje){
			imagen = R.drawable.medalla_perder_duelo;

		}else if(6 == tipoMensaje || 
				17 == tipoMensaje){
			switch (tipoEstrella) {
			case 1:
				imagen = R.drawable.medalla_petalo_azul;
				break;
			case 2:
				imagen = R.drawable.medalla_petalo_rosa;
				break;
			case 3:
				imagen = R.drawable.medalla_petalo_amarillo;
				break;
			case 4:
				imagen = R.drawable.medalla_petalo_marron;
				break;
			case 5:
				imagen = R.drawable.medalla_petalo_verde;
				break;
			case 6:
				imagen = R.drawable.medalla_petalo_naranja;
				break;
			case 7:
				imagen = R.drawable.medalla_petalo_rojo;
				break;
			default:
				imagen = R.drawable.pop_up_triviados;
				break;
			}
		}else{
			imagen = R.drawable.pop_up_duelos;
		}
		args.putInt("imagenEstrella", imagen);
		args.putBoolean("fbButton", fbButton);
		args.putBoolean("compartirButton", compartirButton);

		f.setArguments(args);
		return f;
	}

	/**
	 * Reads back the arguments; missing keys become 0 or false, so a dialog built by a shorter
	 * factory has no image id and its optional buttons are hidden.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tipoMensaje = getArguments().getInt("tipoMensaje");
		sMensaje = getArguments().getString("mensaje");
		imagenEstrella = getArguments().getInt("imagenEstrella");
		bFbButton = getArguments().getBoolean("fbButton");
		bCompartirButton = getArguments().getBoolean("compartirButton");
		// Back presses and outside taps don't dismiss it, which leaves the accept button as the
		// way out.
		setCancelable(false);

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// Only the last setStyle call counts, so the dialog is shown with STYLE_NO_FRAME.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trivial_alert_dialog, container);

		RelativeLayout cabecera = (RelativeLayout) view.findViewById(R.id.cabecera);
		LinearLayout trozoSec = (LinearLayout) view.findViewById(R.id.trozo_seccion);
		LinearLayout pie = (LinearLayout) view.findViewById(R.id.pie);

		ImageView imagen = (ImageView) view.findViewById(R.id.imagen);

		TextView mTitulo = (TextView) view.findViewById(R.id.dialogAlertTitle);
		TextView mTexto = (TextView) view.findViewById(R.id.dialogAlertMessage);
		
		btFacebook = (ImageView ) view.findViewById(R.id.bt_facebook);
		btCompartir = (ImageView ) view.findViewById(R.id.bt_compartir);


		// color picks the header background: 0 green, 1 red, 2 orange, 3 blue; types that never
		// set it keep green.
		int color = 0;
		// Guarded so that the equals test for type 1 and setText never receive null.
		if (sMensaje == null) {
			sMensaje = "";
		}

		// Types 6, 9 to 13, 19 and 22 show the drawable passed through imagenEstrella, and the
		// others use a fixed drawable. A type with no case here, such as 21, keeps the layout's
		// own image, a green header and whatever sTitulo held, which is null on first display.
		switch (tipoMensaje){

		case  1:
			color  = 1;
			// A connection error is recognised by comparing the full message with the
			// error_conexion string, and it gets its own image.
			if(sMensaje.equals(getString(R.string.error_conexion))){
				imagen.setImageResource(R.drawable.error_conexion);   
			}else{
				imagen.setImageResource(R.drawable.pop_up_error);   
			}
			sTitulo = getString(R.string.error);
			break;
		case  2:
			color  = 2;
			imagen.setImageResource(R.drawable.pop_up_advertencia);
			sTitulo = getString(R.string.aviso);
			break;
		case  3:
			color  = 3;
			imagen.setImageResource(R.drawable.pop_up_aceptar_partida);
			sTitulo = getString(R.string.nueva_partida);
			break;
		case  4:
			color  = 1;
			imagen.setImageResource(R.drawable.pop_up_error); 
			sTitulo = getString(R.string.titulo_time_out);
			break;
		case  5:
			imagen.setImageResource(R.drawable.pop_up_petalo_robado); 
			sTitulo = getString(R.string.enhorabuena);
			break;
		case  6:
			imagen.setImageResource(imagenEstrella); 
			sTitulo = getString(R.string.enhorabuena);
			break;
		case  7:
			color  = 3;
			imagen.setImageResource(R.drawable.pop_up_duelos); 
			sTitulo = getString(R.string.a_por_el_reto);
			break;
		case  8:
			color  = 3;
			imagen.setImageResource(R.drawable.pop_up_esperar_duelo); 
			sTitulo = getString(R.string.a_esperar___);
			break;
		case  9:
			imagen.setImageResource(imagenEstrella); 
			sTitulo = getString(R.string.reto_terminado);
			break;
		case  10:
			color  = 1;
			imagen.setImageResource(imagenEstrella); 
			sTitulo = getString(R.string.reto_terminado);
			break;
		case  11:
			color  = 3;
			imagen.setImageResource(imagenEstrella); 
			sTitulo = getString(R.string.reto_terminado);
			break;
		case  12:
			color  = 1;
			imagen.setImageResource(imagenEstrella); 
			sTitulo = getString(R.string.reto_terminado);
			break;
		case  13:
			imagen.setImageResource(imagenEstrella); 
			sTitulo = getString(R.string.reto_terminado);
			break; 
		case  14:
			imagen.setImageResource(R.drawable.pop_up_ronda_final);
			sTitulo = getString(R.string.titulo_ronda);
			break;
		case  15:
			color  = 1;
			imagen.setImageResource(R.drawable.pop_up_terminar_partida);
			sTitulo = getString(R.string.titulo_ronda_fallada);
			break;
		case  16:
			imagen.setImageResource(R.drawable.pop_up_amigo_add);
			sTitulo =getString(R.string.nuevo_amigo_anadido);
			break;
		case  17:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_amigo_add);
			sTitulo =getString(R.string.nuevo_amigo_anadido);
			break;
		case  18:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_advertencia);
			sTitulo = getString(R.string.partidas_eliminadas);
			break;
		case  19:
			imagen.setImageResource(imagenEstrella);
			sTitulo = getString(R.string.cuidado);
			break;
		case 20:
			color = 2;
			imagen.setImageResource(R.drawable.aviso_campana);
			sTitulo = getString(R.string.aviso);
			break;
		case  22:
			color = 3;
			imagen.setImageResource(imagenEstrella);
			sTitulo =getString(R.string.aciertos);
			break;  
		}
		switch(color){
		case 0:
			cabecera.setBackgroundResource(R.drawable.cabecera_verde);
			break;
		case 1:
			cabecera.setBackgroundResource(R.drawable.cabecera_rojo);
			break;
		case 2:
			cabecera.setBackgroundResource(R.drawable.cabecera_naranja);
			break;
		case 3:
			cabecera.setBackgroundResource(R.drawable.cabecera_azul);
			break;
		default:
			cabecera.setBackgroundResource(R.drawable.cabecera_azul);
			imagen.setImageResource(R.drawable.pop_up_advertencia);
			sTitulo = getString(R.string.aviso);
			break;

		}


		trozoSec.setBackgroundResource(R.drawable.trozo_seccion_hueso_rejilla);
		pie.setBackgroundResource(R.drawable.trozo_seccion_fondo_hueso_rejilla);

		mTitulo.setText(sTitulo);
		mTexto.setText(sMensaje);

		// Each optional button is removed from the layout unless a factory set its flag.
		if (!bCompartirButton) {
			btCompartir.setVisibility(View.GONE);
		}

		if (!bFbButton) {
			btFacebook.setVisibility(View.GONE);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.bt_aceptar);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Detaching the listener first means a quick second tap can't dismiss twice or
				// call onAlert twice.
				v.setOnClickListener(null);
				// Dismissal is requested before the listener runs, and state loss is allowed, so a
				// tap that arrives after the host saved its state still closes the dialog.
				dismissAllowingStateLoss();
				if(onAlertListener != null){
					onAlertListener.onAlert();
				}
			}
		}); 
		
		btFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Neither Facebook button dismisses the dialog; if no listener is set, a tap does
				// nothing.
				if (onClickFacebookButton != null) {
					onClickFacebookButton.onFacebookButton();
				}
				
			}
		});
		
		btCompartir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onClickFacebookCompartir != null) {
					onClickFacebookCompartir.onFacebookButton();
				}
			}
		});

		return view;
	}


	public void setOnAlertListener (OnAlertListener onAlertListener){
		this.onAlertListener = onAlertListener;
	}
	/**
	 * Exceptions from showing, such as FragmentManager refusing a transaction after state is
	 * saved, are swallowed, so the dialog silently does not appear.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		}catch(Exception ex){

		}
	};

	/**
	 * Any exception from dismissing is ignored, so calling this on a dialog that is not attached
	 * has no visible effect.
	 */
	@Override
	public void dismissAllowingStateLoss() {
		try{
			super.dismissAllowingStateLoss();
		}catch(Exception ex){

		}

	}

	/**
	 * Both setters take the same callback type; this one serves bt_facebook and the next one
	 * serves bt_compartir.
	 */
	public void setOnClickFacebookButton(OnClickFacebookButton onClickFacebookButton) {
		this.onClickFacebookButton = onClickFacebookButton;
	}
	
	public void setOnClickCompartirButton(OnClickFacebookButton onClickFacebookCompartir) {
		this.onClickFacebookCompartir = onClickFacebookCompartir;
	}
	
	
}
