CREATE TABLE IF NOT EXISTS dbrh_nomina.t_incidencias_web (
    folio          INT NOT NULL AUTO_INCREMENT,
    id_empleado    INT,
    empleado       VARCHAR(100),
    id_incidencia  VARCHAR(10),
    estatus        VARCHAR(10),
    fecha_inicial  DATE,
    fecha_final    DATE,
    cantidad       DOUBLE,
    comentarios    VARCHAR(80),
    autor          VARCHAR(20),
    fecha_creacion DATE,
    PRIMARY KEY (folio)
)
