CREATE TABLE IF NOT EXISTS dbsd_regmaestro.t_impuestosgrupos (
    id_grupo       VARCHAR(10) NOT NULL,
    IVA            DOUBLE PRECISION,
    IVA_tipoFactor VARCHAR(7),
    IEPS           DOUBLE PRECISION,
    Ret_IVA        DOUBLE PRECISION,
    Ret_ISR        DOUBLE PRECISION,
    PRIMARY KEY (id_grupo)
);
