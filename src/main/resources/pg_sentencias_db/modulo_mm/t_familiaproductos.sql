CREATE TABLE IF NOT EXISTS dbmm_regmaestro.t_familiaproductos (
    clave_familia  INT NOT NULL,
    Nombre_Familia VARCHAR(70),
    comentarios    VARCHAR(120),
    PRIMARY KEY (clave_familia)
);
