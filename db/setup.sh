#!/bin/sh
# Installs PostgreSQL if it is missing, starts it on localhost:5432 and creates the role and the
# database obrivik anew from db/obrivik.sql.
set -e
cd "$(dirname "$0")"
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main
pg_ctlcluster "$version" main start >/dev/null 2>&1 || pg_ctlcluster "$version" main status >/dev/null
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<SQL
drop database if exists obrivik with (force);
drop role if exists obrivik;
create role obrivik login password 'CHANGE_ME';
create database obrivik owner obrivik;
SQL
PGPASSWORD=CHANGE_ME psql -q -v ON_ERROR_STOP=1 -h localhost -U obrivik -d obrivik -f obrivik.sql
echo "database obrivik is ready"
