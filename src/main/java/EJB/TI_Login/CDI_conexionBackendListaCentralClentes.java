/*
 * Fetches per-tenant connection settings from a central client-list service over HTTP, keeps them
 * in memory for three hours, and also posts password-recovery requests to a master service.
 * getClientConfig tries getCachedConfig, which evicts entries older than the TTL, then calls
 * fetchFromBackend1, which sends the lookup and hands a 200 body to parseClientConfig; only
 * non-null results are cached. The two concurrent maps share the tenant key and are written and
 * cleared together. Failures surface as null, with the reason kept in v_msg or printed, never
 * thrown.
 */
package EJB.TI_Login;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.enterprise.context.ApplicationScoped;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cliente HTTP para el Backend 1 - Lista Central de Clientes
 * Obtiene configuración de conexión MySQL y estado MAINES por tenant
 */

@ApplicationScoped
public class CDI_conexionBackendListaCentralClentes
{
    /**
     * Holds the text of the last failing status or exception seen by fetchFromBackend1; it is
     * overwritten on each failure and not cleared on success.
     */
    private String  v_msg = "";
    
    
    /**
     * Read once at class load, so setting MAINES_CENTRAL_URL after that has no effect on this
     * class.
     */
    private static final String BACKEND1_URL = System.getProperty("MAINES_CENTRAL_URL", "https://central-backend.example");
    /**
     * Used both as the connect timeout of the shared client and as each request's response
     * timeout.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    private final HttpClient httpClient;
    
    // Cache de configuraciones para evitar llamadas repetidas al Backend 1
    private final ConcurrentHashMap<String, BN_clienteDatos_idEsOpen_MySQLPort> configCache;
    /**
     * Insertion time in epoch milliseconds per tenant; getCachedConfig treats a tenant with no
     * timestamp as uncached even if configCache holds a config for it.
     */
    private final ConcurrentHashMap<String, Long> cacheTimestamps;

    public CDI_conexionBackendListaCentralClentes() 
    {
        this.configCache = new ConcurrentHashMap<>();
        this.cacheTimestamps = new ConcurrentHashMap<>();
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(TIMEOUT)
                .build();
    }
    
    /**
     * Obtiene la configuración de un cliente desde el Backend 1
     */
    public BN_clienteDatos_idEsOpen_MySQLPort getClientConfig(String tenantId) 
    {
        // Null or blank ids return null without touching the cache or the network, so a blank key
        // is never stored.
        if (tenantId == null || tenantId.trim().isEmpty()) {
            return null;
        }
        
        
        // 1. Verificar cache primero
        BN_clienteDatos_idEsOpen_MySQLPort cached = getCachedConfig(tenantId);
        if (cached != null) {
            System.out.println("Config obtenida desde cache para tenant: " + tenantId);
            return cached;
        }
        
        // 2. No está en cache, consultar Backend 1
        BN_clienteDatos_idEsOpen_MySQLPort config = fetchFromBackend1(tenantId);
        // A failed fetch is not cached, so the next call for the same tenant asks the service
        // again.
        if (config != null) {
            // 3. Cachear el resultado
            configCache.put(tenantId, config);
            // Written after the config; a reader running between the two puts finds no timestamp
            // and simply fetches again.
            cacheTimestamps.put(tenantId, System.currentTimeMillis());
            
            System.out.println("Config obtenida desde Backend 1 para tenant: " + tenantId);
            return config;
        }
        
        
        return null;
    }
    
