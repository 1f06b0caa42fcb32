package norreZa.Postgres.CrearTablasTenantNuevo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lector del kit de creacion de estructura del tenant PostgreSQL
 * ({@code pg_sentencias_db/} en el classpath). {@code orden.txt} define el orden;
 * cada linea no vacia que no empiece con {@code #} nombra un archivo-sentencia del kit.
 */
public class c_PG_leeResourceFile_sentenciasSQL_create {

    private static final String K_CARPETA = "pg_sentencias_db/";

    /** Orden.txt + sentencias: cada elemento es {archivo, contenido SQL}. */
    public List<String[]> m_cargarEnOrden() {
        List<String[]> archivos = new ArrayList<>();
        String ordenTxt = m_leer(K_CARPETA + "orden.txt");
        // \R matches any line break, so CRLF files split correctly.
        for (String linea : ordenTxt.split("\\R")) {
            String archivo = linea.trim();
            // Lines are trimmed, so indented names work; blank lines and lines starting with # are
            // skipped.
            if (archivo.isEmpty() || archivo.startsWith("#")) continue;
            archivos.add(new String[]{ archivo, m_leer(K_CARPETA + archivo) });
        }
        if (archivos.isEmpty()) {
            throw new IllegalStateException("orden.txt de PostgreSQL no tiene archivos");
        }
        return archivos;
    }

    private String m_leer(String recurso) {
        // The context class loader is tried first; the class's own loader is used only when it is
        // null.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = getClass().getClassLoader();
        try (InputStream in = cl.getResourceAsStream(recurso)) {
            // A missing resource fails the whole load, and the caller then rolls back.
            if (in == null) throw new IllegalStateException("No se encontro el recurso " + recurso);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Error leyendo el recurso " + recurso + ": " + e.getMessage(), e);
        }
    }
}
