/*
 * Stores records keyed by Id_campo in one table and is used here mainly for the CFDI seal. Reads
 * go through m_abrir_por_ID_campo, which fills v_listaBNs, and the getters then read its first
 * element. Writes update by Id_campo and insert when nothing was updated, both in one transaction.
 * Binary columns travel as Base64 text in both directions.
 */
package renlaRio.vt;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Repositorio de datos por llave Id_campo (dbsd_ventas.t_repositoriodatos).
 * El sello CFDI vive en el registro K_ID_SELLO_CFDI: blob_campo = .cer, blob_campo2 = .key,
 * password = clave de la .key, txt_grande = JSON (motor_cadena_original, no_certificado, pac_*).
 */
public class DAO_SD_42_repositorio extends c_DAO_Comun<BN_SD_42_repositorio> {

    /**
     * Id_campo value of the seal record read by m_SELLO_CFDI_Buscar.
     */
    public static final String K_ID_SELLO_CFDI = "SELLO_CFDI";

    public DAO_SD_42_repositorio(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_42_repositorio.class, "dbsd_ventas.t_repositoriodatos");
    }

    public boolean m_abrir_por_ID_campo(String a_id, boolean a_llenarBNs) {
        // a_llenarBNs is not passed on; every call looks up by the Id_campo column.
        return m_abrirPor("Id_campo", a_id);
    }

    /** Graba el registro: lo actualiza si existe, si no lo inserta. */
    public boolean m_GRABAR_registro_metodo2(int a_oper, BN_SD_42_repositorio a_bn) {
        // Messages are cleared first, so after the call v_msg only reflects this save; a_oper is
        // not used.
        v_msg = v_msg1 = v_msg2 = "";
        if (a_bn == null || a_bn.getId_campo() == null || a_bn.getId_campo().isBlank()) {
            v_msg1 = v_msg = "Err-DAO: falta Id_campo";
            return false;
        }
        return m_transaccion(cn -> {
            // When the update by Id_campo affects no row, the bean is inserted inside the same
            // transaction.
            if (m_actualizarBN(cn, v_tableName, a_bn, "Id_campo") == 0) {
                m_insertarBN(cn, v_tableName, a_bn);
            }
        });
    }

    public byte[] m_stringBase64_to_Blob(String a_base64) {
        if (a_base64 == null || a_base64.isBlank()) {
            return null;
        }
        try {
            // A data-URL prefix up to the first comma is removed first, and the MIME decoder skips
            // line breaks and other characters outside the Base64 alphabet, so wrapped text
            // decodes; bad padding throws and returns null with the message set.
            return Base64.getMimeDecoder().decode(a_base64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            v_msg1 = v_msg = "Err-DAO: Base64 invalido";
            v_msg2 = e.getMessage();
            return null;
        }
    }

    /** blob_campo del registro en Base64; "" si no existe o esta vacio. */
    public String m_get_BLOB_campo_en_StringBase64(String a_id) {
        if (!m_abrir_por_ID_campo(a_id, true)) {
            return "";
        }
        // The lookup succeeded, so the first bean is taken as the record.
        byte[] blob = v_listaBNs.get(0).getBlob_campo();
        if (blob == null || blob.length == 0) {
            v_msg1 = v_msg = "El registro no tiene archivo: ";
            return "";
        }
        return Base64.getEncoder().encodeToString(blob);
    }

    /** Certificado, llave, clave y datos del PAC para timbrar; success "true" solo si hay .cer y .key. */
    public Map<String, String> m_SELLO_CFDI_Buscar() {
        Map<String, String> mapa = new HashMap<>();
        // success starts as "false" and is switched only after both files are found, so every
        // early return reports failure.
        mapa.put("success", "false");
        if (!m_abrir_por_ID_campo(K_ID_SELLO_CFDI, true)) {
            // The lookup's v_msg1 is followed by the record id.
            mapa.put("msg", v_msg1 + K_ID_SELLO_CFDI);
            return mapa;
        }
        BN_SD_42_repositorio bn = v_listaBNs.get(0);
        // Only null is checked here; an empty .cer or .key still counts as present.
        if (bn.getBlob_campo() == null || bn.getBlob_campo2() == null) {
            mapa.put("msg", "Faltan el certificado o la llave del sello CFDI");
            return mapa;
        }
        mapa.put("success", "true");
        mapa.put("cer_base64", Base64.getEncoder().encodeToString(bn.getBlob_campo()));
        mapa.put("key_base64", Base64.getEncoder().encodeToString(bn.getBlob_campo2()));
        // A missing password becomes "" and a missing or blank JSON becomes "{}", so callers
        // always get a string value they can parse.
        mapa.put("password", bn.getPassword() == null ? "" : bn.getPassword());
        mapa.put("jsonDatosEmpresa", bn.getTxt_grande() == null || bn.getTxt_grande().isBlank() ? "{}" : bn.getTxt_grande());
        return mapa;
    }
}
