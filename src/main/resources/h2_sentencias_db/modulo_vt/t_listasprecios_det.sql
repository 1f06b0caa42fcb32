CREATE TABLE IF NOT EXISTS dbsd_regmaestro.t_listasprecios_det (
    id_AI        INT NOT NULL AUTO_INCREMENT,
    id_lista_det VARCHAR(20),
    id_producto  VARCHAR(20),
    PRIMARY KEY (id_AI),
    CONSTRAINT fkIdLista FOREIGN KEY (id_lista_det) REFERENCES dbsd_regmaestro.t_listasprecios_cab (id_lista)
)
