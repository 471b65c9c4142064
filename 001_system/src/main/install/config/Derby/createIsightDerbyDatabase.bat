@echo off
rem Creates the Isight Derby database: runs Derby's ij on schema.sql, found beside this script, with
rem the Derby jars of FIPER_HOME. The configuration wizard writes the three values below.
set FIPER_HOME=
set DERBY_INSTALL_DIR=
set DATABASE=
set DERBY_LIB=%FIPER_HOME%\reffiles\SMAFIPderby\lib
cd /d "%~dp0"
java -cp "%DERBY_LIB%\derbytools.jar;%DERBY_LIB%\derby.jar;%DERBY_LIB%\derbyshared.jar" org.apache.derby.tools.ij schema.sql
