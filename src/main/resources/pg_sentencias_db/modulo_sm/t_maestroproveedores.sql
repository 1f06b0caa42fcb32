CREATE TABLE IF NOT EXISTS dbsm_regmaestro.t_maestroproveedores (
    Clave_Proveedor BIGINT NOT NULL,
    Nombre VARCHAR(200),
    Nombre_Comercial VARCHAR(200),
    RFC VARCHAR(15),
    Direccion VARCHAR(300),
    Telefono VARCHAR(30),
    Email VARCHAR(100),
    Contacto VARCHAR(100),
    Dias_Credito INT,
    Comentarios VARCHAR(300),
    PRIMARY KEY (Clave_Proveedor)
);
