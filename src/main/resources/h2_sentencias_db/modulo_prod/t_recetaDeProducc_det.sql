CREATE TABLE IF NOT EXISTS dbpr_produccion.t_recetaproduc_det (
    id               INT NOT NULL AUTO_INCREMENT,
    id_folio_cab     INT NOT NULL DEFAULT 0,
    id_producto      VARCHAR(20),
    producto_nombre  VARCHAR(350),
    unidad_medida    VARCHAR(10),
    cantidad         DECIMAL(16,6),
    Costo_Unit       DECIMAL(16,6),
    Costo_Total      DECIMAL(16,6),
    Tipo_de_Producto VARCHAR(20),
    Tipo_Componente  VARCHAR(3),
    id_Familia       INT,
    familia_nombre   VARCHAR(50),
    id_recetaOrigen  INT NOT NULL DEFAULT 0,
    coment_par       VARCHAR(300),
    PRIMARY KEY (id)
)
