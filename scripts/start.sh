#!/usr/bin/env bash
# The start (README): Maven builds the app and writes out the start's java command line; java then
# runs it on this shell's own input, so every command reaches the app and the end of input ends it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile exec:exec -Dexec.executable=echo -Dexec.outputFile=target/start.args < /dev/null
read -ra args < target/start.args
exec java "${args[@]}"
