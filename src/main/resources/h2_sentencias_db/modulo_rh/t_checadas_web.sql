CREATE TABLE IF NOT EXISTS dbrh_nomina.t_checadas_web (
    folio          BIGINT NOT NULL AUTO_INCREMENT,
    id_empleado    INT,
    empleado       VARCHAR(100),
    fecha_checada  DATE,
    hora_checada   TIME,
    tipo_checada   VARCHAR(30),
    origen         VARCHAR(10),
    dispositivo    VARCHAR(45),
    comentarios    VARCHAR(255),
    autor          VARCHAR(25),
    fecha_captura  DATETIME,
    latitud        DOUBLE,
    longitud       DOUBLE,
    precision_gps  DOUBLE,
    PRIMARY KEY (folio)
)
