CREATE TABLE IF NOT EXISTS dbrh_regmaestro.t_departamentos (
    id_depto      BIGINT NOT NULL,
    id_sec        BIGINT DEFAULT NULL,
    departamento  VARCHAR(60),
    comentarios   VARCHAR(200),
    PRIMARY KEY (id_depto)
);
