/*
 * A plain bean for one row of the data repository, holding text, large text, two binary fields, a
 * password and a computed base64 field. Text fields start as "" and binary fields as null. Some
 * fields have only a setter, so this class cannot read them back.
 */
package renlaRio.vt;

/** Registro del repositorio de datos (dbsd_ventas.t_repositoriodatos); calc_* no es columna. */
public class BN_SD_42_repositorio {

    private String Id_campo = "";
    private String txt_campo = "";
    private String txt_grande = "";
    /**
     * Binary fields default to null, not to an empty array, so readers must check for null.
     */
    private byte[] blob_campo = null;
    private byte[] blob_campo2 = null;
    private String password = "";
    private String calc_blob_campo_base64 = "";

    public BN_SD_42_repositorio() { }

    public String getId_campo() { return Id_campo; }

    public void setId_campo(String a) { Id_campo = a; }

    public String getTxt_grande() { return txt_grande; }

    public void setTxt_campo(String a) { txt_campo = a; }

    public void setTxt_grande(String a) { txt_grande = a; }

    public byte[] getBlob_campo() { return blob_campo; }

    public byte[] getBlob_campo2() { return blob_campo2; }

    public void setBlob_campo(byte[] a) { blob_campo = a; }

    public void setBlob_campo2(byte[] a) { blob_campo2 = a; }

    public String getPassword() { return password; }

    public void setPassword(String a) { password = a; }

    public void setCalc_blob_campo_base64(String a) { calc_blob_campo_base64 = a; }
}
