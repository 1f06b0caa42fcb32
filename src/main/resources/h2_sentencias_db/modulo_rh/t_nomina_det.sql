CREATE TABLE IF NOT EXISTS dbrh_nomina.t_nomina_det (
    id               INT NOT NULL AUTO_INCREMENT,
    id_folio_cab     INT NOT NULL DEFAULT 0,
    serie            VARCHAR(10),
    id_concepto      VARCHAR(5),
    id_sat           VARCHAR(5),
    concepto         VARCHAR(200),
    cantidad         DECIMAL(12,6),
    percep_grav      DECIMAL(12,6),
    percep_exen      DECIMAL(12,6),
    deduccion        DECIMAL(12,6),
    comen_partida    VARCHAR(100),
    xmlAdic_partida  VARCHAR(200),
    pension_idBenef  VARCHAR(7),
    PRIMARY KEY (id)
)
