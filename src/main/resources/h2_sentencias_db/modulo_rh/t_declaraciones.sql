CREATE TABLE IF NOT EXISTS dbrh_movs.t_declaraciones (
    folio             BIGINT NOT NULL AUTO_INCREMENT,
    estatus           VARCHAR(20),
    id_empleado       INT,
    empleado          VARCHAR(100),
    tipo_declaracion  VARCHAR(30),
    fecha             DATE,
    datos_json        LONGTEXT,
    autor             VARCHAR(25),
    PRIMARY KEY (folio)
)
