CREATE TABLE IF NOT EXISTS dblg_operaciones.t_traslados_det (
    id                  INT NOT NULL AUTO_INCREMENT,
    id_folio_cab        INT NOT NULL DEFAULT 0,
    serie_folios        VARCHAR(10),
    id_producto         VARCHAR(20),
    producto_nombre     VARCHAR(300),
    unidad_medida       VARCHAR(10),
    contenedores        DOUBLE,
    cantidad            DOUBLE,
    peso                DOUBLE,
    peligroso           BOOLEAN,
    lote                VARCHAR(4000),
    comentarios_renglon VARCHAR(100),
    sat_claveProducto   VARCHAR(9),
    sat_claveUM         VARCHAR(4),
    kit_padre           VARCHAR(20),
    json_adic_det       VARCHAR(1000),
    PRIMARY KEY (id)
)
