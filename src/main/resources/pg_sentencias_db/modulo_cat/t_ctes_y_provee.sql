CREATE TABLE IF NOT EXISTS dbcat_catalogos.t_ctes_y_provee (
    id                BIGINT NOT NULL,
    Nombre            VARCHAR(200),
    Nombre_Comercial  VARCHAR(200),
    RFC               VARCHAR(15),
    Rol               VARCHAR(5),
    estatus_activo    BOOLEAN DEFAULT TRUE,
    Sujeto_de_Credito BOOLEAN,
    PRIMARY KEY (id)
);
CREATE INDEX IF NOT EXISTS idx_clientes_rol ON dbcat_catalogos.t_ctes_y_provee (Rol);
