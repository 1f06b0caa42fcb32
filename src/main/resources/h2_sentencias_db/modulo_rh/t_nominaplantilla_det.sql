CREATE TABLE IF NOT EXISTS dbrh_nomina.t_nominaplantilla_det (
    id                INT NOT NULL AUTO_INCREMENT,
    id_cab            VARCHAR(30),
    id_concepto       VARCHAR(5),
    id_sat            VARCHAR(5),
    concepto          VARCHAR(150),
    cantidad          VARCHAR(70),
    percep_grav       VARCHAR(70),
    percep_exen       VARCHAR(70),
    deduccion         VARCHAR(70),
    comen_partida     VARCHAR(100),
    jsonAdic_partida  VARCHAR(200),
    PRIMARY KEY (id)
)
