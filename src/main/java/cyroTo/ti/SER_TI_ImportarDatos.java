/*
 * Bulk import of employees, products, opening inventory, XML metadata and bank movements. Every
 * macro collects only the rows that failed, each wrapped by m_fallido with its message and the row
 * as JSON. Employees, products, XML metadata and bank movements are written row by row, so one bad
 * row does not stop the rest. Opening inventory is posted as one single movement. The tenant
 * provider is the only shared state, and each macro creates its own service or DAO from it.
 */
package cyroTo.ti;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cyroTo.mm.SER_MM_movsInventario;
import cyroTo.rh.SER_RH_Empleado;

import lanreLix.co.BN_XML_almacenMetadata;
import lanreLix.fi.BN_FI_55_MovBancario;
import lanreLix.gen.BN_resp_generica;
import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import lanreLix.mm.BN_MM_Productos;
import lanreLix.rh.BN_RH_10_Empleados;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_55_MovBancario;
import renlaRio.mm.DAO_MM_Productos;

/**
 * Importacion masiva: cada renglon se graba por separado; cada macro regresa solo los renglones fallidos
 * (lista vacia = todo se importo).
 */
public class SER_TI_ImportarDatos {

    /**
     * Tenant connection provider handed to every service and DAO created here.
     */
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    public SER_TI_ImportarDatos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    // renglon fallido: mensaje y el renglon recibido en JSON
    private static BN_resp_generica m_fallido(String a_msg, Object a_bn) {
        // If serialization fails, the row is still reported, just with empty JSON.
        String cad_json = "";
        try {
            cad_json = a_bn == null ? "" : c_JSon_to_X.v_mapper.writeValueAsString(a_bn);
        } catch (Exception e) {
            cad_json = "";
        }
        return new BN_resp_generica(false, a_msg, cad_json);
    }

    // 1. Empleados: alta de cada uno por el servicio de RH
    public List<BN_resp_generica> m_MACRO_IMPORTAR_EMPLEADOS_MASIVO(List<BN_RH_10_Empleados> a_lista, String a_usuario) {
        List<BN_resp_generica> fallidos = new ArrayList<>();
        // One service instance is reused for all rows, so its message is reset before each row.
        SER_RH_Empleado ser = new SER_RH_Empleado(miTenantProvider);
        for (BN_RH_10_Empleados bn : a_lista) {
            ser.v_msg = "";
            // Operation 1 is an insert; an employee that already exists is reported as a failure
            // with the service's message.
            if (!ser.m_Grabar(1, bn)) {
                fallidos.add(m_fallido("Empleado no grabado. " + ser.v_msg, bn));
            }
        }
        return fallidos;
    }

    // 2. Productos: alta; si ya existe se modifica solo cuando se pide reemplazar
    public List<BN_resp_generica> m_MACRO_IMPORTAR_PRODS_MASIVO(List<BN_MM_Productos> a_lista, String a_usuario, boolean a_reemplazarExistentes) {
        List<BN_resp_generica> fallidos = new ArrayList<>();
        DAO_MM_Productos dao = new DAO_MM_Productos(miTenantProvider);
        for (BN_MM_Productos bn : a_lista) {
            // The key is trimmed, and a null key is treated as empty and rejected before any
            // lookup.
            String clave = bn.getClave_Producto() == null ? "" : bn.getClave_Producto().trim();
            if (clave.isEmpty()) {
                fallidos.add(m_fallido("Err: falta la clave del producto", bn));
                continue;
            }
            // The product counts as existing only when the lookup succeeds and returns at least
            // one bean; a failed lookup is treated as a new product.
            boolean existe = dao.m_buscaClaveProducto(clave, false) && !dao.v_listBNs.isEmpty();
            if (existe && !a_reemplazarExistentes) {
                fallidos.add(m_fallido("Err: el producto ya existe: " + clave, bn));
            } else if (!dao.m_Graba_Producto(existe ? 2 : 1, false, bn)) {
                fallidos.add(m_fallido("Err: producto no grabado " + clave + ". " + dao.v_msg + " " + dao.v_msg2, bn));
            }
        }
        return fallidos;
    }

