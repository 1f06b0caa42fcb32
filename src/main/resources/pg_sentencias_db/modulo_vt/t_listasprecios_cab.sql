CREATE TABLE IF NOT EXISTS dbsd_regmaestro.t_listasprecios_cab (
    id_lista            VARCHAR(20) NOT NULL,
    nombre_lista        VARCHAR(60),
    lista_base          VARCHAR(20),
    factor              DOUBLE PRECISION NOT NULL,
    Estatus             BOOLEAN,
    clase               VARCHAR(5),
    tipo_componentes    VARCHAR(20),
    calculo_ListaParcial VARCHAR(20),
    fecha_ini           DATE,
    fecha_fin           DATE,
    redondeo            VARCHAR(20),
    cliente_clave       VARCHAR(10),
    perfil_clientes     VARCHAR(20),
    sucursales          VARCHAR(100),
    PRIMARY KEY (id_lista)
);
