CREATE TABLE IF NOT EXISTS dbit_regmaestro.t_users (
    usuario            VARCHAR(30) NOT NULL,
    password           VARCHAR(130),
    PerfilUser         VARCHAR(40),
    No_Empleado        INT,
    Nombre_Empleado    VARCHAR(50),
    Apellidos_Empleado VARCHAR(50),
    email              VARCHAR(45),
    sucursales         VARCHAR(45),
    maines_movil       BOOLEAN,
    botones_json       VARCHAR(1800),
    PRIMARY KEY (usuario)
);
