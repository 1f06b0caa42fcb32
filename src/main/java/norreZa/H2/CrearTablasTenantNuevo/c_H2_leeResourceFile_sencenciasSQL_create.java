package norreZa.H2.CrearTablasTenantNuevo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carga de las sentencias SQL de TODOS los módulos H2
 */

public class c_H2_leeResourceFile_sencenciasSQL_create {

    private final String cad_ruta_resourcesfilesSQL = "h2_sentencias_db/";

    // CONFIGURACIÓN: Todos los archivos de tus módulos H2
    private static final Map<String, String[]> ARCHIVOS_SQL_POR_MODULO = Map.of(
            "modulo_cat", new String[] {
                    "t_ctes_y_provee.sql",
                    "t_direcciones.sql"
            },
            "modulo_fi", new String[] {
                    "t_ctasbancarias_web.sql",
                    "t_cajas.sql",
                    "t_ordendepago_prov.sql",
                    "t_recibodepago_cte.sql",
                    "t_movscaja_cab.sql",
                    "t_movscaja_det.sql",
                    "t_edosctabancarios.sql",
                    "t_layoutpagonomina.sql",
                    "t_proyectofi.sql"
            },
            "modulo_mm", new String[] {
                    "t_activofijo_web.sql",
                    "t_um_secundarias.sql",
                    "t_almacenes.sql",
                    "t_productos.sql",
                    "t_familiaproductos.sql",
                    "t_movsinven_cab.sql",
                    "t_movsinven_det.sql",
                    "t_kit.sql",
                    "t_numeros_serie.sql",
                    "t_lotes.sql",
                    "t_compat_modelos.sql",
                    "t_compat_productos.sql"
            },
            "modulo_vt", new String[] {
                    "t_ctes_y_provee.sql",
                    "t_eventos.sql",
                    "t_impuestosgrupos.sql",
                    "t_listasprecios_cab.sql",
                    "t_listasprecios_det.sql",
                    "t_cotizaciones_cab.sql",
                    "t_cotizaciones_det.sql",
                    "t_pedidos_cab.sql",
                    "t_pedidos_det.sql",
                    "t_remisiones_cab.sql",
                    "t_remisiones_det.sql",
                    "t_facturas_cab.sql",
                    "t_facturas_det.sql",
                    "t_repositoriodatos.sql",
                    "t_variosvtas.sql",
                    "t_maestroclientes.sql",
                    "t_crm_oportunidades.sql",
                    "t_membresias_cab.sql"
            },
            "modulo_co", new String[] {
                    "t_polizas_cab.sql",
                    "t_polizas_det.sql",
                    "t_xmls_metadata.sql",
                    "t_cog_cri.sql",
                    "t_catalogoceco.sql"
            },
            "modulo_rh", new String[] {
                    "t_maestroempleados.sql",
                    "t_incidencias_web.sql",
                    "t_checadas_web.sql",
                    "t_turnostrabajo.sql",
                    "t_nomina_cab.sql",
                    "t_nomina_det.sql",
                    "t_nominaplantilla_cab.sql",
                    "t_nominaplantilla_det.sql",
                    "t_departamentos.sql",
                    "t_puestos.sql",
                    "t_declaraciones.sql",
                    "t_movsadicnomina.sql"
            },
            "modulo_prod", new String[] {
                    "t_recetaDeProducc_cab.sql",
                    "t_recetaDeProducc_det.sql"
            },
            "modulo_lg", new String[] {
                    "t_traslados_cab.sql",
                    "t_traslados_det.sql"
            },
            "modulo_sm", new String[] {
                    "t_maestroproveedores.sql",
                    "t_solcompra_cab.sql",
                    "t_solcompra_det.sql",
                    "t_pedidocompra_cab.sql",
                    "t_pedidocompra_det.sql",
                    "t_remisioncompra_cab.sql",
                    "t_remisioncompra_det.sql",
                    "t_facturacompra_cab.sql",
                    "t_facturacompra_det.sql"
            },
            "modulo_ti", new String[] {
                    "dbit_config_t_config_sys3.sql",
                    "t_seriesdoctos.sql",
                    "t_users.sql",
                    "dbit_regmaestro_t_perfilusers_web.sql",
                    "dbit_config_t_printformatos2.sql"
            }
    );

    // Método para cargar TODOS los módulos
    public List<String> m_loadAllModulesSQLs() {
        // Each element is the whole content of one file, not split into single statements.
        List<String> allConvertedSQLs = new ArrayList<>();

        System.out.println("Cargando SQLs de todos los módulos...");

        // Map.of gives no iteration order, so module order in the result need not match the
        // declaration order; only the file order within one module follows its array.
        for (Map.Entry<String, String[]> entry : ARCHIVOS_SQL_POR_MODULO.entrySet()) {
            String module = entry.getKey();
            String[] archivos = entry.getValue();

            System.out.println("Procesando módulo: " + module + " (" + archivos.length + " archivos)");

            String modulePath = cad_ruta_resourcesfilesSQL + module + "/";

            for (String fileName : archivos) {
                try {
                    String sqlContent = loadSQLFromResource(modulePath + fileName);
                    // A null here covers both a resource the class loader did not find and an
                    // IOException while reading, so a read failure prints its own error line first
                    // and then this "No encontrado" line.
                    if (sqlContent != null) {
                        allConvertedSQLs.add(sqlContent);
                        System.out.println("  ✓ " + module + "/" + fileName);
                    } else {
                        System.err.println("  ✗ No encontrado: " + modulePath + fileName);
                    }
                } catch (Exception e) {
                    // Any other exception skips only this file; the loop goes on with the next
                    // one.
                    System.err.println("  ✗ Error en " + fileName + ": " + e.getMessage());
                }
            }
        }

        // Counts files actually loaded, e.g. if one of the two modulo_cat files is missing, that
        // module adds 1.
        System.out.println("Total SQLs cargados: " + allConvertedSQLs.size());
        return allConvertedSQLs;
    }

    private String loadSQLFromResource(String resourcePath) {
        // Resolves the path against the class loader root with no leading slash;
        // try-with-resources accepts a null stream and simply skips closing it.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in != null) {
                // Decodes the full file as UTF-8 in one read.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            System.err.println("Error leyendo " + resourcePath + ": " + e.getMessage());
        }
        return null;
    }

    // MÉTODOS ÚTILES ADICIONALES

    // Obtener lista de módulos disponibles
    public List<String> getAvailableModules() {
        // Returns a new list, so callers can change it without touching the map; its order is
        // unspecified.
        return new ArrayList<>(ARCHIVOS_SQL_POR_MODULO.keySet());
    }

    // Obtener archivos de un módulo específico
    public String[] getFilesForModule(String module) {
        // Returns the stored array itself, or null for a module that is not configured; writing to
        // its elements changes what later loads read.
        return ARCHIVOS_SQL_POR_MODULO.get(module);
    }

    // Verificar si un módulo está configurado
    public boolean isModuleConfigured(String module) {
        return ARCHIVOS_SQL_POR_MODULO.containsKey(module);
    }

    // Solo indica dónde agregar un módulo nuevo; el mapa es inmutable
    public void addModuleFiles(String module, String[] files) {
        System.out.println("Para agregar módulo " + module + " editar ARCHIVOS_SQL_POR_MODULO");
    }

}
