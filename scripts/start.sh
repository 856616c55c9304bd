#!/usr/bin/env bash
# Starts the replacement server and the app under Robolectric (its host here) as the first user of
# stubs/server/data.json, prints what the screen shows and saves it as target/screen.png.
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 \
  | grep -v -e '^Intent = ' -e '^\[Robolectric\]'
