/*
 * Shows a non-cancelable confirm dialog whose header colour, icon and title come from a numeric
 * message type, with the caller's text as the body. A factory packs the type, text and options
 * into the fragment arguments. onCreate unpacks them, and onCreateView maps the type to a colour
 * code, then the colour code to a header drawable, and wires the buttons. Accept and reject report
 * to an OnConfirmarListener and close the dialog. The optional Facebook and share buttons forward
 * to their own callbacks and leave the dialog open.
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

public class TrivialConfirmDialog extends DialogFragment {

	/**
	 * Receives the accept or reject choice. It may stay null, in which case both buttons only
	 * close the dialog.
	 */
	OnConfirmarListener listener;

	private String sTitulo, sMensaje ;
	private Integer tipoMensaje;
	private int miImagen;
	//0 verde 1 rojo 2 naranja 3 azul
	private boolean bFbButton = false;
	private boolean bCompartirButton = false;

	private ImageView btFacebook;
	private ImageView btCompartir;

	private OnClickFacebookButton onClickFacebookButton;
	private OnClickFacebookButton onClickFacebookCompartir;

	/**
	 * Base factory: fbButton, compartirButton and imagen are not stored, so onCreate reads false,
	 * false and 0, which hides both social buttons. tipoMensaje is unboxed by putInt, so a null
	 * value throws NullPointerException.
	 */
	public static TrivialConfirmDialog newInstance(Integer tipoMensaje, String mensaje, String titulo) {
		TrivialConfirmDialog f = new TrivialConfirmDialog();

		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("titulo", titulo);
		args.putString("mensaje", mensaje);
		f.setArguments(args);

		return f;
	}

	/**
	 * Same as the base factory, but it also records whether the Facebook and share buttons are
	 * shown.
	 */
	public static TrivialConfirmDialog newInstance(Integer tipoMensaje, String mensaje, String titulo, boolean fbButton, boolean compartirButton) {
		TrivialConfirmDialog f = new TrivialConfirmDialog();

		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("titulo", titulo);
		args.putString("mensaje", mensaje);
		args.putBoolean("fbButton", fbButton);
		args.putBoolean("compartirButton", compartirButton);
		f.setArguments(args);

		return f;
	}

	/**
	 * Stores a drawable resource id under imagen. Only type 17 draws it; the other factories leave
	 * imagen at 0.
	 */
	public static TrivialConfirmDialog newInstance(Integer tipoMensaje, String mensaje, String titulo, int imagen) {
		TrivialConfirmDialog f = new TrivialConfirmDialog();

		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		args.putString("titulo", titulo);
		args.putString("mensaje", mensaje);
		args.putInt("imagen", imagen);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Bundle getters return null, 0 or false for keys that the chosen factory did not
		// store.
		sTitulo = getArguments().getString("titulo");
		sMensaje = getArguments().getString("mensaje");
		tipoMensaje = getArguments().getInt("tipoMensaje");
		bFbButton = getArguments().getBoolean("fbButton");
		bCompartirButton = getArguments().getBoolean("compartirButton");
		miImagen = getArguments().getInt("imagen");
		// The back key and taps outside cannot close the dialog; the accept and reject buttons are
		// the ones that dismiss it.
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// This second setStyle replaces the first, so STYLE_NO_FRAME is the style that applies.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.trivial_confirm_dialog, container);

		// Mostrar de una manera u otra segun el mensaje, el color y la imagen
		RelativeLayout cabecera = (RelativeLayout) view.findViewById(R.id.cabecera);
		LinearLayout trozoSec = (LinearLayout) view.findViewById(R.id.trozo_seccion);
		LinearLayout pie = (LinearLayout) view.findViewById(R.id.pie);

		ImageView imagen = (ImageView) view.findViewById(R.id.imagen);
		TextView mTitulo = (TextView) view.findViewById(R.id.dialogConfirmTitle);
		TextView mTexto = (TextView) view.findViewById(R.id.dialogConfirmMessage);

		btFacebook = (ImageView) view.findViewById(R.id.bt_facebook);
		btCompartir = (ImageView) view.findViewById(R.id.bt_compartir);

		// The colour code starts at 0 (green), so a case that leaves it unset, such as 5, gets the
		// green header.
		int color = 0;
		// Each listed type replaces the caller's titulo with a fixed string and sets the icon. The
		// titulo argument is shown only for unlisted types such as 14, which also keep the green
		// header and the icon from the layout.
		switch (tipoMensaje) {
		case 1:
			color = 3;
			imagen.setImageResource(R.drawable.pop_up_aceptar_partida);
			sTitulo = getString(R.string.confirma_partida);
			break;
		case 2:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_terminar_partida);
			sTitulo = getString(R.string.terminar_partida);
			break;
		case 3:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_terminar_partida);
			sTitulo = getString(R.string.eliminar_partidas);
			break;
		case 4:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_terminar_partida);
			sTitulo = getString(R.string.eliminar_partida);
			break;
		case 5:
			imagen.setImageResource(R.drawable.pop_up_amigo_add);
			sTitulo = getString(R.string.aniadir_amigo);
			break;
		case 6:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_amigo_add);
			sTitulo = getString(R.string.aniadir_enemigo);
			break;
		case 7:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_eliminar_amigo);
			sTitulo = getString(R.string.eliminar_amigo);
			break;
		case 8:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_eliminar_amigo);
			sTitulo = getString(R.string.eliminar_enemigo);
			break;
		case 9:
			color = 3;
			imagen.setImageResource(R.drawable.pop_up_aceptar_partida);
			sTitulo = getString(R.string.nueva_partida);
			break;
		case 10:
			color = 3;
			imagen.setImageResource(R.drawable.medalla_ganar_partida);
			sTitulo = getString(R.string.fin_partida);
			break;
		case 11:
			color = 3;
			imagen.setImageResource(R.drawable.pop_up_terminar_partida);
			sTitulo = getString(R.string.fin_partida);
			break;
		case 12:
			color = 3;
			imagen.setImageResource(R.drawable.pop_up_terminar_partida);
			sTitulo = getString(R.string.fin_partida);
			break;
		case 13:
			color = 1;//rojo
			imagen.setImageResource(R.drawable.pop_up_error);
			sTitulo = getString(R.string.titulo_datos_sin_enviar);
			break;
		case 15:
			color = 1;
			imagen.setImageResource(R.drawable.pop_up_eliminar_amigo);
			sTitulo = getString(R.string.eliminar_jugador);
			break;
		case 16:
			color = 3;
			imagen.setImageResource(R.drawable.pop_up_amigo_add);
			sTitulo = getString(R.string.aniadir_jugador);
			break;
		// Type 17 is the only type whose icon comes from the caller, through the imagen factory.
		case 17:
			color = 3;
			imagen.setImageResource(miImagen);
			sTitulo = getString(R.string.jugar);
			break;
		case 18:
			color = 1;
			imagen.setImageResource(R.drawable.bt_eliminar_terminadas);
			sTitulo = getString(R.string.chat);
			break;
		default:
			break;
		}

		switch (color) {
		case 0 :
			cabecera.setBackgroundResource(R.drawable.cabecera_verde);
			break;
		case 1 :
			cabecera.setBackgroundResource(R.drawable.cabecera_rojo);
			break;
		case 2 :
			cabecera.setBackgroundResource(R.drawable.cabecera_naranja);
			break;
		case 3 :
			cabecera.setBackgroundResource(R.drawable.cabecera_azul);
			break;
		default : 
			cabecera.setBackgroundResource(R.drawable.cabecera_azul);
			imagen.setImageResource(R.drawable.pop_up_advertencia);
			sTitulo = getString(R.string.aviso);
			break;
		}

		trozoSec.setBackgroundResource(R.drawable.trozo_seccion_hueso_rejilla);
		pie.setBackgroundResource(R.drawable.trozo_seccion_fondo_hueso_rejilla);
		mTitulo.setText(sTitulo);
		mTexto.setText(sMensaje);
		// Both social buttons stay visible only when the five-argument factory asked for them.
		if (!bFbButton) {
			btFacebook.setVisibility(View.GONE);
		}
		if (!bCompartirButton) {
			btCompartir.setVisibility(View.GONE);
		}

		ImageView btConfirmar = (ImageView) view
				.findViewById(R.id.bt_aceptar);
		btConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the handler first stops a quick second tap from firing the listener
				// again before the dismissal takes effect.
				v.setOnClickListener(null);
				if (listener != null) {
					listener.onConfirmado();
				}
				// dismissAllowingStateLoss does not throw if the host has already saved its state,
				// and this class's override also swallows any exception it raises.
				dismissAllowingStateLoss();		
			}
		});

		ImageView btRechazar = (ImageView) view
				.findViewById(R.id.bt_cancelar);
		btRechazar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setOnClickListener(null);
				if (listener != null) {
					listener.onRechazado();
				}
				dismissAllowingStateLoss();		
			}
		});

		// Facebook and share taps only call their callbacks. Neither clears its handler nor closes
		// the dialog, so repeated taps call the callback again.
		btFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * The listener is read at click time, so setting it after show still takes effect for the next
	 * answer.
	 */
	public void setOnConfirmarListener(OnConfirmarListener listener) {
		this.listener = listener;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Any exception from showing is discarded, for example a commit after the FragmentManager
		// has saved state, so the dialog just does not appear and the caller carries on.
		try {
			super.show(manager, tag);
		} catch (Exception e) {}	
	}

	@Override
	public void dismissAllowingStateLoss() {
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {}
	}

	/**
	 * Both callbacks share the OnClickFacebookButton type: this one serves the Facebook button and
	 * setOnClickCompartirButton serves the share button.
	 */
	public void setOnClickFacebookButton(OnClickFacebookButton onClickFacebookButton) {
		this.onClickFacebookButton = onClickFacebookButton;
	}

	public void setOnClickCompartirButton(OnClickFacebookButton onClickFacebookCompartir) {
		this.onClickFacebookCompartir = onClickFacebookCompartir;
	}
}
