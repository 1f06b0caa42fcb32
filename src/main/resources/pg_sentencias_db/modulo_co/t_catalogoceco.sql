CREATE TABLE IF NOT EXISTS dbco_regmaestro.t_catalogoceco (
    CeCo            BIGINT NOT NULL DEFAULT 0,
    Descrip_CeCo    VARCHAR(100) DEFAULT NULL,
    Afectable       BOOLEAN DEFAULT NULL,
    Activo          BOOLEAN NOT NULL DEFAULT TRUE,
    Clase           VARCHAR(3) DEFAULT NULL,
    Main_Index      INTEGER DEFAULT NULL,
    Clave_Evento    BIGINT DEFAULT NULL,
    Descrip_Evento  VARCHAR(70) DEFAULT NULL,
    PRIMARY KEY (CeCo)
);
