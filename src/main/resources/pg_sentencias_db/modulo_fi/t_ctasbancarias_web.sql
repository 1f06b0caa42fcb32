CREATE TABLE IF NOT EXISTS dbfi_regmaestro.t_ctasbancarias_web (
    id_cuenta VARCHAR(20) NOT NULL DEFAULT '',
    numero_cuenta VARCHAR(15),
    clabe VARCHAR(20),
    descripcion VARCHAR(40),
    moneda VARCHAR(4),
    cta_contab VARCHAR(10),
    activa BOOLEAN,
    fecha_apertura DATE,
    banco VARCHAR(20),
    rfc_banco VARCHAR(13),
    sucursal_bancaria VARCHAR(15),
    comentarios VARCHAR(70),
    Fecha_Creacion DATE,
    Autor_Reg VARCHAR(15),
    PRIMARY KEY (id_cuenta)
);
