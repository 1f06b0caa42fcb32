CREATE TABLE IF NOT EXISTS dbit_config.t_seriesdoctos (
    docto     VARCHAR(20) NOT NULL,
    serie     VARCHAR(10) NOT NULL,
    sub_docto VARCHAR(20),
    PRIMARY KEY (docto, serie)
);
