CREATE TABLE IF NOT EXISTS dbsd_ventas.t_membresias_cab (
    folio          INT NOT NULL,
    fecha          DATE,
    id_cliente     BIGINT,
    cliente_nombre VARCHAR(200),
    id_plan        VARCHAR(20),
    fecha_ini      DATE,
    fecha_fin      DATE,
    monto          DECIMAL(16,2),
    estatus        VARCHAR(15),
    PRIMARY KEY (folio)
);
