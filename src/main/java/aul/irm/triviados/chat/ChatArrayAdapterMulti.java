/*
 * Binds multiplayer chat messages to list rows. Each message is appended through add, then counted
 * and fetched from a private list. getView inflates a row, or reuses one, that holds two message
 * layouts, and shows one while hiding the other depending on whether the message came from another
 * player. Messages from others show the sender's name, while the player's own messages show a
 * fixed string resource instead.
 */
package aul.irm.triviados.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.R;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapterMulti extends ArrayAdapter<ComentarioChatMulti> {
    
    /**
     * These point at the views of whichever row getView bound most recently; they are looked up
     * again on every call and carry nothing between rows.
     */
    private TextView jugador_de_el, texto_de_el, jugador_mio, texto_mio;

    /**
     * Backing list for getCount and getItem. Only add keeps it in step with the superclass list,
     * so superclass methods such as clear or remove leave it unchanged.
     */
    private List<ComentarioChatMulti> listaTextos = new ArrayList<ComentarioChatMulti>();

    private LinearLayout wrapper_de_el, wrapper_mio;

    private Context context;

    public ChatArrayAdapterMulti(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public void add(ComentarioChatMulti object) {
        this.listaTextos.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.listaTextos.size();
    }

    @Override
    public ComentarioChatMulti getItem(int index) {
        return this.listaTextos.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A null convertView means no recycled row is available, so a new one is inflated without
        // attaching it to the parent.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.chat_listitem_discuss_multi, parent, false);
        }

        ComentarioChatMulti coment = getItem(position);

        wrapper_de_el = (LinearLayout) row.findViewById(R.id.wrapper_de_el);    
        texto_de_el = (TextView) row.findViewById(R.id.comment_de_el);
		jugador_de_el = (TextView) row.findViewById(R.id.jugador_de_el);
        
		wrapper_mio = (LinearLayout) row.findViewById(R.id.wrapper_mio);
        texto_mio = (TextView) row.findViewById(R.id.comment_mio);
		jugador_mio = (TextView) row.findViewById(R.id.jugador_mio);

        // Both wrappers are set on every bind because a recycled row may still show the other
        // layout. For example, a row last used for an own message and reused for another player's
        // message gets wrapper_mio hidden here.
        if(coment.isEsMensajeOtro()){
        	texto_de_el.setText(coment.getTexto());
        	jugador_de_el.setText(coment.getJugador());
			wrapper_de_el.setVisibility(View.VISIBLE);
			wrapper_mio.setVisibility(View.GONE);
        }else{
        	texto_mio.setText(coment.getTexto());
        	jugador_mio.setText(context.getString(R.string.tu));
			wrapper_mio.setVisibility(View.VISIBLE);
			wrapper_de_el.setVisibility(View.GONE);
        }
        
        return row;
    }

	/**
	 * Decodes the whole array and returns whatever BitmapFactory gives back, which is null when
	 * the bytes are not a decodable image.
	 */
	public Bitmap decodeToBitmap(byte[] decodedByte) {
	    return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
}
