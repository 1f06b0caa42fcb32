CREATE TABLE IF NOT EXISTS dbfi_finanzas.t_movscaja_det (
    id INT NOT NULL AUTO_INCREMENT,
    id_folio_cab BIGINT NOT NULL,
    id_mov VARCHAR(10),
    descripcion VARCHAR(250),
    caja VARCHAR(10),
    sucursal VARCHAR(10),
    ingreso DECIMAL(16,6),
    egreso DECIMAL(16,6),
    comentarios VARCHAR(250),
    id_solicitante INT,
    solicitante VARCHAR(45),
    ceco INT,
    pro_fi INT,
    PRIMARY KEY (id),
    FOREIGN KEY (id_folio_cab) REFERENCES dbfi_finanzas.t_movscaja_cab (folio)
)
