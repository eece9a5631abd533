#!/usr/bin/env bash
# Installs what the build, the tests and the backend need: Debian's aapt, the framework resources
# it compiles against, PostgreSQL and curl, then the backend's npm packages. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v aapt > /dev/null || ! command -v pg_ctlcluster > /dev/null || ! command -v curl > /dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res postgresql curl
fi
[ -x server/node_modules/.bin/parse-server ] || (cd server && npm ci --no-audit --no-fund)
