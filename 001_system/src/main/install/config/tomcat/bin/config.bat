@echo off
rem Starts the TomEE configuration wizard on this install. FIPER_HOME is the folder beside config
rem that holds code\java\lib.
for %%D in ("%~dp0..\..\..") do set ROOT=%%~fD
for /d %%D in ("%ROOT%\*") do if exist "%%D\code\java\lib" set FIPER_HOME=%%~fD
java -cp "%FIPER_HOME%\code\java\lib\*" com.elranex.system.config.tomee.TomEEConfigMain "%FIPER_HOME%" standalone