    // 3. Inventario inicial: un movimiento de entrada al almacen con todos los renglones (afecta existencias y costos)
    public List<BN_resp_generica> m_MACRO_IMPORTAR_INVENTARIO(List<BN_MM_22_movsInven_DET> a_lista, String a_almacen, String a_usuario, c_BN_ConfigEmpresa a_config) {
        List<BN_resp_generica> fallidos = new ArrayList<>();
        BN_MM_22_movsInven_CAB mov = new BN_MM_22_movsInven_CAB();
        mov.setDoctoInterno_nombre("INVENTARIO INICIAL");
        mov.setComentarios_cab("Inventario inicial importado al almacen " + a_almacen);
        mov.setAutor(a_usuario);
        for (BN_MM_22_movsInven_DET d : a_lista) {
            // The caller's line objects are changed in place and become the movement's lines.
            d.setClase_mov("ENTRADA");
            d.setDescrip_mov("Inventario inicial");
            d.setAlmacen(a_almacen);
            // Total per line = quantity × unit cost, for example 4 × 25 = 100.
            d.setCosto_total(d.getCantidad() * d.getCosto_unitario());
        }
        mov.setPartidas(a_lista);
        SER_MM_movsInventario ser = new SER_MM_movsInventario(miTenantProvider, a_config);
        // All rows form one movement, so a failure is reported as a single entry carrying the
        // whole movement rather than per row.
        if (!ser.m_CrearMovimiento(mov)) {
            fallidos.add(m_fallido(ser.v_msg1 + " " + ser.v_msg2, mov));
        }
        return fallidos;
    }

    // 4. Lista maestra de XMLs ya contabilizados: un renglon por UUID (uuid es unico)
    public List<BN_resp_generica> m_MACRO_Importar_XMLs_Metadata_ListaMaestra(List<BN_XML_almacenMetadata> a_lista, String a_usuario, boolean a_esH2) {
        List<BN_resp_generica> fallidos = new ArrayList<>();
        String[] cols = {"uuid", "rfc_emisor", "rfc_receptor", "fecha_xml", "total", "tipo_comprobante", "poliza"};
        // Seven data columns plus autor give eight placeholders.
        String sql = "INSERT INTO dbco_polizas.t_xmls_metadata (" + String.join(", ", cols) + ", autor) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        for (BN_XML_almacenMetadata bn : a_lista) {
            // campos del BN por nombre, sin distinguir mayusculas
            Map<String, Object> campos = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            Map<?, ?> mapa = c_JSon_to_X.v_mapper.convertValue(bn, Map.class);
            // Keys are copied into a case-insensitive map, so a property named UUID or Uuid still
            // matches the column name.
            mapa.forEach((k, v) -> campos.put(String.valueOf(k), v));
            Object uuid = campos.get("uuid");
            if (uuid == null || uuid.toString().isBlank()) {
                fallidos.add(m_fallido("Err: falta el uuid", bn));
                continue;
            }
            // Each row uses its own connection and statement, so a failing insert, such as a
            // duplicate uuid, only fails that row.
            try (Connection cn = miTenantProvider.get(); PreparedStatement ps = cn.prepareStatement(sql)) {
                for (int i = 0; i < cols.length; i++) {
                    Object valor = campos.get(cols[i]);
                    // Null or empty values are written as SQL NULL.
                    ps.setObject(i + 1, valor == null || valor.toString().isEmpty() ? null : valor);
                }
                // autor takes the last placeholder, number 8.
                ps.setString(cols.length + 1, a_usuario);
                ps.executeUpdate();
            } catch (Exception e) {
                fallidos.add(m_fallido("Err: XML no grabado " + uuid + ". " + e.getMessage(), bn));
            }
        }
        return fallidos;
    }

    // 5. Movimientos bancarios: alta de cada movimiento del estado de cuenta
    public List<BN_resp_generica> m_MACRO_IMPORTAR_MOVS_BANCARIOS_MASIVO(List<BN_FI_55_MovBancario> a_lista, String a_usuario) {
        List<BN_resp_generica> fallidos = new ArrayList<>();
        DAO_FI_55_MovBancario dao = new DAO_FI_55_MovBancario(miTenantProvider);
        for (BN_FI_55_MovBancario bn : a_lista) {
            // Operation 1 inserts; each failure carries both DAO messages.
            if (!dao.m_Graba(1, bn)) {
                fallidos.add(m_fallido("Err: movimiento no grabado. " + dao.v_msg1 + " " + dao.v_msg2, bn));
            }
        }
        return fallidos;
    }
}
