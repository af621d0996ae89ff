#!/usr/bin/env bash
# Starts MariaDB where it is not running, then creates the database, its user and the tables
# from src/main/resources (database.properties and schema.sql). Run it as root.
set -e
cd "$(dirname "$0")/src/main/resources"
prop() { grep "^$1=" database.properties | cut -d= -f2-; }
base=$(prop url); base=${base##*/}
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS $base;
CREATE USER IF NOT EXISTS '$(prop user)'@'localhost' IDENTIFIED BY '$(prop password)';
GRANT ALL PRIVILEGES ON $base.* TO '$(prop user)'@'localhost';
SQL
mariadb "$base" < schema.sql
