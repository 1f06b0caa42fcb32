CREATE TABLE IF NOT EXISTS dbpr_produccion.t_recetaproduc_cab (
    folio          INT NOT NULL AUTO_INCREMENT,
    nombre_receta  VARCHAR(45),
    Fecha_Creacion DATE,
    Estatus_Activo BOOLEAN,
    almacen        VARCHAR(30),
    ceprod         VARCHAR(20),
    coment_cab     VARCHAR(4000),
    autor          VARCHAR(30),
    proyectoFI     INT,
    PRIMARY KEY (folio)
)
