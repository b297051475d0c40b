#!/bin/bash
# Installs MariaDB from Debian's packages when absent, starts it, loads the schema and creates the
# user of ApplicationConfig.properties. Run as root; a second run is harmless.
set -e
cd "$(dirname "$0")/.."
settings=src/main/resources/ApplicationConfig.properties
setting() { sed -n "s/^$1=//p" "$settings"; }

if ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start

mariadb < src/main/resources/sonardb.sql
mariadb <<SQL
CREATE USER IF NOT EXISTS '$(setting sonaruser)'@'%' IDENTIFIED BY '$(setting sonarpwd)';
GRANT ALL PRIVILEGES ON sonardb.* TO '$(setting sonaruser)'@'%';
SQL
