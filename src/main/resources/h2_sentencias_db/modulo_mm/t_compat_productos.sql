CREATE TABLE IF NOT EXISTS dbmm_regmaestro.t_compat_productos (
    id_compat_producto BIGINT NOT NULL AUTO_INCREMENT,
    clave_producto     VARCHAR(20) NOT NULL,
    id_compat_modelo   INT NOT NULL,
    estado_version     VARCHAR(10) NOT NULL DEFAULT 'PENDIENTE',
    estado_anios       VARCHAR(10) NOT NULL DEFAULT 'PENDIENTE',
    anio_desde         INT DEFAULT NULL,
    anio_hasta         INT DEFAULT NULL,
    notas              VARCHAR(200) DEFAULT NULL,
    PRIMARY KEY (id_compat_producto)
)
