CREATE TABLE IF NOT EXISTS dbsd_regmaestro.t_variosvtas (
    id_var     VARCHAR(20) NOT NULL,
    nombre_var VARCHAR(45),
    PRIMARY KEY (id_var)
);
