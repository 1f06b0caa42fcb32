package EJB.TI;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Singleton;
import jakarta.ejb.Startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EJB Singleton para leer y cachear la configuración del archivo maines.ini; los datos se cargan una sola vez al arrancar el servidor.
 *
 * Uso: @EJB private EJB_buscaINI_MainesOnPremise ejb_ini_;
 *
 * boolean esOnPremise = ejb_ini_.isOnPremise(); String rutaBd = ejb_ini_.getRutaBd();
 */
@Singleton
@Startup
public class EJB_buscaINI_MainesOnPremise {

    private static final Logger LOGGER = Logger.getLogger(EJB_buscaINI_MainesOnPremise.class.getName());

    // Rutas posibles del archivo maines.ini segun sistema operativo
    private static final String INI_PATH_WINDOWS = "C:/maineserp/config/maines.ini";
    private static final String INI_PATH_MAC = "/Library/Application Support/maineserp/config/maines.ini";
    private static final String INI_PATH_LINUX = "/opt/maineserp/config/maines.ini";

    // Datos cacheados (se cargan una sola vez al iniciar)
    private boolean cacheInicializado = false;
    private boolean esOnPremise = false;
    private boolean configValida = false;
    private String modo = "";
    private String tipoBd = "";
    private String rutaBd = "";
    private String mensaje = "";

    // Diccionario de empresas: clave=ID, valor=descripcion
    private Map<String, String> empresas = new LinkedHashMap<>();

    /**
     * Se ejecuta automaticamente cuando el servidor arranca Lee el archivo maines.ini y cachea todos los datos
     */
    @PostConstruct
    public void inicializar() {
        LOGGER.info("=== Inicializando EJB_buscaINI_MainesOnPremise ===");
        cargarConfiguracion();
    }

    /**
     * Carga la configuración del archivo maines.ini
     */
    private void cargarConfiguracion() {
        File iniFile = buscarArchivoIni();

        if (iniFile == null) {
            // No hay maines.ini → modo nube (no on-premise)
            esOnPremise = false;
            configValida = true; // No es error, simplemente es modo nube
            modo = "NUBE";
            LOGGER.info("MainesERP ejecutándose en modo NUBE (no se encontró maines.ini)");
            cacheInicializado = true;
            return;
        }

        // Si llegamos aqui, el archivo EXISTE → es OnPremise
        esOnPremise = true;
        LOGGER.info("MainesERP ejecutándose en modo ON-PREMISE. Archivo: " + iniFile.getAbsolutePath());

        try {
            leerArchivoIni(iniFile);

            // Validar que se obtuvieron datos minimos
            if (empresas.isEmpty()) {
                configValida = false;
                mensaje = "El archivo maines.ini existe pero no contiene empresas configuradas en la sección [EMPRESAS]";
                LOGGER.warning(mensaje);
            } else if (tipoBd.isEmpty()) {
                configValida = false;
                mensaje = "El archivo maines.ini no tiene tipo_bd definido en la sección [CONFIG]";
                LOGGER.warning(mensaje);
            } else {
                configValida = true;
                LOGGER.info("Configuración On-Premise cargada: modo=" + modo
                        + ", tipo_bd=" + tipoBd
                        + ", ruta_bd=" + rutaBd
                        + ", empresas=" + empresas.size());
            }

        } catch (Exception e) {
            configValida = false;
            mensaje = "Error al leer maines.ini: " + e.getMessage();
            LOGGER.log(Level.SEVERE, "Error leyendo maines.ini: " + iniFile.getAbsolutePath(), e);
        }

        // This is set even after a failure, so getters do not re-read a broken file on every call.
        cacheInicializado = true;
    }

