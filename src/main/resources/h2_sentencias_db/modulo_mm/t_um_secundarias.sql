CREATE TABLE IF NOT EXISTS dbmm_regmaestro.t_um_secundarias (
    id_tabla            INT NOT NULL AUTO_INCREMENT,
    nombre_tabla        VARCHAR(30),
    UM_Principal        VARCHAR(20),
    Json_UM_Secundarias VARCHAR(1000) DEFAULT '',
    Autor               VARCHAR(15),
    PRIMARY KEY (id_tabla)
)
