package aul.irm.triviados.fb;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Callbacks for the outcomes of a Facebook login and its follow-up requests.
 */
public interface OnFacebookRequest {
	/**
	 * Login con facebook correcto.
	 */
	public void onSuccessLogin();
	/**
	 * Recibe la lista de amigos del usuario.
	 */
	public void onListaAmigos(List<GraphUser> listaAmigos);
	/**
	 * Login con facebook fallido.
	 */
	public void onFailLogin();
	/**
	 * Peticion de permisos de publicar.
	 */
	public void onPublishPermisions();
}
