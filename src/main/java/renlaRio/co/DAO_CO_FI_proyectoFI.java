package renlaRio.co;

import java.sql.Date;
import java.time.LocalDate;

import lanreLix.co.BN_CO_FI_proyectoFI;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Proyectos FI; el folio es AUTO_INCREMENT. */
public class DAO_CO_FI_proyectoFI extends c_DAO_Comun<BN_CO_FI_proyectoFI> {

    public DAO_CO_FI_proyectoFI(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CO_FI_proyectoFI.class, "dbco_regmaestro.t_proyectofi");
    }

    public boolean m_Abrir(String a_folio) {
        try {
            return m_abrirPor("folio", Integer.parseInt(a_folio.trim()));
        } catch (NumberFormatException e) {
            m_limpiar();
            v_msg1 = "Err: Folio no valido: ";
            return false;
        }
    }

    /** Inserta sin folio y deja en el BN el folio que genero la base. */
    public boolean m_Crear(BN_CO_FI_proyectoFI a_bn) {
        if (a_bn == null) {
            v_msg1 = "Err-DAO: el BN es null";
            return false;
        }
        if (a_bn.getFecha_creacion() == null) {
            a_bn.setFecha_creacion(Date.valueOf(LocalDate.now()));
        }
        boolean res = m_transaccion(cn -> {
            m_insertarBN(cn, v_tableName, a_bn, "folio");
            a_bn.setFolio(DAO_CO_30_polizas.m_maxMas1(cn, "SELECT MAX(folio) FROM " + v_tableName) - 1);
        });
        if (res) {
            v_msg1 = "Se grabo el proyecto " + a_bn.getFolio();
        }
        return res;
    }

    public boolean m_Graba(int a_oper, BN_CO_FI_proyectoFI a_bn) {
        if (a_oper == 1) {
            return m_Crear(a_bn);
        }
        boolean res = m_grabarBN(a_oper, a_bn, "folio");
        if (res) {
            v_msg1 = "Se grabo el proyecto " + a_bn.getFolio();
        }
        return res;
    }
}
