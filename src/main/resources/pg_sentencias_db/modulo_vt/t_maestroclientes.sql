CREATE TABLE IF NOT EXISTS dbsd_regmaestro.t_maestroclientes (
    Clave_Cliente       BIGINT NOT NULL,
    Nombre_Cliente      VARCHAR(200),
    Incoterm            VARCHAR(20),
    Cliente_Relacionado BIGINT,
    clas_procedencia    VARCHAR(20),
    clas_servicio       VARCHAR(20),
    clas_referencia     VARCHAR(20),
    Contacto2_Direccion VARCHAR(150),
    Contacto3_Direccion VARCHAR(150),
    fecha_creacion      DATE,
    PRIMARY KEY (Clave_Cliente)
);
