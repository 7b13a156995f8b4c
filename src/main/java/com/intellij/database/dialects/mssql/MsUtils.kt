/*
 * Each check is an exact comparison of the driver id, so any other spelling or case gives false;
 * isJTds reads the driver from a connection point instead of taking one.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseDriver

/**
 * Tells the SQL Server drivers apart by their ids.
 */
object MsUtils {
  fun isMs(driver: DatabaseDriver): Boolean = driver.id == "sqlserver.ms"

  fun isJbMsDriver(driver: DatabaseDriver): Boolean = driver.id == "sqlserver.jb"

  fun isJTds(point: DatabaseConnectionPoint): Boolean = point.databaseDriver.id == "sqlserver.jtds"
}