    /**
     * Consulta directamente al Backend 1 usando HTTP
     */
    private BN_clienteDatos_idEsOpen_MySQLPort fetchFromBackend1(String tenantId) 
    {
        //peticion ala  ip del backend con lista central de clientes + usuario + password
        String url      = BACKEND1_URL + "/mainesClientesMaster/rec/ctes/buscar/"
                        + URLEncoder.encode(tenantId, StandardCharsets.UTF_8).replace("+", "%20");
        // Credentials come from the MAINES_CENTRAL_AUTH property in user:password form and are
        // Base64-encoded for the Basic header; the tenant id above is URL-encoded with spaces
        // turned into %20 instead of +, since it goes into the path.
        String auth     = System.getProperty("MAINES_CENTRAL_AUTH", "usuario:password");   // usuario y password para u soo interno  dela paqtaforma
        String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));
        
        // The lookup is a POST with an empty body; the tenant id travels only in the path.
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .header("Authorization", "Basic " + encodedAuth)
                .POST(HttpRequest.BodyPublishers.ofString(""))
                .build();
        
        try
        {
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            
            // Only 200 is parsed; 404 and every other status record a message in v_msg and fall
            // through to return null.
            switch (response.statusCode()) 
            {
                case 200:
                    return parseClientConfig(tenantId,response.body());
                case 404:
                    v_msg =  "Cliente no encontrado en Backend 1: " + tenantId;
                    break;
                default:
                    v_msg = "Backend 1 respondió con código: " + response.statusCode();
                    break;
            }
            
            return null;
            
        } 
        catch (IOException | InterruptedException err) {
            // Network errors and interruption both yield null, with the exception message kept in
            // v_msg.
            v_msg = err.getMessage();
            return null;
        }
    }

    /**
     * Envía la solicitud de recuperación de contraseña (email con usuario y password).
     * POST {MAINES_MASTER_URL_LOCAL}/rec/email/interno/recuperacion_password
     *
     * @param a_noCliente número de cliente (cuerpo).
     * @param a_usuario   login del usuario.
     * @param a_password  contraseña en custodia (en txt fluye tal cual lo pide a nivel aplicativo).
     * @param a_email     correo electrónico destinatario.
     * @return vacío si se envió (boolean resp del servidor), o mensaje de error / respuesta inesperada.
     */
    public String m_enviarCorreoRecuperacion( String a_noCliente
                                            , String a_usuario
                                            , String a_password
                                            , String a_email)
    {
        // Read on every call, so MAINES_MASTER_URL_LOCAL can change at runtime;
        // K_MASTER_URL_LOCAL_DEFAULT is used when it is unset.
        String urlBase = System.getProperty( "MAINES_MASTER_URL_LOCAL"
                                           , K_MASTER_URL_LOCAL_DEFAULT);
        // The JSON is assembled by hand, each value passed through m_escJson so quotes,
        // backslashes and control characters stay inside their string; a null argument becomes an
        // empty string.
        String body = "{\"no_cliente\":\"" + m_escJson(a_noCliente) + "\""
                    + ",\"usuario\":\""    + m_escJson(a_usuario)    + "\""
                    + ",\"password\":\""   + m_escJson(a_password)   + "\""
                    + ",\"email\":\""      + m_escJson(a_email)      + "\"}";

        // Unlike the lookup, this request carries no Authorization header.
        HttpRequest request = HttpRequest.newBuilder()
                                         .uri(URI.create( urlBase
                                                         + "/rec/email/interno/recuperacion_password"))
                                         .timeout(TIMEOUT)
                                         .header("Content-Type", "application/json")
                                         .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                                         .build();

        try {
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            // Success needs both status 200 and a true resp field; a 200 with resp false still
            // returns text such as "HTTP 200" followed by the raw body.
            if (response.statusCode() == 200
                && c_JSon_GET.m_getBoolean("resp", response.body())) {
                return "";
            }
            return "HTTP " + response.statusCode() + " " + response.body();
        } catch (Exception err) {
            // Callers read an empty string as success, so an exception without a message falls
            // back to toString to keep the result non-empty.
            return (err.getMessage() == null ? err.toString() : err.getMessage());
        }
    }

    /** Escapado mínimo para strings en cuerpos JSON. */
    private static String m_escJson(String a_txt)
    {
        if (a_txt == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : a_txt.toCharArray()) {
            switch (c) {
                case '"':  sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Parsea la respuesta JSON del Backend 1
     */
    private BN_clienteDatos_idEsOpen_MySQLPort parseClientConfig(String tenantId,String jsonResponse ) 
    {
        try 
        {
            boolean resp = 
              c_JSon_GET.m_getBoolean("resp",jsonResponse);
                      
            // A false resp flag ends parsing with null before any msg1 field is read.
            if (!resp) return null;
            
            // Extraer datos de msg1
            String nombre   = 
               c_JSon_GET.m_getNestedValue_String(jsonResponse, new String[]{"msg1", "nombre"});
            
            // The casts expect maines_open as a boolean and mysql_ip and mysql_port as strings; a
            // value of another type makes a cast throw, and the catch below turns that into null.
            boolean mainesOpen =  (Boolean)  
                      c_JSon_GET.m_getNestedValue(jsonResponse,new String[]{"msg1", "maines_open"});
            String mysqlIp =     
               (String) c_JSon_GET.m_getNestedValue(jsonResponse,new String[]{"msg1", "mysql_ip"});
            String mysqlPort =   
               (String)  c_JSon_GET.m_getNestedValue(jsonResponse,new String[]{"msg1", "mysql_port"});
            // Motor de BD del cliente (puede venir vacío)
            String motorDb   =
               c_JSon_GET.m_getNestedValue_String(jsonResponse, new String[]{"msg1", "motor_db"});

            // The tenant id stored is the caller's argument, not a value taken from the response.
            return  new BN_clienteDatos_idEsOpen_MySQLPort(tenantId, nombre, mainesOpen, mysqlIp, mysqlPort, motorDb);
            
        } catch (Exception e) {
            System.err.println("Error parseando respuesta de Backend 1 para tenant " + tenantId + ": " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Obtiene configuración desde el cache
     */
    private BN_clienteDatos_idEsOpen_MySQLPort getCachedConfig(String tenantId) 
    {
        // Expiry is checked only on read, so stale entries stay in memory until their tenant is
        // requested again or the cache is cleared.
        Long timestamp = cacheTimestamps.get(tenantId);
        if (timestamp == null) return null;
        
        long age = System.currentTimeMillis() - timestamp;
        // The comparison is strict: with a TTL of 10,800,000 ms, an entry stored at t=0 is still
        // served at 10,800,000 ms and dropped at 10,800,001.
        if (age > CACHE_TTL_MILLIS) {
            // Cache expirado
            configCache.remove(tenantId);
            cacheTimestamps.remove(tenantId);
            return null;
        }
        
        // Can still return null if another thread removed the config between the timestamp read
        // and this one.
        return configCache.get(tenantId);
    }
    
    /**
     * Invalida el cache para un tenant específico (útil para forzar refresh)
     */
    public void invalidateCache(String tenantId) 
    {
        // Clears both maps for the tenant so the next getClientConfig goes to the service; an
        // absent tenant leaves the maps unchanged.
        configCache.remove(tenantId);
        cacheTimestamps.remove(tenantId);
        System.out.println("Cache invalidado para tenant: " + tenantId);
    }
    
    /**
     * Limpia todo el cache de configuraciones
     */
    public void clearCache() 
    {
        configCache.clear();
        cacheTimestamps.clear();
        System.out.println("Cache de configuraciones limpiado");
    }
    
    /**
     * 3 * 60 * 60 * 1000 is evaluated in int as 10,800,000, within int range, then widened to
     * long.
     */
    private static final long CACHE_TTL_MILLIS = 3 * 60 * 60 * 1000; // 3 horas

    /** URL usada cuando no está definida la propiedad MAINES_MASTER_URL_LOCAL. */
    private static final String K_MASTER_URL_LOCAL_DEFAULT =
        "http://localhost:8080/mainesClientesMaster";
   
    /**
     * Obtiene estadísticas del cache
     */
    public String getCacheStats() {
        // The count includes expired entries not yet evicted; the TTL prints as 180 min.
        return String.format("Cache: %d entradas activas, TTL: %d min", 
            configCache.size(), CACHE_TTL_MILLIS / (1000 * 60));
    }
}
