/*
 * Builds a new tenant's H2 database by running five steps in a fixed order: schemas, tables,
 * indexes, seed rows and the stored version number. Each step runs its SQL one statement at a time
 * on the caller's connection. A failing statement is caught and printed to stderr, and the run
 * continues, so one failure never stops the later steps. Tables are named by schema, which is why
 * the schemas must exist before any table statement runs. Rows can only be seeded once the tables
 * and indexes are in place.
 */
package norreZa.H2.CrearTablasTenantNuevo;

import EJB.A_Configuracion.c_Mem_Static;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Creador completo de base de datos H2 con schemas y datos iniciales
 */
public class c_H2_crear_SchemasTablasYValsIniciales {
    
    /**
     * Only used in the progress messages; it plays no part in which database gets built, which
     * depends entirely on the connection passed in.
     */
    private final String tenantId;
    /**
     * Supplies the table-creation statements, one SQL string per list element.
     */
    private final c_H2_leeResourceFile_sencenciasSQL_create sqlLoader = new c_H2_leeResourceFile_sencenciasSQL_create();
    
    public c_H2_crear_SchemasTablasYValsIniciales(String tenantId) {
        this.tenantId = tenantId;
    }
    /**
     * The caller owns the connection and this class never closes it; the steps run in this order
     * because each one needs the objects made by the step before it.
     */
    public void m_Inicializar_BAseDAtos(Connection conn) {

        System.out.println("Inicializando base de datos H2 completa para tenant: " + tenantId);
        
        // 1. Crear schemas
        createSchemas(conn);
        
        // 2. Crear tablas
        m_crear_Tablas(conn);
        
        // 3. Crear índices
        createIndexes(conn);
        
        // 4. Insertar datos iniciales
        insertInitialData(conn);

        // 5. Guardar versión actual
        setCurrentVersion(conn);
        
        System.out.println("Base de datos H2 inicializada completamente para tenant: " + tenantId);
    }
    
    /**
     * Uses IF NOT EXISTS, so running this again on a database that already has these schemas
     * changes nothing.
     */
    private void createSchemas(Connection conn) {

        // These are the schemas that the table statements, indexes and seed rows below refer to
        // when naming tables.
        String[] schemas = {
            "dbag_agenda",
            "dbbir_avaluos",
            "dbca_regmaestro",
            "dbcat_catalogos",
            "dbco_polizas",
            "dbco_regmaestro",
            "dbfi_finanzas",
            "dbfi_regmaestro",
            "dbit_config",
            "dbit_regmaestro",
            "dblg_operaciones",
            "dblg_regmaestro",
            "dbme_operaciones",
            "dbme_regmaestro",
            "dbmm_materiales",
            "dbmm_movsinventario",
            "dbmm_regmaestro",
            "dbmt_mantto",
            "dbpr_produccion",
            "dbpr_regmaestro",
            "dbrh_movs",
            "dbrh_nomina",
            "dbrh_regmaestro",
            "dbsd_credito",
            "dbsd_regmaestro",
            "dbsd_varios",
            "dbsd_ventas",
            "dbsm_compras",
            "dbsm_cxp",
            "dbsm_regmaestro"
        };
        
        // Each schema has its own try block, so one failure leaves the remaining schemas to be
        // created.
        for (String schema : schemas) {
            try {
                conn.createStatement().execute("CREATE SCHEMA IF NOT EXISTS " + schema);
            } catch (SQLException e) {
                System.err.println("Error : " + e.getMessage());
            }
        }
    }
    
    /**
     * Runs each loaded statement as is; which tables get made depends wholly on the loaded SQL.
     */
    private void m_crear_Tablas(Connection conn) {
        // Cargar todos los SQLs
        List<String> sqls = sqlLoader.m_loadAllModulesSQLs();
        
        // Ejecutar cada SQL
        for (String sql : sqls) {
            // The success message prints for any statement that runs without an exception,
            // whatever the statement is.
            try {
                conn.createStatement().execute(sql);
                System.out.println("  ✓ Tabla creada exitosamente");
            } catch (SQLException e) {
                System.err.println("  ✗ Error creando tabla: " + e.getMessage());
            }
        }

        // The count is the number of statements loaded, and it includes any that failed above.
        System.out.println("Módulo  completado (" + sqls.size() + " tablas)");
    }
        
