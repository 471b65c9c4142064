@echo off
rem Installs or uninstalls TomEE as the Windows service TomEE2023, with CATALINA_HOME's service
rem script: tomcat_install_service.bat install^|uninstall. The configuration wizard writes the paths.
set JAVA_HOME=
set CATALINA_BASE=
set CATALINA_HOME=
set FIPER_HOME=
set DERBY_INSTALL_PATH=
set CONFIG=
if /i "%1"=="uninstall" goto uninstall
call "%CATALINA_HOME%\bin\service.bat" install TomEE2023
rem TomEE starts after the Derby service when the install uses Derby.
sc config TomEE2023 depend= derby2023
goto end
:uninstall
call "%CATALINA_HOME%\bin\service.bat" remove TomEE2023
:end
