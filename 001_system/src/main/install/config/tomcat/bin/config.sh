#!/bin/sh
# Starts the TomEE configuration wizard on this install. FIPER_HOME is the folder beside config
# that holds code/java/lib.
ROOT=$(cd "$(dirname "$0")/../../.." && pwd)
for dir in "$ROOT"/*/; do
    if [ -d "$dir/code/java/lib" ]; then
        FIPER_HOME=$(cd "$dir" && pwd)
    fi
done
exec java -cp "$FIPER_HOME/code/java/lib/*" com.elranex.system.config.tomee.TomEEConfigMain "$FIPER_HOME" standalone
