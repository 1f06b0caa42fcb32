/*
 * Maps production recipes onto a header table and a component table through the shared document
 * DAO. It passes both table names, the header key folio, the detail link column id_folio_cab, no
 * series column and the CLAVE_AUTO key mode. Before any save the hook gives a new recipe a
 * creation date, and saving and deleting are thin wrappers over the inherited m_Grabar and
 * m_Borrar.
 */
package renlaRio.prod;

import java.sql.Connection;
import java.sql.Date;

import lanreLix.prod.BN_PROD_20_recetaProduc_CAB;
import lanreLix.prod.BN_PROD_20_recetaProduc_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Recetas de produccion: cabecera (folio generado por la base) y partidas (componentes). */
public class DAO_PROD_20_recetaProduc extends c_DAO_Docto<BN_PROD_20_recetaProduc_CAB, BN_PROD_20_recetaProduc_DET> {

    public DAO_PROD_20_recetaProduc(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_PROD_20_recetaProduc_CAB.class, BN_PROD_20_recetaProduc_DET.class, "dbpr_produccion.t_recetaproduc_cab", "dbpr_produccion.t_recetaproduc_det",
                "folio", "id_folio_cab", null, CLAVE_AUTO);
    }

    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_PROD_20_recetaProduc_CAB a_bn) {
        // The date is set only on oper 1 and only when it is still null, so a date the caller
        // already set is kept and edits never touch it.
        if (a_oper == 1 && a_bn.getFecha_Creacion() == null) {
            a_bn.setFecha_Creacion(new Date(System.currentTimeMillis()));
        }
    }

    /** oper 1 alta (folio nuevo en el BN), 2 modificar (reemplaza las partidas). Con a_cn usa esa transaccion. */
    public boolean m_Graba_folio(int a_oper, BN_PROD_20_recetaProduc_CAB a_bn, Connection a_cn) {
        return m_Grabar(a_oper, a_bn, a_cn);
    }

    public boolean m_Borrafolio(String a_folio) {
        return m_Borrar(a_folio);
    }
}
