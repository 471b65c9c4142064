#!/bin/sh
# Environment of the TomEE server; the configuration wizard writes these values.
FIPER_HOME=
DERBY_INSTALL_DIR=
DATABASE=
export FIPER_HOME DERBY_INSTALL_DIR DATABASE
