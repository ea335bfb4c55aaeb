#!/usr/bin/env bash
# ./build.sh test   builds and runs the tests;  ./build.sh start   starts the app under Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
  test)  mvn -B test ;;
  start) mvn -B -q test-compile exec:exec@start-app ;;
  *)     echo "usage: $0 test|start" >&2; exit 2 ;;
esac
