CREATE TABLE IF NOT EXISTS dbfi_regmaestro.t_cajas (
    id_caja            VARCHAR(8) NOT NULL,
    descripcion        VARCHAR(70),
    moneda             VARCHAR(4),
    estatus            BOOLEAN,
    sucursal           VARCHAR(20),
    id_responsable     INT,
    nombre_responsable VARCHAR(200),
    PRIMARY KEY (id_caja)
);
