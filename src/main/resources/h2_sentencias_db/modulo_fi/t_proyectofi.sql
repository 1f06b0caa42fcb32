CREATE TABLE IF NOT EXISTS dbco_regmaestro.t_proyectofi (
    folio           INT NOT NULL AUTO_INCREMENT,
    nombre          VARCHAR(300),
    estatus         BOOLEAN,
    clave_depto     BIGINT,
    comentarios     VARCHAR(60),
    fecha_creacion  DATE,
    fecha_ini       DATE,
    fecha_fin       DATE,
    autor           VARCHAR(20),
    PRIMARY KEY (folio)
)
