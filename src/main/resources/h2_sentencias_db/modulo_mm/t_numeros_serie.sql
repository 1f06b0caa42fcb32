CREATE TABLE IF NOT EXISTS dbmm_movsinventario.t_numeros_serie (
    no_de_serie VARCHAR(100) NOT NULL,
    estatus     VARCHAR(15) NOT NULL DEFAULT 'BORRADOR',
    id_producto VARCHAR(50) NOT NULL,
    producto    VARCHAR(150),
    almacen     VARCHAR(30),
    fecha       DATE,
    hora        TIME,
    autor       VARCHAR(30),
    Main_Index  BIGINT NOT NULL AUTO_INCREMENT,
    PRIMARY KEY (Main_Index),
    CONSTRAINT uk_producto_serie UNIQUE (id_producto, no_de_serie)
)
