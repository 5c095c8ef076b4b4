/*
 * Binds chat messages to list rows, drawing each one as a bubble aligned by whether the local user
 * sent it, and lets a long press delete a message after confirmation. Items are kept in the
 * adapter's own list, which add, getCount and getItem all use. On confirmed deletion the message
 * leaves both that list and the base adapter, and the view refreshes. ChatDBAdapter then marks the
 * row deleted by idChat, so the screen stops loading it.
 */
package aul.irm.triviados.chatNuevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.R;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<ComentarioChat> {

	private TextView texto;

	/**
	 * Backing list for getCount and getItem; add and the delete path keep it in step with the base
	 * adapter's list.
	 */
	private List<ComentarioChat> listaTextos = new ArrayList<ComentarioChat>();

	private FragmentActivity activity;
	
	private LinearLayout wrapper;

	@Override
	public void add(ComentarioChat object) {
		listaTextos.add(object);
		super.add(object);
	}

	public ChatArrayAdapter(Context context, int textViewResourceId,
			FragmentActivity activity) {
		super(context, textViewResourceId);
		this.activity = activity;
	}

	public int getCount() {
		return this.listaTextos.size();
	}

	public ComentarioChat getItem(int index) {
		return this.listaTextos.get(index);
	}

	/**
	 * Reuses convertView when one is given and inflates the row layout only otherwise; because
	 * rows are recycled, bubble colour, gravity and the long-click listener are set again on every
	 * call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.chat_listitem_discuss, parent,
					false);
		}

		final ComentarioChat coment = getItem(position);

		texto = (TextView) row.findViewById(R.id.comment);
		texto.setText(coment.getTexto());
		// esMio 1 marks a message sent by this device's user: green bubble on the right; any other
		// value gives yellow on the left.
		texto.setBackgroundResource(coment.getEsMio() == 1 ? R.drawable.bubble_green : R.drawable.bubble_yellow);

		wrapper = (LinearLayout) row.findViewById(R.id.wrapper);
		wrapper.setGravity(coment.getEsMio() == 1 ? Gravity.RIGHT : Gravity.LEFT);
		
		wrapper.setLongClickable(true);
		wrapper.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(
						18,
						activity.getString(R.string.eliminar_mensaje), "");
				confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
					@Override
					public void onConfirmado() {
						
						ChatArrayAdapter.this.remove(coment);
						listaTextos.remove(coment);
						notifyDataSetChanged();
						ChatDBAdapter<ComentarioChat> mDbHelper = new ChatDBAdapter<ComentarioChat>(
								activity);
						mDbHelper.open();
						mDbHelper.borrar(coment.getIdChat());
						mDbHelper.close();
					}

					@Override
					public void onRechazado() {

					}
				});
				confirDialog.show(activity.getSupportFragmentManager(),
						"confirmar");
				
				return true;
			}
		});

		return row;
	}

	public Bitmap decodeToBitmap(byte[] decodedByte) {
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

}
