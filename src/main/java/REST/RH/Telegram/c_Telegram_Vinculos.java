package REST.RH.Telegram;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/** Persistencia de los vínculos Telegram↔Empleado: 1 registro por cuenta de Telegram.
 *  Se guarda en un archivo JSON dentro de la carpeta de datos y se recuerda
 *  en memoria. La llave es el id numérico del usuario de Telegram. */
public final class c_Telegram_Vinculos {

	/**
	 * Fields start as empty strings and zero, so a record missing a field in the JSON still loads
	 * with no null strings.
	 */
	public static class Vinculo {
		public String empresa = "";
		public String usuario = "";
		public long id_empleado = 0L;
		public String empleado = "";
		public String fecha_vinculo = "";
	}

	private static final String K_ARCHIVO = "telegram_vinculos.json";
	/**
	 * One shared mapper with indented output, so the file stays readable by hand.
	 */
	private static final ObjectMapper JSON = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

	/** null = todavía no se ha cargado el archivo a memoria. */
	private static Map<Long, Vinculo> map_vinculos = null;

	private c_Telegram_Vinculos() { /* utilería estática, no instanciar */ }

	/**
	 * Every public method locks the class, so the file loads once and no caller sees a
	 * half-updated map. Returns null when the account has no link.
	 */
	public static synchronized Vinculo m_get(long a_telegramUserId) {
		m_cargarSiFalta();
		return map_vinculos.get(a_telegramUserId);
	}

	/** Guarda o reemplaza el vínculo de un usuario de Telegram y lo escribe al archivo.
	 * Si no se pudo escribir, deshace el cambio en memoria antes de avisar. */
	public static synchronized void m_guardar(long a_telegramUserId, Vinculo a_vinculo) throws Exception {
		m_cargarSiFalta();
		// The map changes before writing, so the file gets the new state. The previous value is
		// kept for undo.
		Vinculo anterior = map_vinculos.put(a_telegramUserId, a_vinculo);
		try {
			m_escribir();
		}
		catch (Exception e) {
			// There was no earlier link, so undo is a removal, not a put of null.
			if (anterior == null)
				map_vinculos.remove(a_telegramUserId);
			else
				map_vinculos.put(a_telegramUserId, anterior);
			throw e;
		}
	}

	/** Desvincula una cuenta de Telegram. Si no había vínculo, no hace nada. */
	public static synchronized void m_borrar(long a_telegramUserId) throws Exception {
		m_cargarSiFalta();
		// Removing an absent account writes nothing.
		Vinculo anterior = map_vinculos.remove(a_telegramUserId);
		if (anterior == null)
			return;
		try {
			m_escribir();
		}
		catch (Exception e) {
			map_vinculos.put(a_telegramUserId, anterior);
			throw e;
		}
	}

	private static void m_cargarSiFalta() {
		if (map_vinculos != null)
			return;
		// Set before reading, so a missing or unreadable file leaves an empty map. The file is
		// never reloaded in this process.
		map_vinculos = new HashMap<>();
		File archivo = new File(c_Telegram_Config.m_carpetaDatos(), K_ARCHIVO);
		if (!archivo.exists())
			return;
		try {
			// JSON keys are text. The TypeReference turns them back into Long ids.
			map_vinculos = JSON.readValue(archivo, new TypeReference<HashMap<Long, Vinculo>>() { });
		}
		catch (Exception e) {
			/* un archivo ilegible no tumba el módulo: se arranca vacío
			   y el archivo dañado se conserva con otro nombre */
			System.err.println("Telegram: no se pudo leer " + archivo.getAbsolutePath()
					+ ": " + e.getMessage());
			// The timestamp keeps several damaged copies apart. If the rename fails, the next save
			// replaces the file.
			archivo.renameTo(new File(archivo.getParentFile(), K_ARCHIVO + ".danado-" + System.currentTimeMillis()));
		}
	}

	private static void m_escribir() throws Exception {
		File carpeta = c_Telegram_Config.m_carpetaDatos();
		if (!carpeta.exists() && !carpeta.mkdirs())
			throw new Exception("No se pudo crear la carpeta " + carpeta.getAbsolutePath());
		// Writing to a temporary file and then moving it means a failed write leaves the previous
		// file as it was.
		File temporal = new File(carpeta, K_ARCHIVO + ".tmp");
		JSON.writeValue(temporal, map_vinculos);
		File destino = new File(carpeta, K_ARCHIVO);
		try {
			Files.move(temporal.toPath(), destino.toPath(),
					StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
		catch (AtomicMoveNotSupportedException e) {
			// Used when the file system cannot move atomically. It still replaces the file, but
			// not in one step.
			Files.move(temporal.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
