CREATE TABLE IF NOT EXISTS dbsd_ventas.t_repositoriodatos (
    Id_campo    VARCHAR(40) NOT NULL,
    txt_campo   VARCHAR(255),
    txt_grande  TEXT,
    blob_campo  BYTEA,
    blob_campo2 BYTEA,
    password    VARCHAR(100),
    PRIMARY KEY (Id_campo)
);
