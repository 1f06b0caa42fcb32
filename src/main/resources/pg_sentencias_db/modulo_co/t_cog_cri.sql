CREATE TABLE IF NOT EXISTS dbco_regmaestro.t_cog_cri (
    tipo_catalogo   VARCHAR(5) NOT NULL,
    codigo          VARCHAR(10) NOT NULL,
    descripcion     VARCHAR(150) NOT NULL,
    activo          BOOLEAN DEFAULT TRUE,
    fecha_creacion  DATE,
    hora_creacion   TIME,
    autor           VARCHAR(20),
    PRIMARY KEY (tipo_catalogo, codigo)
);
