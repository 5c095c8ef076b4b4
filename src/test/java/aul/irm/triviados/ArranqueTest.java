/*
 * Starts the app from PantallaSplash with no stored user and checks that PantallaInicial shows six
 * visible buttons, each with a click listener; imprimir then prints the screen's class name and
 * every non-empty text among its shown views.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aul.irm.triviados.login.PantallaInicial;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, as a phone starts the app: its launcher. Run alone, it prints the screen that shows
 * and its texts: mvn -q test -Dtest=ArranqueTest
 */
public class ArranqueTest extends PruebaConServidor {

	@Test
	public void withoutAStoredUserTheLauncherOpensPantallaInicialWithItsSixButtons() {
		PantallaSplash splash = Robolectric.buildActivity(PantallaSplash.class).setup().get();
		PantallaInicial inicial = siguiente(splash, PantallaInicial.class);
		for (int id : new int[] {R.id.btn_acceder, R.id.btn_crear, R.id.btn_recuperar_pass, R.id.btn_ayuda,
				R.id.btn_invitado, R.id.btn_facebook}) {
			View boton = inicial.findViewById(id);
			assertTrue(boton.isShown() && boton.hasOnClickListeners());
		}
		imprimir(inicial);
	}

	static void imprimir(Activity pantalla) {
		System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
		imprimir(pantalla.getWindow().getDecorView());
	}

	private static void imprimir(View vista) {
		// A hidden view ends the walk, so the texts inside a hidden group are skipped too.
		if (!vista.isShown()) {
			return;
		}
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
			System.out.println("  " + ((TextView) vista).getText());
		}
		if (vista instanceof ViewGroup) {
			// Depth-first in child order, so texts print in the order of the view tree.
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
