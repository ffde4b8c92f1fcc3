#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it where it is stopped,
# and creates the database (default: diy) with its user diy/diy, schema and seed data.
# An existing database is kept, unless --reset is given: then it is dropped and loaded anew.
# Usage: bash init-db.sh [database] [--reset]
set -euo pipefail
db=diy reset=0
for arg in "$@"; do
  if [ "$arg" = --reset ]; then reset=1; else db=$arg; fi
done
here=$(cd "$(dirname "$0")" && pwd)

if [ ! -x /usr/sbin/mariadbd ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin -uroot ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  for _ in $(seq 60); do
    mariadb-admin -uroot ping >/dev/null 2>&1 && break
    sleep 1
  done
fi

if [ "$reset" = 1 ]; then
  mariadb -uroot -e "DROP DATABASE IF EXISTS \`$db\`"
fi
mariadb -uroot <<SQL
CREATE USER IF NOT EXISTS 'diy'@'localhost' IDENTIFIED BY 'diy';
CREATE USER IF NOT EXISTS 'diy'@'127.0.0.1' IDENTIFIED BY 'diy';
GRANT ALL ON \`$db\`.* TO 'diy'@'localhost';
GRANT ALL ON \`$db\`.* TO 'diy'@'127.0.0.1';
SQL
if [ -z "$(mariadb -uroot -N -e "SHOW DATABASES LIKE '$db'")" ]; then
  mariadb -uroot -e "CREATE DATABASE \`$db\` DEFAULT CHARACTER SET utf8mb4"
  mariadb -uroot "$db" < "$here/schema.sql"
  echo "database $db created"
else
  echo "database $db kept"
fi
