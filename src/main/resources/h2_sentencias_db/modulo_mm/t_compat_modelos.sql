CREATE TABLE IF NOT EXISTS dbmm_regmaestro.t_compat_modelos (
    id_compat_modelo INT NOT NULL AUTO_INCREMENT,
    tipo             VARCHAR(30) NOT NULL,
    marca            VARCHAR(50) NOT NULL,
    modelo           VARCHAR(80) NOT NULL,
    version_modelo   VARCHAR(80) NOT NULL DEFAULT '',
    activo           INT NOT NULL DEFAULT 1,
    PRIMARY KEY (id_compat_modelo)
)
