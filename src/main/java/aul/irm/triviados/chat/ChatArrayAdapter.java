/*
 * The adapter keeps its own list beside ArrayAdapter's. add puts each comment in both, while
 * getCount and getItem read only listaTextos, so a row appears only for a comment added through
 * add. getView fills the bubble of the comment's sender and hides the other one.
 */
package aul.irm.triviados.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the chat between two players; each row shows either the other player's bubble or
 * this player's bubble, as ChatArrayAdapterMulti does without the players' names.
 */
public class ChatArrayAdapter extends ArrayAdapter<ComentarioChat> {

    /**
     * Every row is drawn from this list, indexed by position.
     */
    private List<ComentarioChat> listaTextos = new ArrayList<ComentarioChat>();

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public void add(ComentarioChat object) {
        this.listaTextos.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.listaTextos.size();
    }

    @Override
    public ComentarioChat getItem(int index) {
        return this.listaTextos.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row is inflated only when the ListView hands no recycled one. With attachToRoot false,
        // the ListView attaches the row itself.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.chat_listitem_discuss, parent, false);
        }

        ComentarioChat coment = getItem(position);
        LinearLayout wrapperDeEl = (LinearLayout) row.findViewById(R.id.wrapper_de_el);
        LinearLayout wrapperMio = (LinearLayout) row.findViewById(R.id.wrapper_mio);
        // Both wrappers get their visibility set each time, because a reused row may last have
        // shown the other sender's bubble. Otherwise old text could show in both bubbles.
        if (coment.isEsMensajeOtro()) {
            ((TextView) row.findViewById(R.id.comment_de_el)).setText(coment.getTexto());
            wrapperDeEl.setVisibility(View.VISIBLE);
            wrapperMio.setVisibility(View.GONE);
        } else {
            ((TextView) row.findViewById(R.id.comment_mio)).setText(coment.getTexto());
            wrapperMio.setVisibility(View.VISIBLE);
            wrapperDeEl.setVisibility(View.GONE);
        }
        return row;
    }
}
