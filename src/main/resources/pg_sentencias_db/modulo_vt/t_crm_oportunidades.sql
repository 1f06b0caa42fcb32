CREATE TABLE IF NOT EXISTS dbsd_ventas.t_crm_oportunidades (
    folio          INT NOT NULL,
    fecha          DATE,
    id_cliente     BIGINT,
    cliente_nombre VARCHAR(200),
    descripcion    VARCHAR(500),
    etapa          VARCHAR(30),
    monto          DECIMAL(16,2),
    fecha_cierre   DATE,
    id_vendedor    INT,
    estatus        VARCHAR(15),
    PRIMARY KEY (folio)
);
