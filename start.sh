#!/usr/bin/env bash
# Starts LunaTv under Robolectric (the Android host's stand-in, see StartApp) with the stand-in
# server, and plays the remote-control steps in the file given as $1; screenshots go to target/run.
set -euo pipefail
steps=${1:+$(realpath "$1")}
cd "$(dirname "$0")"
[ -s target/aar-classes.jar ] || { rm -rf target && mkdir -p target && : > target/aar-classes.jar; }
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ${steps:+-Dsteps="$steps"}
