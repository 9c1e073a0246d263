#!/usr/bin/env bash
# Builds the plug-in and the host stand-in, then starts the launcher, which does the host's part:
#   ./run.sh [--ui] <package type id> <package name> <source folder>
set -e
root=$(cd "$(dirname "$0")" && pwd)
mvn -B -q -f "$root/pom.xml" package dependency:build-classpath -DskipTests -Dmdep.outputFile=target/classpath.txt
module="$root/fr.ac6.platform.distutils"
exec java -cp "$module/target/classes:$(cat "$module/target/classpath.txt")" fr.ac6.platform.launcher.Launcher "$@"
