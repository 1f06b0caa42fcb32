/*
 * Loads each catalog text file from the classpath once and keeps its split rows in a process-wide
 * cache keyed by file name. m_titulos, m_datos and m_claveYNombre all derive their views from
 * m_renglones. The cached lists cannot be modified, so m_datos clones every row it hands out.
 */
package mainesMEM.CO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Catalogos contables en archivos de texto bajo src/main/resources/catalogos_co: un renglon por
 * registro, columnas separadas por '|', el primer renglon son los titulos. Se leen una vez.
 */
public final class c_Mem_CO_archivo {

    private static final Map<String, List<String[]>> v_cache = new ConcurrentHashMap<>();

    private c_Mem_CO_archivo() {
    }

    /** Todos los renglones del archivo; el 0 son los titulos. */
    public static List<String[]> m_renglones(String a_archivo) {
        // computeIfAbsent on the concurrent map runs the loader at most once per name; if the
        // loader throws, nothing is cached and the next call tries again.
        return v_cache.computeIfAbsent(a_archivo, k -> {
            List<String[]> rens = new ArrayList<>();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    c_Mem_CO_archivo.class.getClassLoader().getResourceAsStream("catalogos_co/" + k), StandardCharsets.UTF_8))) {
                for (String linea; (linea = br.readLine()) != null; ) {
                    if (!linea.isBlank()) {
                        // The -1 limit keeps trailing empty cells, so "a|b|" gives three cells and
                        // the column indexes stay aligned with the headers.
                        rens.add(linea.split("\\|", -1));
                    }
                }
            } catch (Exception e) {
                // A missing resource also lands here, because getResourceAsStream returns null and
                // the reader cannot be built on it.
                throw new IllegalStateException("No se pudo leer el catalogo " + k, e);
            }
            return List.copyOf(rens);
        });
    }

    public static List<String> m_titulos(String a_archivo) {
        return List.of(m_renglones(a_archivo).get(0));
    }

    /** Los registros (sin titulos); con a_soloAfectables solo los de la columna "afectable" en true. */
    public static List<String[]> m_datos(String a_archivo, boolean a_soloAfectables) {
        // indexOf gives -1 when there is no "afectable" header, and then every row is kept.
        // Boolean.parseBoolean accepts only "true", ignoring case, so any other text in that
        // column excludes the row.
        int colAfectable = m_titulos(a_archivo).indexOf("afectable");
        List<String[]> l = new ArrayList<>();
        for (String[] r : m_renglones(a_archivo).subList(1, m_renglones(a_archivo).size())) {
            if (!a_soloAfectables || colAfectable < 0 || Boolean.parseBoolean(r[colAfectable])) {
                l.add(r.clone());
            }
        }
        return l;
    }

    /** Solo las dos primeras columnas [codigo, descripcion]. */
    public static List<String[]> m_claveYNombre(String a_archivo, boolean a_soloAfectables) {
        return m_datos(a_archivo, a_soloAfectables).stream().map(r -> new String[]{r[0], r[1]}).toList();
    }
}
