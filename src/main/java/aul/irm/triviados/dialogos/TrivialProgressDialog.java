/*
 * Shows a frameless dialog holding one text message, with cancellation chosen at creation. The
 * message and the cancel flag travel in the arguments bundle, which onCreate reads and
 * onCreateView puts on screen. Both show methods dismiss the dialog before showing it again. They,
 * like dismissAllowingStateLoss, swallow any exception.
 */
package aul.irm.triviados.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aul.irm.triviados.R;

public class TrivialProgressDialog extends DialogFragment {
	String sMensaje;
	private TextView mTexto;
	boolean mbCancelabe;
	
	public static TrivialProgressDialog newInstance(String mensaje) {
		return TrivialProgressDialog.newInstance(mensaje, true); //Cancelable
	}
	
	public static TrivialProgressDialog newInstance(String mensaje, boolean bCancelabe) {
		TrivialProgressDialog f = new TrivialProgressDialog();

		Bundle args = new Bundle();
		args.putString("mensaje", mensaje);
		args.putBoolean("cancelable", bCancelabe);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sMensaje  = getArguments().getString("mensaje");
		mbCancelabe = getArguments().getBoolean("cancelable");
		// When the flag is false, back presses and taps outside the dialog do not close it.
		setCancelable(mbCancelabe);
		
		setStyle(STYLE_NO_TITLE, 0);

		// This replaces the style set just above, leaving STYLE_NO_FRAME in effect.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.trivial_progress_dialog, container);
		
		mTexto = (TextView) view.findViewById(R.id.dialogProgressMessage);
    	mTexto.setText(sMensaje);
    	mTexto.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	public void show(FragmentManager manager, String tag, String mensaje) {
		  try {
			  // The message goes into the arguments, which onCreate reads again when it is shown.
			  getArguments().putString("mensaje", mensaje);
			  // Dismissing first takes down a dialog already on screen before it is shown again
			  // with the new message.
			  dismissAllowingStateLoss();
			  super.show(manager, tag);
		  } catch (Exception e) { }
	}
	
	public void show(FragmentManager manager, String tag) {
		  try {
			  // Uses the same dismiss-then-show order but keeps the message already stored in the
			  // arguments.
			  dismissAllowingStateLoss();
			  super.show(manager, tag);
		  } catch (Exception e) { }
	}
	
	public void dismissAllowingStateLoss() {
		  try {
		    super.dismissAllowingStateLoss();
		  } catch (Exception e) { }
	}
}
