/*
 * Returns a stored password's text for comparison, reading null as "". By its prefix, "MII" or
 * "AES256:", it tells whether the stored value is marked as encrypted.
 */
package com.valvotor.util.security;

/**
 * Da el texto de una contrasena guardada para compararla con la tecleada. Forma mas simple:
 * la contrasena se guarda tal cual, asi que se devuelve el texto guardado ("" si no hay).
 */
public class c_Encriptar_Maines {

    public String m_DES_ENCRIPTAR_Master(String a_guardada) {
        return a_guardada == null ? "" : a_guardada;
    }

    /** Si la contrasena guardada esta cifrada (empieza con "MII" o "AES256:"). */
    public static boolean m_estaCifrada(String a_guardada) {
        return a_guardada != null && (a_guardada.startsWith("MII") || a_guardada.startsWith("AES256:"));
    }
}
