/*
 * Stateless EJB that turns JSON request bodies into calls on SER_vtas_Restaurant and turns each
 * result into a response map built by c_buid_Respuesta_Json. m_remision_MASTER_EJB takes an
 * integer "oper" and a "docto" document and turns the document into a BN_SD_17_Remisiones_CAB
 * bean. m_MASTER_OperacionesRestaurant takes a string "id_operacion" and a "filtros" list and
 * passes plain strings. Each wrapper calls one service method, then reads the service's v_msg1,
 * v_msg2 and v_BN_CAB fields. The response therefore reflects whatever the service stored during
 * that same call. Both the service and the DAO are built in init from the injected tenant
 * provider.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_SD_17_Remisiones_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_17_Remisiones;

import cyroTo.vtas.SER_vtas_Restaurant;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

/**
 * The container lets a stateless instance serve one call at a time, so the per-call fields written
 * on the shared service object are not overwritten by a parallel call on the same instance.
 */
@Stateless
public class EJB_RemisionRestaurant {
    /**
     * Supplies tenant-specific connections. It is set by injection after construction, which is
     * why the objects that need it are built in init rather than in field initialisers.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    /**
     * Shared by all methods to build both success and error maps.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Holds the outcome of its last operation in v_msg1, v_msg2 and v_BN_CAB, which the wrappers
     * read right after each call.
     */
    SER_vtas_Restaurant ser_remsRestau;
    
    
    
    DAO_SD_17_Remisiones dao_rems;
    
    /**
     * Runs after injection, so miTenantProvider is already set; building these objects in the
     * constructor would hand them a null provider.
     */
    @PostConstruct
    public void init() { 
        dao_rems = new DAO_SD_17_Remisiones(miTenantProvider);
        ser_remsRestau = new SER_vtas_Restaurant(miTenantProvider);
    }
            
    /**
     * Pulls "oper" and the "docto" subtree out of the body, then picks the handler by the integer
     * code. For example, {"oper":1,"docto":{...}} goes to case 1.
     */
    public Map<String, Object> m_remision_MASTER_EJB(String arg_jSon_body) { 
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        
        int remision = c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[] {"docto", "remision" });

        String cad_serie  = (String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto", "serie" });
        
        boolean origen_pedido_entrega_parcial = 
                (boolean)c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, new String[] {"indicaciones", "origen_pedido_entrega_parcial" });
        
