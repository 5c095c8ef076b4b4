/*
 * Settings screen that loads game and notification options from the private "triviados"
 * preferences, draws each one as an on/off image, and writes every option back as soon as any one
 * changes. onCreate opens the preferences and reads the player id. gestionarBotones then wires the
 * back and restore buttons, and gestionarChecks sets up each check. The checks share the boolean
 * fields: each listener flips one, and guardarValores saves them all together. A ringtone picker
 * returns through onActivityResult with request code 5, and leaving by button or back key reopens
 * the main menu with the same player id.
 */
package aul.irm.triviados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import aul.irm.triviados.c2dm.FuncionesGCM;
import aul.irm.triviados.dialogos.TrivialAlertDialog;

public class PantallaPrefJuego extends FragmentActivity{
	/**
	 * Each boolean mirrors the drawn state of one check and is saved as an int by guardarValores;
	 * they hold false until gestionarChecks loads them.
	 */
	private boolean colores;
	private boolean recibirNoti;
	private boolean sonidoNoti;
	private boolean vibraNoti;
	private boolean luzNoti;
	private boolean agruparNoti;
	private boolean seguirJugNoti;
	private boolean ocultarChat;
	private boolean tableroDalt;
	private boolean sonidoJuego;
	/**
	 * Player id read from the launching intent, passed to the restore call and handed back to the
	 * main menu on exit.
	 */
	private String idUsuario;
	SharedPreferences prefs = null;
	/**
	 * Chosen tone as a URI string, null when none is set; it is only written to the preferences
	 * when non-null.
	 */
	private String chosenRingtone=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//Ocultamos el titulo de la actividad
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title window feature must be requested before setContentView, which is why the
		// request comes first.
		setContentView(R.layout.pantalla_pref_juego);
		prefs = getSharedPreferences("triviados", Context.MODE_PRIVATE);
		chosenRingtone = prefs.getString("tono_notificar", null);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with an ID_JUGADOR extra or it fails here.
		idUsuario = getIntent().getExtras().getString("ID_JUGADOR");
		gestionarBotones();
		// gestionarChecks fills every field from the preferences, which matters because any later
		// click makes guardarValores write all fields at once.
		gestionarChecks();
	}
	private void gestionarBotones() {
		ImageView   btnVolver = (ImageView)this.findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the back-key path, so both ways out return to the main menu.
				onBackPressed();
			}
		});

		ImageView   btnRestaurarNoti = (ImageView)this.findViewById(R.id.bt_restaurar_noti);
		btnRestaurarNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The restore call is made and the notice dialog (type 2) is shown straight after,
				// without waiting on any result from the call.
				FuncionesGCM.recuperarNotificacionesGCM(PantallaPrefJuego.this,idUsuario);
				TrivialAlertDialog
				.newInstance(
						2,
						getString(R.string.aviso_restarurar_notifi))
						.show(getSupportFragmentManager(),"error");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 5 is the request code the tone button passes to startActivityForResult; other results
		// and a cancelled picker are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			Uri uri = intent
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				chosenRingtone = uri.toString();
			} else {
				// A null URI clears the field, but guardarValores skips a null tone, so the key
				// saved earlier is left as it was.
				chosenRingtone = null;
			}
			// This save also rewrites every check state, not only the tone.
			guardarValores();
		}
	}

	/* Carga el estado de cada casilla desde las preferencias y
	 * guarda los valores cada vez que se pulsa una de ellas.
	 */
	private void gestionarChecks() {
		
		ImageView   checkColores = (ImageView)this.findViewById(R.id.check_colores);
		ImageView   checkRecibirNoti = (ImageView)this.findViewById(R.id.check_recibir_avisos);
		// These five are final because the main notification listener captures them to redraw them
		// off.
		final ImageView   checkSonidoNoti = (ImageView)this.findViewById(R.id.check_aviso_sonido);
		final ImageView   checkVibraNoti = (ImageView)this.findViewById(R.id.check_aviso_vibracion);
		final ImageView   checkLuzNoti = (ImageView)this.findViewById(R.id.check_aviso_luminoso);
		final ImageView   checkAgruparNoti = (ImageView)this.findViewById(R.id.check_aviso_agrupar);
		final ImageView   checkSeguirJugNoti = (ImageView)this.findViewById(R.id.check_aviso_seguir_jug);
		ImageView   checkTableroDalt = (ImageView)this.findViewById(R.id.check_tablero_dalt);
		ImageView   checkSonidoJuego = (ImageView)this.findViewById(R.id.check_sonido_juego);
		ImageView   checkOcultarChat = (ImageView)this.findViewById(R.id.check_ocultar_chat);
		
		// Interface colours are stored as 2 for on and 1 for off rather than 1/0; a missing key
		// reads 1, so the option starts off.
		if(prefs.getInt("colores_interfaz", 1)==2){
			checkColores.setImageResource(R.drawable.bt_check_on);
			colores=true;
		}else{
			checkColores.setImageResource(R.drawable.bt_check_off);
			colores=false;
		}
		checkColores.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(colores){
					colores=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}else{
					colores=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}
				guardarValores();
			}
		});

		checkRecibirNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching notifications off also turns the five sub-options off. Switching
				// them back on leaves them off.
				if(recibirNoti){
					recibirNoti=false;
					sonidoNoti=vibraNoti=luzNoti=agruparNoti=seguirJugNoti=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
					checkSonidoNoti.setImageResource(R.drawable.bt_check_off);
					checkVibraNoti.setImageResource(R.drawable.bt_check_off);
					checkLuzNoti.setImageResource(R.drawable.bt_check_off);
					checkAgruparNoti.setImageResource(R.drawable.bt_check_off);
					checkSeguirJugNoti.setImageResource(R.drawable.bt_check_off);
				}else{
					recibirNoti=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}
				guardarValores();
			}
		});
		// A missing "notificar" key reads as 1, so notifications start enabled. When they are
		// disabled, the five sub-options are drawn off, here and below.
		if(prefs.getInt("notificar", 1)==1){
			checkRecibirNoti.setImageResource(R.drawable.bt_check_on);
			recibirNoti=true;
		}else{
			checkRecibirNoti.setImageResource(R.drawable.bt_check_off);
			checkSonidoNoti.setImageResource(R.drawable.bt_check_off);
			checkVibraNoti.setImageResource(R.drawable.bt_check_off);
			checkLuzNoti.setImageResource(R.drawable.bt_check_off);
			checkAgruparNoti.setImageResource(R.drawable.bt_check_off);
			checkSeguirJugNoti.setImageResource(R.drawable.bt_check_off);
			recibirNoti=false;
		}
		
		checkSonidoNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While recibirNoti is false every click falls to the else branch, so this option
				// can only be turned on while notifications are enabled; the four checks below
				// follow the same rule.
				if(!sonidoNoti && recibirNoti){
					sonidoNoti=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}else{
					sonidoNoti=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}
				guardarValores();
			}
		});
		// Example: notificar 0 with sonido_notificar 1 draws the check off and sets false here, so
		// the next save writes sonido_notificar 0.
		if(prefs.getInt("sonido_notificar", 1)==1 && recibirNoti){
			checkSonidoNoti.setImageResource(R.drawable.bt_check_on);
			sonidoNoti=true;
		}else{
			checkSonidoNoti.setImageResource(R.drawable.bt_check_off);
			sonidoNoti=false;
		}
		
		checkVibraNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!vibraNoti && recibirNoti){
					vibraNoti=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}else{
					vibraNoti=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}
				guardarValores();
			}
		});
		if(prefs.getInt("vibr_notificar", 1)==1 && recibirNoti){
			checkVibraNoti.setImageResource(R.drawable.bt_check_on);
			vibraNoti=true;
		}else{
			checkVibraNoti.setImageResource(R.drawable.bt_check_off);
			vibraNoti=false;
		}

		checkLuzNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!luzNoti && recibirNoti){
					luzNoti=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}else{
					luzNoti=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}
				guardarValores();
			}
		});
		if(prefs.getInt("luz_notificar", 1)==1 && recibirNoti){
			checkLuzNoti.setImageResource(R.drawable.bt_check_on);
			luzNoti=true;
		}else{
			checkLuzNoti.setImageResource(R.drawable.bt_check_off);
			luzNoti=false;
		}

		checkAgruparNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!agruparNoti && recibirNoti){
					agruparNoti=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}else{
					agruparNoti=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}
				guardarValores();
			}
		});
		if(prefs.getInt("agru_notificar", 1)==1 && recibirNoti){
			checkAgruparNoti.setImageResource(R.drawable.bt_check_on);
			agruparNoti=true;
		}else{
			checkAgruparNoti.setImageResource(R.drawable.bt_check_off);
			agruparNoti=false;
		}

		checkSeguirJugNoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!seguirJugNoti && recibirNoti){
					seguirJugNoti=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}else{
					seguirJugNoti=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}
				guardarValores();
			}
		});
		// ding_notificar is the key for checkSeguirJugNoti; like the other sub-options it defaults
		// to 1.
		if(prefs.getInt("ding_notificar", 1)==1 && recibirNoti){
			checkSeguirJugNoti.setImageResource(R.drawable.bt_check_on);
			seguirJugNoti=true;
		}else{
			checkSeguirJugNoti.setImageResource(R.drawable.bt_check_off);
			seguirJugNoti=false;
		}

		checkTableroDalt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tableroDalt){
					tableroDalt=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}else{
					tableroDalt=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}
				guardarValores();
			}
		});
		// tablero_daltonicos and ocultar_chat default to 0, so both start off, while sonido_juego
		// defaults to 1 and starts on.
		if(prefs.getInt("tablero_daltonicos", 0)==1){
			checkTableroDalt.setImageResource(R.drawable.bt_check_on);
			tableroDalt=true;
		}else{
			checkTableroDalt.setImageResource(R.drawable.bt_check_off);
			tableroDalt=false;
		}	
		
		
		checkSonidoJuego.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sonidoJuego){
					sonidoJuego=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}else{
					sonidoJuego=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}
				guardarValores();
			}
		});
		if(prefs.getInt("sonido_juego", 1)==1){
			checkSonidoJuego.setImageResource(R.drawable.bt_check_on);
			sonidoJuego=true;
		}else{
			checkSonidoJuego.setImageResource(R.drawable.bt_check_off);
			sonidoJuego=false;
		}
		
		checkOcultarChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ocultarChat){
					ocultarChat=false;
					((ImageView)v).setImageResource(R.drawable.bt_check_off);
				}else{
					ocultarChat=true;
					((ImageView)v).setImageResource(R.drawable.bt_check_on);
				}
				guardarValores();
			}
		});
		if(prefs.getInt("ocultar_chat", 0)==1){
			checkOcultarChat.setImageResource(R.drawable.bt_check_on);
			ocultarChat=true;
		}else{
			checkOcultarChat.setImageResource(R.drawable.bt_check_off);
			ocultarChat=false;
		}

		ImageView   btnElegirTono = (ImageView)this.findViewById(R.id.abrir_elegir_tono);
		btnElegirTono.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);	
				// The picker lists notification tones, titled with the tono_notificacion string.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,getString(R.string.tono_notificacion));
				// When a tone is already set, the picker opens with it preselected.
				if (chosenRingtone != null)
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,Uri.parse(chosenRingtone));
				// The picked tone comes back to onActivityResult under this same request code.
				startActivityForResult(intent,5);
			}
		});
	}
	
	/**
	 * Writes all ten int options from the fields through one editor, whatever changed, so every
	 * field must hold its loaded value before the first save. commit() writes synchronously; any
	 * exception is shown to the user in a type 1 dialog with its message instead of propagating.
	 */
	private void guardarValores() {
		try{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("notificar", recibirNoti?1:0);
			editor.putInt("sonido_notificar", sonidoNoti?1:0);
			editor.putInt("vibr_notificar", vibraNoti?1:0);
			editor.putInt("luz_notificar", luzNoti?1:0);
			editor.putInt("agru_notificar", agruparNoti?1:0);
			editor.putInt("ding_notificar", seguirJugNoti?1:0);
			editor.putInt("tablero_daltonicos", tableroDalt?1:0);
			editor.putInt("sonido_juego", sonidoJuego?1:0);
			editor.putInt("colores_interfaz", colores?2:1);
			editor.putInt("ocultar_chat", ocultarChat?1:0);
			if(chosenRingtone!=null)editor.putString("tono_notificar", chosenRingtone);
		    editor.commit();
		}catch(Exception e){
			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog
			.newInstance(
					1,
					e.getMessage())
					.show(fm,"error");
		}
	}
	@Override
	public void onBackPressed() {
		// By default super.onBackPressed finishes this activity; the main menu is then started
		// anew with the player id so it receives ID_JUGADOR again.
		super.onBackPressed();
		Intent i = new Intent(this, PantallaMenuPrincipal.class);
		i.putExtra("ID_JUGADOR", idUsuario);
		startActivity(i);
	}
}
