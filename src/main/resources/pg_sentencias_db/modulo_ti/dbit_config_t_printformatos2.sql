CREATE TABLE IF NOT EXISTS dbit_config.t_printformatos2 (
    Nombre_Formato VARCHAR(50) NOT NULL,
    Pos            SMALLINT,
    Record_Type    VARCHAR(7),
    Valor          TEXT,
    Coord_x        VARCHAR(10),
    Coord_y        VARCHAR(10),
    Formato        VARCHAR(100),
    ParteDelDocto  VARCHAR(20),
    Main_Index     INT,
    PRIMARY KEY (Nombre_Formato)
);
