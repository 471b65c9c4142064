#!/bin/sh
# Creates the Isight Derby database: runs Derby's ij on schema.sql, found beside this script, with
# the Derby jars of FIPER_HOME. The configuration wizard writes the three values below; they are
# read from this file, as a path may hold spaces.
: <<'VALUES'
FIPER_HOME=
DERBY_INSTALL_DIR=
DATABASE=
VALUES
DERBY_LIB="$(sed -n 's/^FIPER_HOME=//p' "$0")/reffiles/SMAFIPderby/lib"
cd "$(dirname "$0")" || exit 1
exec java -cp "$DERBY_LIB/derbytools.jar:$DERBY_LIB/derby.jar:$DERBY_LIB/derbyshared.jar" org.apache.derby.tools.ij schema.sql