    /**
     * Lee el contenido del archivo INI y extrae secciones [CONFIG] y [EMPRESAS]
     */
    private void leerArchivoIni(File iniFile) throws IOException {
        try (BufferedReader reader = new BufferedReader(new StringReader(leerContenidoTolerante(iniFile)))) {
            String linea;
            String seccionActual = "";

            while ((linea = reader.readLine()) != null) {
                linea = linea.trim();

                // Saltar lineas vacias y comentarios
                if (linea.isEmpty() || linea.startsWith(";") || linea.startsWith("#")) {
                    continue;
                }

                // Detectar seccion [NOMBRE]
                if (linea.startsWith("[") && linea.endsWith("]")) {
                    // Section names are upper-cased, so [config] and [Config] both match. Keys in
                    // [EMPRESAS] keep their case, so existeEmpresa is case-sensitive.
                    seccionActual = linea.substring(1, linea.length() - 1).toUpperCase();
                    continue;
                }

                // Procesar clave=valor
                if (linea.contains("=")) {
                    // The line is split at the first "=", so values may contain "=". For example,
                    // "ruta_bd=C:/a=b" gives clave "ruta_bd" and valor "C:/a=b".
                    int idx = linea.indexOf("=");
                    String clave = linea.substring(0, idx).trim();
                    String valor = linea.substring(idx + 1).trim();

                    if (clave.isEmpty()) {
                        continue; // saltar lineas con clave vacia
                    }

                    // Keys before any header, or in other sections, are ignored.
                    switch (seccionActual) {
                        case "CONFIG":
                            procesarConfig(clave, valor);
                            break;
                        case "EMPRESAS":
                            if (!valor.isEmpty()) { // solo agregar si tiene valor
                                // With a duplicate ID, the later description wins, but the entry
                                // keeps its first position in iteration order.
                                empresas.put(clave, valor);
                            }
                            break;
                    }
                }
            }
        }

        // Si no se definio modo, asumir on_premise (porque el archivo existe)
        if (modo.isEmpty()) {
            modo = "ON_PREMISE";
        }

        // Si no se definio tipo_bd, asumir H2 como valor por defecto
        if (tipoBd.isEmpty()) {
            tipoBd = "H2";
        }

        // Si ruta_bd viene vacio, usar ruta por defecto
        if (rutaBd.isEmpty()) {
            rutaBd = obtenerRutaBdPorDefecto();
        }
    }

    /**
     * Lee el archivo completo y toma la decision final como UTF-16 LE, UTF-16 BE,
     * UTF-8 BOM/ASCII o ANSI windows-1252.
     */
    private String leerContenidoTolerante(File iniFile) throws IOException {
        // The whole file is read into memory so the encoding can be chosen from its leading bytes
        // before any line is parsed. The UTF-16 checks come first because their BOMs can never
        // open valid UTF-8.
        byte[] bytes = Files.readAllBytes(iniFile.toPath());

        // UTF-16 LE BOM
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        }

