CREATE TABLE IF NOT EXISTS dbit_regmaestro.t_perfilusers_web (
    perfil_user   VARCHAR(20) NOT NULL,
    descripcion   VARCHAR(70),
    permisos_json TEXT,
    PRIMARY KEY (perfil_user)
);
