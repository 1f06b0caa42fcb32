CREATE TABLE IF NOT EXISTS dbit_config.t_config_sys3 (
    variable        VARCHAR(100) NOT NULL DEFAULT ' ',
    modulo          VARCHAR(5),
    MegaGrupo       VARCHAR(45),
    Grupo           VARCHAR(45),
    SubGrupo        VARCHAR(45),
    valor_int_1     INT,
    valor_string_1  VARCHAR(100),
    valor_double_1  DOUBLE PRECISION,
    valor_boolean_1 BOOLEAN,
    valor_date_1    DATE,
    valor_string_2  VARCHAR(10000),
    valor_int_2     INT,
    valor_boolean_2 BOOLEAN,
    valor_double_2  DOUBLE PRECISION,
    valor_string_3  VARCHAR(45),
    valor_string_4  VARCHAR(200),
    PRIMARY KEY (variable)
);
