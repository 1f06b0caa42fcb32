package lanreLix.co;

/** Semilla de un lote de XMLs a contabilizar en una poliza (la envia el cliente). */
public class BN_CO_tmpSemilla_Contabilizar_CAB {

    private String lote_id = "";
    private String uuid_cab = "";

    public BN_CO_tmpSemilla_Contabilizar_CAB() {
    }

    public String getLote_id() {
        return lote_id;
    }

    public String getUuid_cab() {
        return uuid_cab;
    }
}
