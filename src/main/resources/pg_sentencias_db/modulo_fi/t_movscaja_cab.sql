CREATE TABLE IF NOT EXISTS dbfi_finanzas.t_movscaja_cab (
    folio BIGINT NOT NULL DEFAULT 0,
    fecha DATE NOT NULL,
    poliza VARCHAR(8) NOT NULL,
    moneda VARCHAR(4) NOT NULL,
    id_responsable BIGINT NOT NULL DEFAULT 0,
    responsable VARCHAR(120) NOT NULL,
    concepto_cab VARCHAR(120) NOT NULL,
    autor VARCHAR(20) NOT NULL,
    fecha_creacion DATE NOT NULL,
    hora_creacion TIME,
    doctoInt_origen VARCHAR(30),
    doctoInt_origen_no VARCHAR(80),
    origen_seq SMALLINT,
    PRIMARY KEY (folio),
    UNIQUE (doctoInt_origen, doctoInt_origen_no, origen_seq)
);
