#!/usr/bin/env bash
# Starts PostgreSQL 15 and the Parse Server of config.json on 127.0.0.1:1337, each only when it
# is not answering; a Parse Server started here writes its pid to parse-server.pid.
set -euo pipefail
cd "$(dirname "$0")"

if ! pg_isready -q -h 127.0.0.1 -p 5432; then
    pg_ctlcluster 15 main start
    for i in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
fi
psql_as_postgres() { su postgres -c "psql -qtA -c \"$1\""; }
[ "$(psql_as_postgres "SELECT 1 FROM pg_roles WHERE rolname='sharepa'")" = 1 ] ||
    psql_as_postgres "CREATE ROLE sharepa LOGIN PASSWORD 'sharepa'"
[ "$(psql_as_postgres "SELECT 1 FROM pg_database WHERE datname='sharepa'")" = 1 ] ||
    psql_as_postgres "CREATE DATABASE sharepa OWNER sharepa"

if ! curl -sf http://127.0.0.1:1337/parse/health > /dev/null; then
    nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
    echo $! > parse-server.pid
    for i in $(seq 60); do
        curl -sf http://127.0.0.1:1337/parse/health > /dev/null && break
        sleep 1
    done
    curl -sf http://127.0.0.1:1337/parse/health > /dev/null || { cat parse-server.log; exit 1; }
fi
echo "Parse Server answers on http://127.0.0.1:1337/parse"
