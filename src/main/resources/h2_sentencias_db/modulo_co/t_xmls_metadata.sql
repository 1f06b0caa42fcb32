CREATE TABLE IF NOT EXISTS dbco_polizas.t_xmls_metadata (
    id                   INT NOT NULL AUTO_INCREMENT,
    uuid                 VARCHAR(36) NOT NULL,
    rfc_emisor           VARCHAR(13),
    rfc_receptor         VARCHAR(13),
    fecha_xml            TIMESTAMP NULL,
    total                DECIMAL(16,6),
    tipo_comprobante     VARCHAR(5),
    poliza               INT,
    fecha_contabilizado  TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    autor                VARCHAR(20),
    PRIMARY KEY (id),
    CONSTRAINT uk_uuid UNIQUE (uuid)
)
