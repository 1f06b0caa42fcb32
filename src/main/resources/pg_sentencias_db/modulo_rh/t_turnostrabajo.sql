CREATE TABLE IF NOT EXISTS dbrh_regmaestro.t_turnostrabajo (
    clave_turno    VARCHAR(40) NOT NULL,
    descripcion    VARCHAR(70) NOT NULL,
    horarios_json  VARCHAR(4000) NOT NULL,
    PRIMARY KEY (clave_turno)
);
