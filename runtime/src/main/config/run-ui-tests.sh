#!/bin/bash
# run-ui-tests.sh ECLIPSE_DIR [test classes, comma separated]
# Runs the de.vw.exam.client.application.core.tests.app application (workbench + JUnit) with a fresh configuration area and workspace.
# Uses $DISPLAY if set, else xvfb-run (Debian package xvfb). Exit code = test result (0 = all passed);
# a run that still hangs after 45 minutes is ended.
set -u
E=$(cd "$1" && pwd); TESTS=${2:-}
TMP=$(mktemp -d /tmp/ui-tests.XXXXXX)
mkdir -p "$TMP/configuration" && cp "$E/configuration/config.ini" "$TMP/configuration/"
ARGS=(-configuration "$TMP/configuration" -data "$TMP/workspace" -nosplash -application de.vw.exam.client.application.core.tests.app)
[ -n "$TESTS" ] && ARGS+=(-tests "$TESTS")
if [ -n "${DISPLAY:-}" ]; then
  timeout -k 10 2700 "$E/eclipse.sh" "${ARGS[@]}"; rc=$?
else
  xvfb-run -a -s "-screen 0 1600x1000x24" timeout -k 10 2700 "$E/eclipse.sh" "${ARGS[@]}"; rc=$?
fi
if [ -s "$TMP/workspace/.metadata/.log" ] && grep -q '^!ENTRY .* [24] ' "$TMP/workspace/.metadata/.log"; then
  echo "[ui-tests] warnings/errors in $TMP/workspace/.metadata/.log:"; grep -A2 '^!ENTRY .* [24] ' "$TMP/workspace/.metadata/.log" | head -40
fi
echo "[ui-tests] exit code $rc (workspace/log kept in $TMP)"
exit $rc
