CREATE TABLE IF NOT EXISTS dbfi_finanzas.t_layoutpagonomina (
    folio INT NOT NULL,
    fecha DATE,
    id_cuenta VARCHAR(20),
    banco VARCHAR(20),
    nomina VARCHAR(30),
    monto_total DECIMAL(16,6),
    estatus VARCHAR(25),
    comentarios VARCHAR(300),
    autor VARCHAR(40),
    PRIMARY KEY (folio)
);
