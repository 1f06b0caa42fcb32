CREATE TABLE IF NOT EXISTS dbrh_nomina.t_movsadicnomina (
    folio           INT NOT NULL AUTO_INCREMENT,
    id_empleado     INT,
    empleado        VARCHAR(100),
    id_concepto     VARCHAR(5),
    id_sat          VARCHAR(5),
    concepto        VARCHAR(150),
    fecha           DATE,
    importe         DOUBLE,
    estatus         VARCHAR(10),
    comentarios     VARCHAR(80),
    autor           VARCHAR(20),
    fecha_creacion  DATE,
    PRIMARY KEY (folio)
)
