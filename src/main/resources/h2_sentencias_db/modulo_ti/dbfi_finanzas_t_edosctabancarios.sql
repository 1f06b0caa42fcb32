CREATE TABLE IF NOT EXISTS dbfi_finanzas.t_edosctabancarios (
    cuenta_bancaria   VARCHAR(30) NOT NULL,
    numero_mov        INT DEFAULT NULL,
    fecha_mov         DATE NOT NULL,
    hora_mov          TIME DEFAULT NULL,
    deposito          DECIMAL(16,6) NOT NULL DEFAULT 0,
    retiro            DECIMAL(16,6) NOT NULL DEFAULT 0,
    moneda            VARCHAR(4) NOT NULL DEFAULT 'MXN',
    cheque            INT DEFAULT NULL,
    poliza_conciliada VARCHAR(20) NOT NULL DEFAULT '',
    comentarios       VARCHAR(100) NOT NULL DEFAULT '',
    coment_banco      VARCHAR(100) NOT NULL DEFAULT '',
    main_index        INT NOT NULL AUTO_INCREMENT,
    PRIMARY KEY (main_index)
)
