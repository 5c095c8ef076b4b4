/*
 * Shows a frameless, non-cancellable dialog whose image, title and text are picked by an integer
 * type, and offers three image buttons whose choice is passed to an OnPubliListener. The type
 * travels from newInstance through the arguments bundle to onCreate, and onCreateView fills in the
 * content and wires up the buttons. Each button reports its choice and then dismisses the dialog,
 * and show and dismissAllowingStateLoss swallow any exception.
 */
package aul.irm.triviados.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.R;

public class TrivialPubliDialog extends DialogFragment {
	/**
	 * Content selector: only the values 1 and 2 change the views, and any other value leaves the
	 * layout as inflated.
	 */
	private Integer tipoMensaje;

	public static TrivialPubliDialog newInstance(Integer tipoMensaje){
		TrivialPubliDialog f = new TrivialPubliDialog();

		Bundle args = new Bundle();
		args.putInt("tipoMensaje", tipoMensaje);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tipoMensaje = getArguments().getInt("tipoMensaje");
		setCancelable(false);

        setStyle(STYLE_NO_TITLE, 0);
        // This overrides the previous setStyle, so STYLE_NO_FRAME is the style kept.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trivial_publi_dialog, container);

		ImageView imagen = (ImageView) view.findViewById(R.id.imagen);
        TextView mTitulo = (TextView) view.findViewById(R.id.titulo);
        TextView mTexto  = (TextView) view.findViewById(R.id.mensaje);

        // Case 1 and case 2 each set a fixed image, title and string resource, and there is no
        // default branch.
        switch(tipoMensaje){
        case 1:
        	imagen.setImageResource(R.drawable.colocatris);
        	mTitulo.setText("ColocaTris");
        	mTexto.setText(R.string.msj_colocatris);
        	break;
        case 2:
        	imagen.setImageResource(R.drawable.mico);
        	mTitulo.setText("Mico Academy");
        	mTexto.setText(R.string.msj_mico);
        	break;
        }
		
		ImageView bt_aceptar = (ImageView) view.findViewById(R.id.bt_aceptar);
		bt_aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Clearing the tapped button's listener first makes a second tap on it during
				// dismissal do nothing, so its report goes out at most once.
				v.setOnClickListener(null);
				// If no OnPubliListener is set, the tap still closes the dialog but sends no
				// report.
				if (listener != null) listener.onVer();
				dismissAllowingStateLoss();
			}
		});
		
		ImageView bt_cancelar = (ImageView) view.findViewById(R.id.bt_cancelar);
		// Follows the same pattern as the accept button, but reports onVerNO.
		bt_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setOnClickListener(null);
				if (listener != null) listener.onVerNO();
				dismissAllowingStateLoss();
			}
		});
		
		ImageView bt_mas_tarde = (ImageView) view.findViewById(R.id.bt_mas_tarde);
		// Follows the same pattern, reporting onVerLuego.
		bt_mas_tarde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setOnClickListener(null);
				if (listener != null) listener.onVerLuego();
				dismissAllowingStateLoss();
			}
		});

	    return view;
	}
	
	/**
	 * Set by callers through setOnPubliListener, and may be null, which each button checks before
	 * reporting.
	 */
	OnPubliListener listener;
	public void setOnPubliListener(OnPubliListener onVerListener) {
		this.listener = onVerListener;
	}
	
	public void show(FragmentManager manager, String tag) {
	  try {
	    super.show(manager, tag);
	  } catch (Exception e) { }
	}

	public void dismissAllowingStateLoss() {
	  try {
	    super.dismissAllowingStateLoss();
	  } catch (Exception e) { }
	}
}
