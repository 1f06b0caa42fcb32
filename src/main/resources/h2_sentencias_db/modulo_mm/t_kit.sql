CREATE TABLE IF NOT EXISTS dbmm_regmaestro.t_kit (
    id             INT NOT NULL AUTO_INCREMENT,
    id_kit         VARCHAR(20) NOT NULL,
    pos            SMALLINT NOT NULL DEFAULT 0,
    producto_clave VARCHAR(20) NOT NULL,
    cantidad       DECIMAL(16,6) NOT NULL DEFAULT 1,
    costo_fijo     DECIMAL(16,6),
    PRIMARY KEY (id),
    CONSTRAINT uk_kit_producto UNIQUE (id_kit, producto_clave),
    CONSTRAINT fk_kits_kit FOREIGN KEY (id_kit) REFERENCES dbmm_regmaestro.t_productos (Clave_Producto),
    CONSTRAINT fk_kits_producto FOREIGN KEY (producto_clave) REFERENCES dbmm_regmaestro.t_productos (Clave_Producto)
)
