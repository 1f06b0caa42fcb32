CREATE TABLE IF NOT EXISTS dbrh_nomina.t_nominaplantilla_cab (
    id_plantilla        VARCHAR(30) NOT NULL,
    activa              BOOLEAN,
    fecha               DATE,
    PeriodicidadDePago  VARCHAR(20),
    tipoNomina          VARCHAR(20),
    grupal              BOOLEAN,
    comentarios         VARCHAR(100),
    autor               VARCHAR(20),
    PRIMARY KEY (id_plantilla)
);
