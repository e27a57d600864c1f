#!/usr/bin/env bash
# 由 src/main/db/tnb18.sql 重新生成随应用发布的初始库 src/main/res/raw/tnb18.db（R.raw.tnb18）。需要 sqlite3。
set -e
cd "$(dirname "$0")/.."
out=src/main/res/raw/tnb18.db
rm -f "$out"
{ echo 'PRAGMA page_size=1024;'; cat src/main/db/tnb18.sql; } | sqlite3 -bail "$out"
[ "$(sqlite3 "$out" 'PRAGMA integrity_check;')" = ok ]