        // ---> aqui va A crearR remsiion,o actualizarla. <---
        switch (operReq) {
            case 1: { // crea la remision y abre la mesa
                // The docto JSON becomes a bean here. A null result is not checked in this method;
                // the called handler checks it and reports the converter's message.
                BN_SD_17_Remisiones_CAB bn_Cab = (BN_SD_17_Remisiones_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_17_Remisiones_CAB.class);
                return m_remision_Crear_abrirMesa(operReq, bn_Cab);
            }
            
            // Code 4096 reuses the same bean type as code 1 but routes to the add-lines handler.
            case 4096: { // agrega partidas (platillos) a la remision
                BN_SD_17_Remisiones_CAB   bn_Cab_Partidas = (BN_SD_17_Remisiones_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_17_Remisiones_CAB.class);
                return m_Agregar_PartidasPlatillos(bn_Cab_Partidas);
            }
            default:
                // Any other code gives an error map that quotes it, e.g. oper 2 gives "Err-Ejb:
                // Oper no reconocida 2".
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida "+operReq, "", "", "");
        }    
    }

    /**
     * A null bean means the JSON conversion failed, so the converter's message is returned instead
     * of calling the service. On success the key is remision followed by serie, e.g. 15 and "A"
     * give "15A".
     */
    public Map<String, Object> m_remision_Crear_abrirMesa(final int a_oper, BN_SD_17_Remisiones_CAB a_bn_rem) {
        if (a_bn_rem == null) 
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        
        boolean res = ser_remsRestau.m_CREAR_REMISION_ABRE_MESA(a_bn_rem);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                                a_bn_rem.getRemision() + a_bn_rem.getSerie(), 
                                                "",
                                                ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, 
                                                "", "",ser_remsRestau.v_BN_CAB);
        }
        else  
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
    }


    
    /**
     * Same null check and success or error shape as m_remision_Crear_abrirMesa, but it calls
     * m_Agregar_Platillos_A_Remnision_Mesa on the service.
     */
    public Map<String, Object> m_Agregar_PartidasPlatillos(BN_SD_17_Remisiones_CAB a_bn_rem) {
        if (a_bn_rem == null) 
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");

        boolean res = ser_remsRestau.m_Agregar_Platillos_A_Remnision_Mesa(a_bn_rem);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_bn_rem.getRemision() + a_bn_rem.getSerie(), "",
                    ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "", ser_remsRestau.v_BN_CAB);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
        }
    }

      
    /**
     * Reads "id_operacion" and turns the "filtros" subtree into filter beans. It copies the values
     * it knows into local strings, then dispatches by the operation name. Any filter that is not
     * sent leaves its locals as "", and the service receives those empty strings.
     */
    public Map<String, Object> m_MASTER_OperacionesRestaurant(String arg_jSon_body) { 
        String cad_id_operacion  = c_JSon_GET.m_getString("id_operacion", arg_jSon_body);
      
        String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");
        
        List<c_filtros_DB_maines_BN> v_listFilstros_BNs;
        v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
        
        String remision = "";
        String serie    = "";
        String remision2 = "";
        String serie2    = "";
        String mesa = "";
        String id_vendedor   = "";
        String vendedor_nombre   = "";
        String password_capitan   = "";
        String id_partidaRemEliminar = "";
        
        // busca cada filro....
        for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
            // campo is lower-cased first, so "Remision" and "REMISION" both match. Unknown names
            // fall through and are ignored. If a name repeats, the later filter overwrites the
            // earlier values. Pair filters use valorIni for the first value and valorFin for the
            // second, e.g. campo "remision", valorIni "15", valorFin "A" gives remision "15" and
            // serie "A".
            switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()) {
                case "remision": {
                    remision = v_listFilstros_BNs.get(ren).getValorIni();
                    serie    = v_listFilstros_BNs.get(ren).getValorFin();
                    break;
                }
                case "remision2": {
                    remision2 = v_listFilstros_BNs.get(ren).getValorIni();
                    serie2    = v_listFilstros_BNs.get(ren).getValorFin();
                    break;
                }
                case "mesa": {
                    mesa = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
                }
                case "id_vendedor": {
                    id_vendedor     = v_listFilstros_BNs.get(ren).getValorIni();
                    vendedor_nombre = v_listFilstros_BNs.get(ren).getValorFin();
                    break;
                }
                case "fkey_password_capitan": {
                    password_capitan     = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
                }
                case "fkey_id_partida_remision_eliminar": {
                    id_partidaRemEliminar = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
                }
            }
        }
        boolean res = false;
        String cad_JSON= "";
        
        // A Java switch on a null String throws NullPointerException, so a body without
        // "id_operacion" fails here rather than reaching the default branch.
        switch (cad_id_operacion) {
            case "posr_cambiar_mesa": {
                return m_cambiar_Mesa(remision, serie, mesa);
            }
            case "posr_cambiar_mesero": {
                return m_cambiar_Mesero(remision, serie, id_vendedor, vendedor_nombre);
            }
            case "posr_juntar_mesas": {
                // Each side is passed as one joined key, e.g. remision "15", serie "A", remision2
                // "16", serie2 "A" become "15A" and "16A".
                return m_Juntar_Mesas(remision + serie, remision2 + serie2);
            }
            case "posr_desocupar_mesasinconsumos": {
                return m_desocuparMesaSinConsumos(remision, serie);
            }
            case "posr_elimina_partida_de_remision": {
                return m_eliminar_partida_de_una_remisions(id_partidaRemEliminar);
            }
            case "posr_valida_password_capitan": {
                return  m_Password_de_Capitan_Buscar(password_capitan);
            }

            default:
                // Unknown names give an error that quotes the received id_operacion.
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Id Operacion desconocido: " + cad_id_operacion, "", "", "");
        }  
    }

    /**
     * Passes remision, serie and mesa separately to the service; on success remision+serie is the
     * response key.
     */
    Map<String, Object> m_cambiar_Mesa(String a_remision, String a_serie, String a_mesa) {
        boolean res = ser_remsRestau.m_cambiar_Mesa(a_remision, a_serie, a_mesa);
        
        if (res) {
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                                        a_remision + a_serie,
                                                        "",
                                                        ser_remsRestau.v_msg1,ser_remsRestau.v_msg2, "", "", 
                                                        ser_remsRestau.v_BN_CAB);
        }
        else  
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
    }

    /**
     * Passes both the waiter id and the name through; on success remision+serie is the response
     * key.
     */
    Map<String, Object> m_cambiar_Mesero(String a_remision, String a_serie, 
                            String a_mesero_id, String a_meseroNombre) {

        boolean res = ser_remsRestau.m_cambiar_Mesero(a_remision, a_serie, a_mesero_id, a_meseroNombre);
        
        if (res) {
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                                        a_remision + a_serie,
                                                        "",
                                                        ser_remsRestau.v_msg1,ser_remsRestau.v_msg2, "", "", 
                                                        ser_remsRestau.v_BN_CAB);
        }
        else  
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
    }

    /**
     * On success only the first joined key is returned as the response key, even though both
     * remisiones were given to the service.
     */
    Map<String, Object> m_Juntar_Mesas(String a_RemConSerie1, String a_RemConSerie2) {
        boolean res = ser_remsRestau.m_juntarMesas(a_RemConSerie1, a_RemConSerie2);
        
        if (res) {
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                                        a_RemConSerie1,
                                                        "",
                                                        ser_remsRestau.v_msg1,ser_remsRestau.v_msg2, "", "", 
                                                        ser_remsRestau.v_BN_CAB);
        }
        else  
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
    }

    /**
     * Only the line id reaches the service, so there is no remision key to report and the success
     * key is "".
     */
    Map<String, Object> m_eliminar_partida_de_una_remisions(String a_id_partidaDeRemisionEliminar) {
        boolean res = ser_remsRestau.m_eliminar_una_partida_de_Remision(a_id_partidaDeRemisionEliminar);
        if (res) {
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                                        "",
                                                        "",
                                                        ser_remsRestau.v_msg1,ser_remsRestau.v_msg2, "", "", 
                                                        ser_remsRestau.v_BN_CAB);
        }
        else  
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
    }

    /**
     * Same shape as m_cambiar_Mesa; on success remision+serie is the response key.
     */
    Map<String, Object> m_desocuparMesaSinConsumos(String a_remision, String a_serie) {
        boolean res = ser_remsRestau.m_desocuparMesaSinConsumos(a_remision, a_serie);
        
        if (res) {
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                                        a_remision + a_serie,
                                                        "",
                                                        ser_remsRestau.v_msg1,ser_remsRestau.v_msg2, "", "", 
                                                        ser_remsRestau.v_BN_CAB);
        }
        else   
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, "", "");
    }
    
    /**
     * Uses the simple OK map, which carries no bean, since the service only checks whether the
     * value is found. On failure the searched value is passed as the third argument of the error
     * map.
     */
    Map<String, Object> m_Password_de_Capitan_Buscar(String a_passwordBuscar) {
        boolean res = ser_remsRestau.m_buscarPassword_de_Capitan(a_passwordBuscar);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("",
                    ser_remsRestau.v_msg1, ser_remsRestau.v_msg2);
        }
        else  
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_remsRestau.v_msg1, ser_remsRestau.v_msg2, 
                                                            a_passwordBuscar, "");
    }
}
