#!/usr/bin/env bash
# Starts the app: MainActivity under Robolectric, pointed at the replacement server
# (stubs/server.py, started on a free port by the test), and saves its first page to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test -Dtest=MainActivityTest -Dsurefire.failIfNoSpecifiedTests=false
echo "saved $(pwd)/target/screen.png"
