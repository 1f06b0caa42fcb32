/*
 * Reads the metadata of XML documents already booked, from the table that DAO_CO_30_polizas writes
 * to, and returns the rows through m_consultar.
 */
package renlaRio.co;

import lanreLix.co.BN_XML_almacenMetadata;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Metadatos de los XMLs (CFDI) ya contabilizados. */
public class DAO_CO_35_XMLs_almacenMetadata extends c_DAO_Comun<BN_XML_almacenMetadata> {

    public DAO_CO_35_XMLs_almacenMetadata(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        // Built with the table only: no key column and no key mode.
        super(a_provider, BN_XML_almacenMetadata.class, "dbco_polizas.t_xmls_metadata");
    }

    /** SELECT campos FROM tabla where (where ya viene armado: "" o " where ..."). */
    public boolean m_Lista(String a_campos, String a_where) {
        // A null or blank field list selects every column.
        String campos = a_campos == null || a_campos.isBlank() ? "*" : a_campos;
        // a_where is appended as given after a space, and null adds nothing, so a caller can list
        // the whole table.
        return m_consultar("SELECT " + campos + " FROM " + v_tableName + " " + (a_where == null ? "" : a_where), false);
    }
}