    /**
     * All four indexes use IF NOT EXISTS, so a rerun changes nothing. Each index needs its table
     * and column from the table step.
     */
    private void createIndexes(Connection conn) {
        
        try {
            conn.createStatement().execute("CREATE INDEX IF NOT EXISTS idx_productos_indice ON dbmm_regmaestro.t_productos(IndiceNumerico)");
        } catch (SQLException e) {
            System.err.println("Error: " + e.getMessage());
        }
        
        try {
            conn.createStatement().execute("CREATE INDEX IF NOT EXISTS idx_productos_descrip ON dbmm_regmaestro.t_productos(Descrip_Producto)");
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        try {
            conn.createStatement().execute("CREATE INDEX IF NOT EXISTS idx_clientes_rol ON dbcat_catalogos.t_ctes_y_provee(Rol)");
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        try {
            conn.createStatement().execute("CREATE INDEX IF NOT EXISTS idx_facturas_fecha ON dbsd_ventas.t_facturas_cab(fecha)");
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
    }
 
    /**
     * MERGE rows update a matching row or insert a new one, so a rerun does not duplicate them.
     * The plain INSERT rows raise an error if their id already exists; the error is printed and
     * the method carries on.
     */
    private void insertInitialData(Connection conn) {
        // Usuario admin
        try {
            // The MERGE has no KEY clause, so H2 matches the row on the table's primary key.
            conn.createStatement().execute("MERGE INTO dbit_regmaestro.t_users (usuario, password, perfiluser) VALUES ('maines', 'CHANGE_ME_ADMIN_PASSWORD', 'admin')");
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        // Perfil admin
        try {
            conn.createStatement().execute("MERGE INTO dbit_regmaestro.t_perfilusers_web (perfil_user, descripcion) VALUES ('admin', 'Administrador del sistema')");
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        // Cliente público general
        try {
            // Fixed id 100 keeps this row apart from ids 1 to 3 used below.
            conn.createStatement().execute(
                "INSERT INTO dbcat_catalogos.t_ctes_y_provee (id, Nombre, RFC,Rol ,Sujeto_de_Credito) " +
                "VALUES (100, 'Cliente Publico General','XAXX010101000','C',TRUE)"
            );
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        // Proveedores
        try {
            // These rows set estatus_activo, while the row with id 100 sets Sujeto_de_Credito
            // instead.
            conn.createStatement().execute(
                "INSERT INTO dbcat_catalogos.t_ctes_y_provee (id, Nombre, RFC, Rol, estatus_activo) " +
                "VALUES (1, 'SAT - Servicio de Administración Tributaria', 'SAT970701NN3', 'PROV', TRUE)"
            );
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        try {
            conn.createStatement().execute(
                "INSERT INTO dbcat_catalogos.t_ctes_y_provee (id, Nombre, RFC, Rol, estatus_activo) " +
                "VALUES (2, 'IMSS - Instituto Mexicano del Seguro Social', 'IMS421231I45', 'PROV', TRUE)"
            );
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        try {
            conn.createStatement().execute(
                "INSERT INTO dbcat_catalogos.t_ctes_y_provee (id, Nombre, RFC, Rol, estatus_activo) " +
                "VALUES (3, 'INFONAVIT', 'INF720101KT0', 'PROV', TRUE)"
            );
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
        // Almacén principal
        try {
            // Matches on the table's primary key, since there is no KEY clause.
            conn.createStatement().execute(
                "MERGE INTO dbmm_regmaestro.t_almacenes (Clave_Almacen, Descrip_Almacen, Almacen_Activo) " +
                "VALUES ('AL1', 'Almacen Principal', TRUE)"
            );
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        {
            // ==================== IMPUESTOS (OBLIGATORIO) ==================== 

            // IVA
            try {
                // Tax group 'G-IVA16' is the value that product '101' further down puts in
                // grupo_imptos. The rate is the fraction 0.16, not a percentage of 16.
                conn.createStatement().execute(
                    "MERGE INTO dbsd_regmaestro.t_impuestosgrupos (id_grupo, IVA, IVA_tipoFactor) " +
                    "VALUES ('G-IVA16', 0.16, 'Tasa')"
                );
            } catch (SQLException e) {
                System.err.println("Error : " + e.getMessage());
            }            
        }

        // Familia General
        String sqlInsertarfamGral = "MERGE INTO dbmm_regmaestro.t_familiaproductos " +
                                    "(clave_familia, Nombre_Familia) " +
                                    "VALUES (10, 'General')";
        // Family 10 is the value that product '101' below puts in Clave_FamiliaProductos.
        try {
            conn.createStatement().execute(sqlInsertarfamGral);
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }

        // Producto de prueba
        String sqlInsertarProd101 = "MERGE INTO dbmm_regmaestro.t_productos " +
                                    "(Clave_Producto, Descrip_Producto, Tipo_Producto, Clave_FamiliaProductos,  " +
                                    " Descrip_FamiliaProductos,  UM_pri, Costo_Promedio,  PrecioVenta_1," +
                                    " Iva_Aplicable, sat_claveProducto, sat_claveUM, grupo_imptos,Producto_Activo " +
                                    " ) " +
                                    " KEY (Clave_Producto) " +
                                    "VALUES ( '101', 'Producto General Test','PRO', '10', 'Familia General',"+
                                    " 'PZA',100, 200, 0.16, '01010101','E48','G-IVA16',true )"
                                    ;
        // KEY (Clave_Producto) makes H2 match on the product code. A rerun with code '101' updates
        // that row, for example resetting PrecioVenta_1 to 200, and adds no second product.
        try {
            conn.createStatement().execute(sqlInsertarProd101);
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }


        // KEY (variable) makes each configuration variable a single row, and a rerun writes its
        // value again.
        String sqlInsertConfig1 = "MERGE INTO dbit_config.t_config_sys3 " +
                                    "(variable,modulo, valor_boolean_1) KEY (variable)" +                                   
                                    " VALUES ( 'K_MM_PROD_ClaveProductoAsignadaPorSistema', 'mm',false )"
                                    ;
        try {
            conn.createStatement().execute(sqlInsertConfig1);
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        try {
            // apagada: los movimientos de inventario se graban sin poliza
            conn.createStatement().execute("MERGE INTO dbit_config.t_config_sys3 (variable, modulo, valor_boolean_1) KEY (variable)"
                    + " VALUES ('K_MM_ContabilizarMovsInventario', 'mm', false)");
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }

        
        // Same keyed pattern as above, here with true for the sales module setting.
        String sqlInsertConfig2 = "MERGE INTO dbit_config.t_config_sys3 " +
                                    "(variable,modulo, valor_boolean_1) KEY (variable)" +                                   
                                    " VALUES ( 'K_VT_ProcVtas_Remision_PermiteVtasConInventNegativo', 'VT',true )"
                                    ;
        try {
            conn.createStatement().execute(sqlInsertConfig2);
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }

        // Caja principal
        try {
            // Matches on the table's primary key, since there is no KEY clause.
            conn.createStatement().execute(
                "MERGE INTO dbfi_regmaestro.t_cajas (id_caja, moneda, estatus) " +
                "VALUES ('CA1', 'MXN', TRUE)"
            );
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
        
    }
    
    /**
     * Runs last, so the version is written only after every earlier step has been tried.
     */
    private void setCurrentVersion(Connection conn) {
        // Locale.ROOT forces a dot as the decimal mark: 1.5 formats as 1.5000, where a locale
        // using commas would give 1,5000 and break the SQL.
        String sqlMerge = String.format(Locale.ROOT,
            "MERGE INTO dbit_config.t_config_sys3 (variable, valor_double_1) " +
            "VALUES ('K_SYS_Maines_Version', %.4f)",
            c_Mem_Static.K_Maines_Version
        );
        try {
            conn.createStatement().execute(sqlMerge);
        } catch (SQLException e) {
            System.err.println("Error : " + e.getMessage());
        }
    }
 
}
