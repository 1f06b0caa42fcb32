CREATE TABLE IF NOT EXISTS dbsd_regmaestro.t_impuestosgrupos (
    id_grupo       VARCHAR(10) NOT NULL,
    IVA            DOUBLE,
    IVA_tipoFactor VARCHAR(7),
    IEPS           DOUBLE,
    Ret_IVA        DOUBLE,
    Ret_ISR        DOUBLE,
    PRIMARY KEY (id_grupo)
)
