#!/usr/bin/env bash
# Crea la base de un tenant MySQL/MariaDB (el programa no la crea): los schemas, las tablas del kit H2
# (src/main/resources/h2_sentencias_db/, en el orden de pg_sentencias_db/orden.txt; las que no tienen archivo H2 no), sus indices, los valores
# iniciales (pg_sentencias_db/valores_iniciales.sql, SQL comun) y la version actual (la de AppPrincipal).
# Uso: crear_tenant_mysql.sh <host> <puerto> <usuario> <password>
# Si el servidor ya tiene la version (dbit_config.t_config_sys3, K_SYS_Maines_Version) no hace nada.
set -euo pipefail
cd "$(dirname "$0")/../../.."
sql() { mysql --protocol=tcp -h "$1" -P "$2" -u "$3" -p"$4" -N "${@:5}"; }
if [ -n "$(sql "$@" -e "SELECT valor_double_1 FROM dbit_config.t_config_sys3 WHERE variable = 'K_SYS_Maines_Version'" 2>/dev/null)" ]; then
  echo "El servidor $1:$2 ya tiene su base de tenant"; exit 0
fi
version=$(grep -o 'K_Maines_Version = (double) [0-9.]*' src/main/java/A_Inicio/AppPrincipal.java | grep -o '[0-9.]*$')
res=src/main/resources
{
  echo "SET SESSION character_set_server = latin1;"   # schemas latin1 como las tablas de los pasos MySQL: cabe t_polizas_cab (2 x VARCHAR(8000))
  grep -v '^#' $res/pg_sentencias_db/orden.txt | grep -v '^collation_ci.sql$' | while read -r f; do
    [ -z "$f" ] && continue
    if [ -f "$res/h2_sentencias_db/$f" ]; then cat "$res/h2_sentencias_db/$f"; echo ';'
    elif [[ "$f" != */* ]]; then cat "$res/pg_sentencias_db/$f"; fi   # schemas y valores iniciales; una tabla sin archivo H2 no va
  done
  echo "CREATE INDEX IF NOT EXISTS idx_productos_indice ON dbmm_regmaestro.t_productos (IndiceNumerico);"
  echo "CREATE INDEX IF NOT EXISTS idx_productos_descrip ON dbmm_regmaestro.t_productos (Descrip_Producto);"
  echo "CREATE INDEX IF NOT EXISTS idx_clientes_rol ON dbcat_catalogos.t_ctes_y_provee (Rol);"
  echo "CREATE INDEX IF NOT EXISTS idx_facturas_fecha ON dbsd_ventas.t_facturas_cab (fecha);"
  echo "INSERT INTO dbit_config.t_config_sys3 (variable, valor_double_1, valor_date_1) VALUES ('K_SYS_Maines_Version', $version, CURRENT_DATE);"
} | sql "$@" --force   # como en H2, una sentencia que falla se informa y las demas siguen
echo "Base de tenant creada en $1:$2, version $version"
