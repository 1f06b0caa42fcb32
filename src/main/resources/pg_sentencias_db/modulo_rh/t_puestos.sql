CREATE TABLE IF NOT EXISTS dbrh_regmaestro.t_puestos (
    clave_puesto   INT NOT NULL,
    puesto         VARCHAR(50),
    id_depto       BIGINT,
    riesgo_puesto  VARCHAR(13),
    comentarios    VARCHAR(200),
    PRIMARY KEY (clave_puesto)
);
