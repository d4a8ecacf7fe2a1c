#!/usr/bin/env bash
# Starts the app: the server replacement from stubs/ on port 8090 (Constans.BASE_URL), then the launcher activity
# under Robolectric (src/test/java/.../AppLaunch.java), which prints the screen it reaches.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" server.ComicServer 8090 &
trap 'kill $!' EXIT
sleep 2
mvn -B surefire:test -Dtest=AppLaunch 2>/dev/null | grep -E "^(Screen reached|Visible texts)|Tests run:|FAIL"
