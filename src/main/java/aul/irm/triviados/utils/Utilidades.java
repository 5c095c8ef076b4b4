package aul.irm.triviados.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import aul.irm.triviados.PantallaPartidasTerminadas;
import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.R;
import aul.irm.triviados.server.OnRespuestaServidorListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilidades
{
	private static final int[] CATEGORIAS = {R.string.categoria1, R.string.categoria2, R.string.categoria3,
		R.string.categoria4, R.string.categoria5, R.string.categoria6, R.string.categoria7};
	private static final int[] CATEGORIAS_FUT = {R.string.categoria1_fut, R.string.categoria2_fut, R.string.categoria3_fut,
		R.string.categoria4_fut, R.string.categoria5_fut, R.string.categoria6_fut, R.string.categoria7_fut};
	public static final String FORMATO_FECHA_SERVER ="dd-MM-yyyy HH:mm:ss";

	/**
	 * A partir de un Bean de cualquier tipo lo estructra en formato Json
	 * @param bean
	 * @return
	 */
	public static String beanToJson(Object bean)
	{
		JSONObject json  = new JSONObject();
		Field campos[];
		Class cClase = bean.getClass();
		// obtenemos los campos de la clase
		campos = cClase.getDeclaredFields();
		getFieldsJson(bean, json, campos);

		// ahora busco en las superclases
		Class cClasePadre = cClase.getSuperclass();
		campos = cClasePadre.getDeclaredFields();
		getFieldsJson(bean, json, campos);

		return json.toString().replaceAll("\\\\u", "\\u");
	}


	/**
	 * Extrae los campos declarados para incluirlos en el json
	 * @param bean
	 * @param json
	 * @param campos
	 */
	private static void getFieldsJson(Object bean, JSONObject json,
			Field[] campos) {
		for (Field campo : campos)
		{
			String sGenericoMetodos = null;
			try
			{
				sGenericoMetodos = campo.getType().getName();
				if (campo.getType() == FragmentActivity.class 
						|| campo.getType() == OnRespuestaServidorListener.class)
				{
					continue;
				}
				String nombreCampo = campo.getName();
				Method metodo = bean.getClass().getMethod("get"+nombreCampo.substring(0,1).toUpperCase()+nombreCampo.substring(1));
				Object valorCampo = metodo.invoke(bean);

				if (valorCampo != null && (sGenericoMetodos.equals(List.class.getName()) 
						|| sGenericoMetodos.equals(ArrayList.class.getName())))
				{
					String sGenericoMetodosGenerics;
					try
					{
						try 
						{
							// Buscamos el objeto generico en el caso de que sea una lista
							String sGeneric = campo.toGenericString();
							sGenericoMetodosGenerics = sGeneric.substring(sGeneric.lastIndexOf("<")+1,sGeneric.lastIndexOf(">"));
						}
						catch (TypeNotPresentException npe)
						{
							String sMessage =npe.getMessage(); 
							sGenericoMetodosGenerics = sMessage.substring(sMessage.lastIndexOf("Type ")+5, sMessage.lastIndexOf(" not present"));

						}
					} catch (Exception e) {
						sGenericoMetodosGenerics = String.class.getName();
					} 
					if (sGenericoMetodosGenerics != null && (sGenericoMetodosGenerics.equals(Integer.class.getName()) 
							|| sGenericoMetodosGenerics.equals(String.class.getName())))
					{

						Method metodoSize = valorCampo.getClass().getMethod("size");
						Method metodoGet = valorCampo.getClass().getMethod("get", int.class);
						Integer tam = (Integer)metodoSize.invoke(valorCampo);
						JSONArray array = new JSONArray();
						for (int i = 0; i < tam; i++)
						{
							Object elemento = metodoGet.invoke(valorCampo, i);
							array.put(String.valueOf(elemento));
						}
						json.put(campo.getName(), array);
					}
				}
				else
				{
					json.put(campo.getName(), valorCampo);
				}
			}
			catch(Exception ex)
			{

			} 
		}
	}

	/**
	 * A partir de un json y de un bean que ha de tener los mismos campos, y exa todos los campos a ese bean
	 * @param Json
	 * @param bean
	 * @return
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Object jsonToBean(String Json, Object bean) throws Exception 
	{
		JSONObject jsonObject = new JSONObject(Json);

		Field campos[];
		Class cClase = bean.getClass();
		// obtenemos los campos de la clase
		campos = cClase.getDeclaredFields();
		extracFieldsJson(bean, jsonObject, campos);

		// ahora busco en las superclases
		Class cClasePadre = cClase.getSuperclass();
		campos = cClasePadre.getDeclaredFields();
		extracFieldsJson(bean, jsonObject, campos);

		return bean;
	}

	/**
	 * Extrae los campos declarados desde un Json con los mismos atributos que el bean
	 * @param bean
	 * @param jsonObject
	 * @param campos
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	private static void extracFieldsJson(Object bean, JSONObject jsonObject,
			Field[] campos) throws Exception {
		for (Field campo : campos)
		{
			try
			{
				String nombreLlave = campo.getName();
				if (jsonObject.has(nombreLlave) == false) 
					continue;
				String sGenericoMetodos = campo.getType().getName();
				Class cParamMetodo[] = new Class[1];
				cParamMetodo[0] = campo.getType();
				Method metodoSET = bean.getClass().getMethod("set"+nombreLlave.substring(0,1).toUpperCase()+nombreLlave.substring(1),cParamMetodo);

				if (sGenericoMetodos.equals("int"))
				{
					metodoSET.invoke(bean,jsonObject.getInt(nombreLlave));
				}
				else if (sGenericoMetodos.equals("long"))
				{
					metodoSET.invoke(bean,jsonObject.getLong(nombreLlave));
				}
				else if (sGenericoMetodos.equals("java.lang.String"))
				{
					metodoSET.invoke(bean,jsonObject.getString(nombreLlave));
				}
				else if (sGenericoMetodos.equals("double"))
				{
					metodoSET.invoke(bean,jsonObject.getDouble(nombreLlave));
				}
				else if (sGenericoMetodos.equals("java.util.Date"))
				{
					metodoSET = bean.getClass().getMethod("set"+nombreLlave.substring(0,1).toUpperCase()+nombreLlave.substring(1),String.class);
					metodoSET.invoke(bean,jsonObject.get(nombreLlave));
				}
				else if (sGenericoMetodos.equals("boolean"))
				{
					try
					{
						metodoSET.invoke(bean,jsonObject.getBoolean(nombreLlave));
					}
					catch (JSONException ex)
					{
						boolean valor = jsonObject.getInt(nombreLlave) == 0 ? false : true;
						metodoSET.invoke(bean,valor);
					}
				}
				else if (sGenericoMetodos.equals(List.class.getName()) || sGenericoMetodos.equals(ArrayList.class.getName()))
				{
					String sGenericoMetodosGenerics;
					try 
					{
						// Buscamos el objeto generico en el caso de que sea una lista
						String sGeneric;
						if (nombreLlave.equals("respuestas"))
							sGeneric = "<java.lang.String>";
						else if (nombreLlave.equals("preguntas"))
							sGeneric = "<aul.irm.triviados.beans.juego.PreguntaReto>";
						else if (nombreLlave.contains("listaJugadas"))
							sGeneric = "<aul.irm.triviados.beans.juego.DatosListaJugadas>";
						else if (nombreLlave.equals("listaEstadisPartidaActual"))
							sGeneric = "<aul.irm.triviados.beans.EstadisPartidaActual>";
						else if (nombreLlave.equals("listaUsuariosEncontrados")
								|| nombreLlave.equals("listaAmigosEncontrados")
								|| nombreLlave.equals("listaEnemigosEncontrados"))
							sGeneric = "<aul.irm.triviados.beans.Usuario>";
						else if (nombreLlave.equals("listaNombres") 
								|| nombreLlave.equals("listaNumPartidasGanadas")
								|| nombreLlave.equals("listaIdGanador")
								|| nombreLlave.equals("listaNumGanadas")
								|| nombreLlave.equals("casillas") 
								|| nombreLlave.equals("contrarios")
								|| nombreLlave.equals("jugadores")
								|| nombreLlave.equals("listaCatCasillas")
								|| nombreLlave.equals("listaPuntosCasillas")
								|| nombreLlave.equals("listaDeQuienCasillas"))
							sGeneric = "<java.lang.String>";
						else if (nombreLlave.equals("estrellitas_multi"))
							sGeneric = "<java.util.ArrayList>";
						else if (nombreLlave.equals("listaComentarios"))
							sGeneric = "<aul.irm.triviados.chat.ComentarioChat>";
						else if (nombreLlave.equals("listaComentariosMulti"))
							sGeneric = "<aul.irm.triviados.chat.ComentarioChatMulti>";
						else if (nombreLlave.equals("estrellitas") 
								|| nombreLlave.equals("estrellitas_otro")
								|| nombreLlave.equals("listaImagen")
								|| nombreLlave.equals("listaImagenContrario")
								|| nombreLlave.equals("categoriasDuelo")
								|| nombreLlave.equals("puntos1")
								|| nombreLlave.equals("puntos2"))
							sGeneric = "<java.lang.Integer>";
						else if (nombreLlave.equals("casillas3R") )
							sGeneric = "<aul.irm.triviados.beans.juego.Casilla3R>";
						else
							sGeneric = campo.toGenericString();
						
						sGenericoMetodosGenerics = sGeneric.substring(sGeneric.lastIndexOf("<")+1,sGeneric.lastIndexOf(">"));
					}
					catch (TypeNotPresentException npe)
					{
						String sMessage =npe.getMessage(); 
						sGenericoMetodosGenerics = sMessage.substring(sMessage.lastIndexOf("Type ")+5, sMessage.lastIndexOf(" not present"));

					} 
					if (sGenericoMetodosGenerics != null)
					{
							JSONArray array =null;
							try
							{
								array = jsonObject.getJSONArray(nombreLlave);
							}catch(Exception ex)
							{
								
							}
							
							if (array != null)
							{
								ArrayList<Object> arrayList = new ArrayList<Object>();
								for (int i = 0; i < array.length(); i++)
								{
									Class cGenerica = Class.forName(sGenericoMetodosGenerics);
									Constructor con; 
									Object oObjLista = null;

									// si es un Integuer o un String
									if (sGenericoMetodosGenerics.equals(Integer.class.getName()))
									{
										con = cGenerica.getConstructor(int.class);
										oObjLista = con.newInstance(array.getInt(i));
									}
									else if (sGenericoMetodosGenerics.equals(String.class.getName()))
									{
										con = cGenerica.getConstructor(String.class);
										oObjLista = con.newInstance(array.getString(i));
									}
									else
									{
										con = cGenerica.getConstructor(null);
										oObjLista = con.newInstance((Object[])null);
										if (oObjLista.getClass().getSuperclass().getName().equals("aul.irm.triviados.beans.BaseBean"))
										{
											jsonToBean(array.getJSONObject(i).toString(), oObjLista);
										}
										else
										{
											JSONObject subArray =null;
											try
											{
												subArray = array.getJSONObject(i);
											}catch(Exception ex)
											{
												
											}
											if (subArray != null)
											{
												Object subObjLista = null;
												int[] subArrayList = new int[7];
												cGenerica = Class.forName("java.lang.Integer");
												for (int j = 0; j < subArray.length(); j++)
												{
													con = cGenerica.getConstructor(int.class);
													subObjLista = con.newInstance(subArray.getInt(String.valueOf(j + 1 )));
													subArrayList[j] = (Integer)subObjLista;	
												}
												oObjLista = subArrayList;
											}
											
											
										}
										
										
									}
									arrayList.add(oObjLista);
								}
								metodoSET.invoke(bean,arrayList);
							}
							
					}
					
				}
				else
				{
					// Se esta tratando con un array
					if (sGenericoMetodos.equals("[I"))
					{
						try
						{
							JSONObject array = jsonObject.getJSONObject(nombreLlave);
							int[] arrayList = new int[array.length()];
							for (int i = 1; i <= array.length(); i++)
							{
								arrayList[i-1] = array.getInt(String.valueOf(i));
							}
							metodoSET.invoke(bean,arrayList);                
						}
						catch (JSONException ex)
						{
							JSONArray array = jsonObject.getJSONArray(nombreLlave);
							int[] arrayList = new int[array.length()];
							for (int i = 0; i < array.length(); i++)
							{
								arrayList[i] = array.getInt(i);
							}
							metodoSET.invoke(bean,arrayList);  
						}
					}
					else
					{
						metodoSET.invoke(bean,jsonObject.get(nombreLlave));
					}
				}

			} 
			catch (InvocationTargetException e) 
			{
				e.printStackTrace();
				throw e;
			} 
			catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
				throw e;
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
				throw e;
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
				throw e;
			}
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Comprueba si se puede establecer conexión con Internet
	 */
	public static boolean exiteConexionInternet(Context actividad)
	{
		boolean result = false ;
		final ConnectivityManager cm ;
		final NetworkInfo netInfo;        

		cm = (ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE); 
		netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			result = true;
		}
		return result;

	}
	/**
	 * Comprueba que expresion no contega ningun simbolo raro que no sea una letra de las normales o un numero
	 * @param expresion String, la expresion a verificar
	 * @return boolean, true si contiene algun simbolo raro, false si no.
	 */
	public static boolean contieneSimbolosRaros(String expresion)
	{
		boolean bResultado=false;
		if (expresion!=null)
		{
			String texto = expresion.trim();
			if (texto.contains("'") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd") ||
					texto.contains("\ufffd"))
			{
				bResultado=true;
			}
		}
		return bResultado;
	}
	/**
	 * Reemplaza los acentos por caracteres no acentuados, los símbolos raros por nada
	 * @param expresion String, la expresion a reemplazar
	 * @return String, la expresion con los caracteres reemplazados
	 */
	public static String reemplazarAcentos(String expresion)
	{
		String expresionResultado = "";
		if (expresion!=null)
		{
			expresionResultado =expresion.trim();

			expresionResultado=expresionResultado.replaceAll("'", "");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "a");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "e");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "i");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "o");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "u");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "A");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "E");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "I");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "O");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "U");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "a");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "e");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "i");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "o");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "u");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "A");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "E");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "I");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "O");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "U");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "a");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "e");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "i");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "o");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "u");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "A");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "E");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "I");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "O");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "U");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "a");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "e");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "i");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "o");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "u");

			expresionResultado =expresionResultado.replaceAll("\ufffd", "A");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "E");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "I");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "O");
			expresionResultado =expresionResultado.replaceAll("\ufffd", "U");
		}
		return expresionResultado;
	}

	/**
	 * Obtiene una clave de 32 bytes, tomando uno de cada dos valores de la lista (0-2-4...)
	 * @return
	 */
	public static byte[] obtenerClaveLarga()
	{
		ArrayList<Byte> lista = new ArrayList<Byte>();

		for (byte byteClave : "KEY_PLACEHOLDER_KEY_PLACEHOLDER_KEY_PLACEHOLDER_KEY_PLACEHOLDER_".getBytes())
		{
			lista.add(byteClave);
		}

		byte[] result = new byte[32];
		int valor=0;
		for (int i = 0; i < lista.size(); i++)
		{
			if (i%2 == 0)					
			{
				if (valor>31)
				{
					return result;
				}
				else
				{
					result[valor] = lista.get(i).byteValue();				
					valor++;
				}
			}
		}
		return result;
	}

	/**
	 * Obtiene una clave de 16 bytes, tomando uno de cada dos valores de la lista (0-2-4...)
	 * @return
	 */
	public static byte[] obtenerClaveCorta()
	{
		ArrayList<Byte> lista = new ArrayList<Byte>();

		for (byte byteClave : "KEY_PLACEHOLDER_KEY_PLACEHOLDER_".getBytes())
		{
			lista.add(byteClave);
		}

		byte[] result = new byte[16];
		int valor=0;
		for (int i = 0; i < lista.size(); i++)
		{
			if (i%2 == 0)					
			{
				if (valor>15)
				{
					return result;
				}
				else
				{
					result[valor] = lista.get(i).byteValue();				
					valor++;
				}
			}
		}
		return result;
	}

	/**
	 * Obtiene una clave de 32 bytes, tomando uno de cada dos valores de la lista (0-2-4...)
	 * @return
	 */
	public static byte[] toPrimitiveLargeClave()
	{
		ArrayList<Byte> lista = new ArrayList<Byte>();
		for (byte byteClave : "KEY_PLACEHOLDER_KEY_PLACEHOLDER_KEY_PLACEHOLDER_KEY_PLACEHOLDER_".getBytes())
		{
			lista.add(byteClave);
		}

		byte[] result = new byte[32];
		int valor=0;
		for (int i = 0; i < lista.size(); i++)
		{
			if (i%2 == 0)					
			{
				if (valor>31)
				{
					return result;
				}
				else
				{
					result[valor] = lista.get(i).byteValue();				
					valor++;
				}
			}
		}
		return result;
	}
	/**
	 * Obtiene una clave reducida de 16 bytes, tomando uno de cada dos valores de la lista (0-2-4...)
	 * @return
	 */
	public static byte[] toPrimitiveShortClave()
	{
		ArrayList<Byte> lista = new ArrayList<Byte>();
		for (byte byteClave : "KEY_PLACEHOLDER_KEY_PLACEHOLDER_".getBytes())
		{
			lista.add(byteClave);
		}
		
		byte[] result = new byte[16];
		int valor=0;
		for (int i = 0; i < lista.size(); i++)
		{
			if (i%2 == 0)					
			{
				if (valor>15)
				{
					return result;
				}
				else
				{
					result[valor] = lista.get(i).byteValue();				
					valor++;
				}
			}
		}
		return result;
	}

	/**
	 * Devuelve el valor del fichero de idiomas que corresponde a la cadena pasada
	 * @param cadena Nombre de la cadena de la que se quiere obtener su valor real
	 * @return Valor real almacenado en los ficheros de idiomas
	 */
	public static String obtenerCadenaRecurso(String cadena, Activity actividad)
	{
		return obtenerCadenaRecurso(cadena, actividad.getApplicationContext());
	}
	/**
	 * Devuelve el valor del fichero de idiomas que corresponde a la cadena pasada
	 * @param cadena Nombre de la cadena de la que se quiere obtener su valor real
	 * @return Valor real almacenado en los ficheros de idiomas
	 */
	public static String obtenerCadenaRecurso(String cadena, Context contexto)
	{
		String result = cadena;
		int resID = 0;
		if (cadena != null )
		{
			resID = contexto.getResources().getIdentifier(cadena , "string",contexto.getPackageName());
			if (resID != 0 )
			{
				result = contexto.getString(resID);
			}
		}
		return result;
	}

	/**
	 * Convertir la fecha desde la cadena que viene del servidor, modificar si ha cambiado el formato de envio
	 * @param fecha
	 * @return
	 */
	public static Date convertirFecha(String fecha)
	{
		DateFormat formatter = new SimpleDateFormat(FORMATO_FECHA_SERVER); 
		Date fecDate = null;
		try 
		{
			fecDate = formatter.parse(fecha);
		}	catch (ParseException e) {}
		return fecDate;
	}

	/**
	 * Dado un EditText pasado quita la tecla enter en caso de pulsarla y esconde el teclado.
	 * 
	 * @param editText
	 * @param activity Activity donde se está
	 */
	public static void ocultarTextoTeclaEnter(final EditText editText, final Activity activity)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			/**
			 * Cada vez que se introduzca una letra nueva mira se ha pulsado enter, y en caso afirmativo se oculta el teclado 
			 * y se vuelve a escribir el valor sin el enter.
			 */
			public void afterTextChanged(Editable s)
			{
				// Se comprueba sobre la cadena obtenida si esta contiene ahora algún salto de línea
				if(s.toString().contains("\n"))
				{
					// Se esconde el teclado
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					
					// y se vuelve a escribir el valor quitando el salto de línea. Se ha de llamar a setText del EditText porque es el encargado de reescribir el texto en el EditText. 
					editText.setText(editText.getText().toString().replaceAll("\n", ""));
				}
			}
	
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// No se controla nada en el evento disparado antes de que el campo haya sido modificado. 
			}
	
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// No se controla nada en el evento disparado cuando el campo ha sido modificado. 
			}
		});
	}

	/**
	 * quitar notificaciones de la partida pulsada
	 * @param context
	 * @param idPartida
	 */
	public static void quitarNotificaciones(Context context, int idPartida)
	{            
		NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notManager.cancel(idPartida);
	}

	/**
	 * Escapa los caracteres fuera del rango ASCII imprimible (32-127) como secuencias \\uXXXX para el json.
	 * @param cadena
	 * @return
	 */
	public static String escaparDatoJSON(String cadena)
	{
		int inicio = 32;
		int fin = 127;
		StringBuilder resultado = new StringBuilder("");
		for(int i = 0; i< cadena.length(); i++)
		{
			// One char at a time, so a character outside the BMP goes out as its two surrogates.
			final int codepoint = cadena.charAt(i);
			if(codepoint < inicio || codepoint > fin){
				String caracter;
				if(codepoint > 0xfff)
					caracter = "\\u" + hex(codepoint);
				else if(codepoint > 0xff)
					caracter = "\\u0" + hex(codepoint);
				else if(codepoint > 0xf)
					caracter = "\\u00" + hex(codepoint);
				else
					caracter = "\\u000" + hex(codepoint);
				resultado.append(caracter);
			}else
			{
				resultado.append(cadena.charAt(i));
			}
		}
		return resultado.toString();
	}
	private static String hex(int codepoint) 
	{
		return Integer.toHexString(codepoint).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Función para eliminar los ficheros de caché en función de una id de partida necesitas los nombres de las imagenes.
	 * @param id: Identificador de partida, puede afectar a una o varias partidas
	 * @param activity -- Activity en el que se está 
	 */
	public static void purgarFicheros(String id,FragmentActivity activity)
	{
		try{
			// se obtinen el nombre de los ficheros
			String[] raiz = {"C","T","E",""};
			for(String pre:raiz){
				File fichero = new File(activity.getFilesDir().getAbsolutePath(), pre+id);
				if(fichero.exists())
					fichero.delete();
			}
		}catch(Exception ex){}
	}

	public static String cadenaFecha(Activity activity, int dias, int horas, int minutos, boolean segunda)
	{
		String cadenaFechaFormada = "";
		try
		{
			StringBuffer cadena = new StringBuffer("");
			if (dias>0)
			{
				if (dias==1)
				{
					cadena.append(dias).append(" ").append(activity.getString(R.string.dia));
				}
				else
				{
					cadena.append(dias).append(" ").append(activity.getString(R.string.dias));
				}
				cadena.append(" ").append(activity.getString(R.string.y_)).append(" ").append(cadenaFecha(activity, 0, horas, minutos,true));
			}
			else if (horas>0)
			{
				if (horas==1)
				{
					cadena.append(horas).append(" ").append(activity.getString(R.string.hora));
				}
				else
				{
					cadena.append(horas).append(" ").append(activity.getString(R.string.horas));
				}
				
				// Primera vez: se añaden los minutos
				if ( !segunda)
				{
					cadena.append(" ").append(activity.getString(R.string.y_)).append(" ").append(cadenaFecha(activity, 0, 0, minutos,true));
				}
			}
			else if (minutos>0)
			{
				if (minutos==1)
				{
					cadena.append(minutos).append(" ").append(activity.getString(R.string.minuto));
				}
				else
				{
					cadena.append(minutos).append(" ").append(activity.getString(R.string.minutos));
				}
			}
			else
			{
				cadena.append(activity.getString(R.string.menos_de_un_minuto));
			}
			cadenaFechaFormada = cadena.toString();
		}
		catch (Exception ex)
		{
			cadenaFechaFormada = "";
		}
		return cadenaFechaFormada;
	}

	/**
	 * Libera los callbacks de los fondos de la vista y de sus hijas, y vacía los ViewGroup
	 * @param view
	 */
	public static void unbindDrawables(View view)
	{
		if (view.getBackground()!=null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i=0; i<((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * The name of a category (1 to 7) in the game's language: the football names for "fut_es".
	 */
	public static String nombreCategoria(int categoria, String idioma, Context contexto) {
		return contexto.getString(("fut_es".equalsIgnoreCase(idioma) ? CATEGORIAS_FUT : CATEGORIAS)[categoria - 1]);
	}

	/**
	 * Back from a game's screen: to the finished games when it was opened from them
	 * (PANT_TERMINADAS), otherwise to PantallaPrincipal.
	 */
	public static void volverDePartida(Activity pantalla) {
		Bundle extras = pantalla.getIntent().getExtras();
		Intent i;
		if (extras != null && extras.getBoolean("PANT_TERMINADAS")) {
			i = new Intent(pantalla, PantallaPartidasTerminadas.class);
			i.putExtra("ID_JUGADOR", extras.getString("ID_JUGADOR"));
		} else {
			i = new Intent(pantalla, PantallaPrincipal.class);
		}
		pantalla.startActivity(i);
		pantalla.finish();
	}
}