        // UTF-16 BE BOM
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }

        // For UTF-8 with a BOM (EF BB BF 5B ...), decoding starts at index 3, so the first
        // character is "[". If the BOM were kept, the first line would start with U+FEFF and
        // "[CONFIG]" would not be seen as a section header.
        int inicio = 0;
        // UTF-8 BOM
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            inicio = 3;
        }

        // REPORT makes decode throw on invalid bytes instead of silently putting in U+FFFD. For
        // example, a lone 0xE9 byte (é in windows-1252) fails here and triggers the fallback
        // below.
        CharsetDecoder utf8 = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return utf8.decode(ByteBuffer.wrap(bytes, inicio, bytes.length - inicio)).toString();
        } catch (CharacterCodingException e) {
            LOGGER.info("maines.ini no es UTF-8 valido; se lee como ANSI de Windows (windows-1252)");
            // The String constructor never throws, so this fallback always produces text, whatever
            // the bytes are.
            return new String(bytes, inicio, bytes.length - inicio, Charset.forName("windows-1252"));
        }
    }

    /**
     * Procesa las claves de la sección [CONFIG]
     */
    private void procesarConfig(String clave, String valor) {
        switch (clave.toLowerCase()) {
            case "modo":
                // modo and tipo_bd are upper-cased for comparison. ruta_bd is kept as written
                // because paths may be case-sensitive.
                modo = valor.toUpperCase();
                break;
            case "tipo_bd":
                tipoBd = valor.toUpperCase();
                break;
            case "ruta_bd":
                rutaBd = valor;
                break;
            default:
                // clave desconocida en CONFIG, se ignora
                break;
        }
    }

    /**
     * Retorna ruta de la base de datos segun el sistema operativo
     */
    private String obtenerRutaBdPorDefecto() {
        String osName = System.getProperty("os.name").toLowerCase();

        if (osName.contains("win")) {
            return "C:/maineserp_data/bd_h2";
        } else if (osName.contains("mac")) {
            return "/Library/Application Support/maineserp_data/bd_h2";
        } else {
            // Linux o cualquier otro sistema Unix
            return "/opt/maineserp_data/bd_h2";
        }
    }

    /**
     * Busca el archivo maines.ini en las ubicaciones posibles según el sistema operativo
     */
    private File buscarArchivoIni() {
        String os = System.getProperty("os.name").toLowerCase();
        String[] rutas;

        if (os.contains("win")) {
            rutas = new String[]{INI_PATH_WINDOWS};
        } else if (os.contains("mac")) {
            rutas = new String[]{INI_PATH_MAC};
        } else {
            rutas = new String[]{INI_PATH_LINUX};
        }
        // La propiedad del sistema MAINES_INI_PATH, si se da, manda sobre la ruta del SO
        rutas = new String[]{System.getProperty("MAINES_INI_PATH", rutas[0])};

        for (String ruta : rutas) {
            File f = new File(ruta);
            // A file that exists but can't be read is treated as missing, so the server starts in
            // NUBE mode with configValida true.
            if (f.exists() && f.isFile() && f.canRead()) {
                return f;
            }
        }
        return null;
    }

    // =========================================================================
    // MÉTODOS PÚBLICOS - Retornan datos cacheados (no vuelven a leer archivo)
    // =========================================================================
    /**
     * Retorna un mapa con toda la configuración de instalación: onPremise, configValida, modo, tipo_bd, ruta_bd,
     * empresas (lista de mapas con id y nombre), mensaje
     */
    public Map<String, Object> m_getConfigInstalacion() {
        // Si por alguna razón no se inicializó, cargar ahora
        if (!cacheInicializado) {
            cargarConfiguracion();
        }

        // A new map and new entry maps are built on each call, so callers can't change the cached
        // empresas.
        Map<String, Object> resultado = new LinkedHashMap<>();
        resultado.put("onPremise", esOnPremise);
        resultado.put("configValida", configValida);
        resultado.put("modo", modo);
        resultado.put("tipo_bd", tipoBd);
        resultado.put("ruta_bd", rutaBd);

        // Convertir diccionario de empresas a lista de mapas
        List<Map<String, String>> listaEmpresas = new ArrayList<>();
        for (Map.Entry<String, String> entry : empresas.entrySet()) {
            Map<String, String> empresa = new LinkedHashMap<>();
            empresa.put("id", entry.getKey());
            empresa.put("nombre", entry.getValue());
            listaEmpresas.add(empresa);
        }
        resultado.put("empresas", listaEmpresas);

        // mensaje is exposed only when the configuration is invalid.
        if (!configValida && !mensaje.isEmpty()) {
            resultado.put("mensaje", mensaje);
        }

        return resultado;
    }

    // --- Métodos individuales para acceso rápido ---
    public boolean isOnPremise() {
        return esOnPremise;
    }

    public boolean isConfigValida() {
        return configValida;
    }

    public String getTipoBd() {
        return tipoBd;
    }

    public String getRutaBd() {
        return rutaBd;
    }

    /**
     * Indica si la empresa esta definida en la sección [EMPRESAS]
     */
    public boolean existeEmpresa(String empresaId) {
        return empresas.containsKey(empresaId);
    }

    public String getNombreEmpresa(String empresaId) {
        return empresas.get(empresaId);
    }

    /**
     * Retorna la ruta de BD para una empresa especifica
     */
    public String getRutaBdParaEmpresa(String empresaId) {
        if (rutaBd.isEmpty()) {
            return "";
        }
        // For example, rutaBd "/opt/maineserp_data/bd_h2" and empresaId "E01" give
        // "/opt/maineserp_data/bd_h2/E01".
        return rutaBd + "/" + empresaId;
    }

    /**
     * Recarga la configuración desde el archivo.
     */
    public void recargarConfiguracion() {
        LOGGER.info("Recargando configuración On-Premise...");
        // Reset is required because parsing only overwrites keys that are present and only adds to
        // empresas. Without it, removed companies would survive a reload and defaults would not be
        // re-derived.
        empresas.clear();
        modo = "";
        tipoBd = "";
        rutaBd = "";
        mensaje = "";
        cargarConfiguracion();
    }
}
