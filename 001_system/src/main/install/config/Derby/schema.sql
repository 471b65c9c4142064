-- The Isight database of the Derby network server, with the SQL functions of 002_db's
-- DerbyCustomFunctions. The configuration wizard rewrites the connect line with the database's
-- folder, so its semicolon stands on the line after it.
connect 'jdbc:derby:Isight;create=true'
;
CREATE FUNCTION getPID() RETURNS INTEGER
    LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL
    EXTERNAL NAME 'com.elranex.system.sdk.common.db.DerbyCustomFunctions.getPID';
CREATE FUNCTION getActiveConnectionCount() RETURNS INTEGER
    LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL
    EXTERNAL NAME 'com.elranex.system.sdk.common.db.DerbyCustomFunctions.getActiveConnectionCount';
disconnect;
exit;
