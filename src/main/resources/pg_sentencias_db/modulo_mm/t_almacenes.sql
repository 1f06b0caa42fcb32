CREATE TABLE IF NOT EXISTS dbmm_regmaestro.t_almacenes (
    Clave_Almacen   VARCHAR(30) NOT NULL,
    Descrip_Almacen VARCHAR(80),
    Almacen_Activo  BOOLEAN,
    Sucursal        VARCHAR(6),
    comentarios     VARCHAR(100),
    PRIMARY KEY (Clave_Almacen)
);
