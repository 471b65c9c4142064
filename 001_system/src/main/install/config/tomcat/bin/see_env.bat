@echo off
rem Environment of the TomEE server; the configuration wizard writes these values.
set FIPER_HOME=
set DERBY_INSTALL_DIR=
set DATABASE=
