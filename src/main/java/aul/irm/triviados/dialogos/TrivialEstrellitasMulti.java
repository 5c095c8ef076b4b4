/*
 * Shows a list of up to five players, each with seven flower icons that are lit from that player's
 * int array. A tap on a row reports the player's id. The factories store the arrays, names, ids,
 * the challenge flag and an optional category in the arguments, and onCreate reads them back.
 * onCreateView builds one row per name through rellenarJugadores, optionally keeping only the
 * players flagged for the category. In challenge mode the dialog cannot be cancelled and has no
 * close button.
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
import android.widget.TextView;

import aul.irm.triviados.R;

import java.util.ArrayList;

public class TrivialEstrellitasMulti extends DialogFragment implements OnEstrellitasMultiListener {
	/**
	 * Receives the id of a tapped row. It is dereferenced without a null check, so it must be set
	 * before any row is tapped.
	 */
	OnEstrellitasMultiListener onEstrellitasListener;
	/**
	 * Per-player flags, one array per name in list order. Index k-1 stands for category k, and
	 * indices 0 to 6 drive the seven flower icons.
	 */
	int[] estrellitas1, estrellitas2, estrellitas3, estrellitas4, estrellitas5;
	ArrayList<String> nombres, ids;
	/**
	 * -1 means no category filter.
	 */
	int categoria = -1;
	boolean esReto;

	/**
	 * Stores each array under estrellitas1, estrellitas2 and so on, in list order. onCreate reads
	 * only the first five of these keys.
	 */
	public static TrivialEstrellitasMulti newInstance(ArrayList<int[]> estrellitas, ArrayList<String> nombres, ArrayList<String> ids, boolean esReto, int categoria) {
		TrivialEstrellitasMulti f = new TrivialEstrellitasMulti();

		Bundle args = new Bundle();
		int cont = 1;
		for (int[] i : estrellitas) {
			args.putIntArray("estrellitas"+cont, i);
			cont++;
		}
		args.putStringArrayList("nombres", nombres);
		args.putStringArrayList("ids", ids);
		args.putBoolean("esReto", esReto);
		args.putInt("categoria", categoria);
		f.setArguments(args);

		return f;
	}

	/**
	 * Without categoria the key is absent, so onCreate keeps the no-filter value -1.
	 */
	public static TrivialEstrellitasMulti newInstance(ArrayList<int[]> estrellitas, ArrayList<String> nombres, ArrayList<String> ids, boolean esReto) {
		TrivialEstrellitasMulti f = new TrivialEstrellitasMulti();

		Bundle args = new Bundle();
		int cont = 1;
		for (int[] i : estrellitas) {
			args.putIntArray("estrellitas"+cont, i);
			cont++;
		}
		args.putStringArrayList("nombres", nombres);
		args.putStringArrayList("ids", ids);
		args.putBoolean("esReto", esReto);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		estrellitas1 = getArguments().getIntArray("estrellitas1");
		estrellitas2 = getArguments().getIntArray("estrellitas2");
		estrellitas3 = getArguments().getIntArray("estrellitas3");
		estrellitas4 = getArguments().getIntArray("estrellitas4");
		estrellitas5 = getArguments().getIntArray("estrellitas5");
		nombres = getArguments().getStringArrayList("nombres");
		ids = getArguments().getStringArrayList("ids");
		esReto = getArguments().getBoolean("esReto");
		// getInt returns 0 for a missing key, so 0 also means no filter. For example, categoria 3
		// is kept as 3 and later tested against index 2.
		if (getArguments().getInt("categoria") != 0) {
			this.categoria = getArguments().getInt("categoria");
		}
		// In challenge mode the back key and taps outside cannot close the dialog, and the close
		// button is hidden below.
		if (esReto) {
			setCancelable(false);
		} else {
			setCancelable(true);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trivial_estrellitas_multi, container);
		
		if (esReto) {
			TextView texto_cab = (TextView) view.findViewById(R.id.texto_cab);
			texto_cab.setText(getString(R.string.multi_a_quien_retar));
		}
		
		// Mostrar de una manera u otra
		ImageView btnVolver = (ImageView) view.findViewById(R.id.btn_menu_prin_volver);
		if (esReto) {
			btnVolver.setVisibility(View.GONE);
		} else {
			btnVolver.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissAllowingStateLoss();
				}
			});
		}

		LinearLayout lista = (LinearLayout) view.findViewById(R.id.lista_datos_estrellitas_multijugador);
		int i = 0;
		// Names pair with arrays and ids by position. A sixth or later name falls to default and
		// is not shown. Every shown position needs both its array and an ids entry.
		for (String nombre : nombres) {
			switch (i) {
			case 0:
				// With a filter, a player is listed only if the flag for that category equals 1.
				// For example, categoria 2 checks estrellitas1[1].
				if (categoria == -1 || estrellitas1[categoria-1] == 1) {
					rellenarJugadores(inflater, lista, nombre, estrellitas1, ids.get(i));
				}
				break;
			case 1:
				if (categoria == -1 || estrellitas2[categoria-1] == 1) {
					rellenarJugadores(inflater, lista, nombre, estrellitas2, ids.get(i));
				}
				break;
			case 2:
				if (categoria == -1 || estrellitas3[categoria-1] == 1) {
					rellenarJugadores(inflater, lista, nombre, estrellitas3, ids.get(i));
				}
				break;
			case 3:
				if (categoria == -1 || estrellitas4[categoria-1] == 1) {
					rellenarJugadores(inflater, lista, nombre, estrellitas4, ids.get(i));
				}
				break;
			case 4:
				if (categoria == -1 || estrellitas5[categoria-1] == 1) {
					rellenarJugadores(inflater, lista, nombre, estrellitas5, ids.get(i));
				}
				break;
			default:
				break;
			}
			i++;
		}
		return view;
	}

	private void rellenarJugadores(LayoutInflater inflater,
			LinearLayout lista, String nombre, int[] estrellitas, String id) {
		// The row is inflated with attachToRoot false so it can be filled, tagged and wired before
		// addView.
		View vi = inflater.inflate(R.layout.datos_lista_multi_estrellitas, lista, false);

		TextView nombre_contrincante = (TextView) vi.findViewById(R.id.nombre_contrincante);
		nombre_contrincante.setText(nombre);
		// The tag carries the player's id to the click handler.
		vi.setTag(id);

		// A non-zero entry swaps in the coloured flower, and a zero keeps the layout's default
		// image. Each array therefore needs at least seven entries.
		if (estrellitas[0] != 0) {
			ImageView flor_azul = (ImageView) vi.findViewById(R.id.flor_azul);
			flor_azul.setImageResource(R.drawable.flor_azul);
		}
		if (estrellitas[1] != 0) {
			ImageView flor_rosa = (ImageView) vi.findViewById(R.id.flor_rosa);
			flor_rosa.setImageResource(R.drawable.flor_rosa);
		}
		if (estrellitas[2] != 0) {
			ImageView flor_amarillo = (ImageView) vi.findViewById(R.id.flor_amarillo);
			flor_amarillo.setImageResource(R.drawable.flor_amarillo);
		}
		if (estrellitas[3] != 0) {
			ImageView flor_marron = (ImageView) vi.findViewById(R.id.flor_marron);
			flor_marron.setImageResource(R.drawable.flor_marron);
		}
		if (estrellitas[4] != 0) {
			ImageView flor_verde = (ImageView) vi.findViewById(R.id.flor_verde);
			flor_verde.setImageResource(R.drawable.flor_verde);
		}
		if (estrellitas[5] != 0) {
			ImageView flor_naranja = (ImageView) vi.findViewById(R.id.flor_naranja);
			flor_naranja.setImageResource(R.drawable.flor_naranja);
		}
		if (estrellitas[6] != 0) {
			ImageView flor_rojo = (ImageView) vi.findViewById(R.id.flor_rojo);
			flor_rojo.setImageResource(R.drawable.flor_rojo);
		}
		
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the row's id and leaves the dialog open.
				onEstrellitasListener.onJugadorRetado(v.getTag().toString());
			}
		});

		lista.addView(vi);
	}

	public void setOnEstrellitasListener(OnEstrellitasMultiListener onEstrellitasListener) {
		this.onEstrellitasListener = onEstrellitasListener;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Any exception from show is discarded and the dialog simply does not appear.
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
	 * Empty body: row taps are forwarded to onEstrellitasListener, not to this method.
	 */
	@Override
	public void onJugadorRetado(String idJugadorRetado) {
	}

}
