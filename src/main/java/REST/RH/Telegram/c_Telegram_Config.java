/*
 * Reads each bot setting on every call, first from a system property and then from an environment
 * variable. The value is trimmed, and an absent one becomes an empty string. The token and the
 * secret have no defaults, so leaving them empty stops sending and rejects every webhook call. The
 * API URL and the data folder fall back to fixed defaults.
 */
package REST.RH.Telegram;

import java.io.File;

/**
 * Configuracion del bot de Telegram.
 *
 * Cada valor se lee de la propiedad de sistema o, si no esta, de la
 * variable de entorno.
 *
 * Claves: maines.telegram.token, maines.telegram.secret y maines.telegram.api_url
 */
public final class c_Telegram_Config {

    private c_Telegram_Config() {
    }

    /** Token del bot (lo da @BotFather). Vacio = funcion apagada. */
    public static String m_token() {
        return m_leer("maines.telegram.token", "MAINES_TELEGRAM_TOKEN");
    }

    /** "Secret token" del webhook: Telegram lo manda en cada peticion. */
    public static String m_secreto() {
        return m_leer("maines.telegram.secret", "MAINES_TELEGRAM_SECRET");
    }

    /** URL base de la Bot API de Telegram (sin diagonal final). */
    public static String m_urlApi() {
        String url = m_leer("maines.telegram.api_url", "MAINES_TELEGRAM_API_URL");
        // An empty value falls back to the public Bot API host; a configured value must not end in
        // a slash, since m_llamar appends "/bot".
        return url.isEmpty() ? "https://api.telegram.org" : url;
    }

    /** Carpeta de datos del bot. */
    public static File m_carpetaDatos() {
        String dir = m_leer("maines.telegram.dir", "MAINES_TELEGRAM_DIR");
        if (dir.isEmpty()) {
            // Carpeta por defecto segun el sistema operativo.
            String os = System.getProperty("os.name", "").toLowerCase();
            // The checks run in order, so any os.name containing "win" is treated as Windows
            // before the mac test is made.
            if (os.contains("win")) {
                dir = "C:/nortiaerp/telegram";
            } else if (os.contains("mac")) {
                dir = "/Library/Application Support/nortiaerp/telegram";
            } else {
                dir = "/opt/nortiaerp/telegram";
            }
        }
        return new File(dir);
    }

    private static String m_leer(String a_propiedad, String a_variableEntorno) {
        String valor = System.getProperty(a_propiedad);
        // A blank property counts as unset, so a property defined with no value falls through to
        // the environment variable.
        if (valor == null || valor.isBlank()) {
            valor = System.getenv(a_variableEntorno);
        }
        // An environment value made only of spaces also ends up empty after the trim.
        return valor == null ? "" : valor.trim();
    }

}
