/*
 * Provides Kerberos authentication for SQL Server–like databases. It does not extend the Azure
 * base class, so it stores and loads its settings through DatabaseCredentialsAuthProvider's
 * user/password config helpers. Both the settings form and the connect step branch on
 * MsUtils.isJTds. A jTDS data source shows no credential fields and gets the USEKERBEROS property.
 * Any other source shows user and password fields and gets integratedSecurity with the
 * JavaKerberos scheme. After setting these properties, the connect step applies the initial
 * credentials.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.openapi.project.Project
import com.intellij.util.ObjectUtils

class MsKerberosAuthProvider : DatabaseAuthProvider {
  override fun getId(): String = ID

  override fun getDisplayName(): String = DatabaseBundle.message("kerberos")

  override fun getApplicability(point: DatabaseConnectionPoint, level: ApplicabilityLevel): ApplicabilityLevel.Result = when {
    // Unlike the Azure providers, this test checks the DBMS family rather than the driver. It also
    // rejects the driver that isJbMsDriver accepts, so that driver never gets this provider.
    point.dbms.`in`(Dbms.MSSQL_LIKE) && !MsUtils.isJbMsDriver(point.databaseDriver) -> ApplicabilityLevel.Result.APPLICABLE.clamp(level)
    else -> ApplicabilityLevel.Result.NOT_APPLICABLE
  }

  override fun loadAuthConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any? 
    = DatabaseCredentialsAuthProvider.loadCredentialsConfig(point, credentials, external)

  override fun saveAuthConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: Any?, external: Boolean) {
    // tryCast yields null when data is not a UserPassCredentials. Data of any other type is
    // therefore saved as null credentials rather than causing a cast failure.
    DatabaseCredentialsAuthProvider.saveCredentialsConfig(config, credentials, ObjectUtils.tryCast(data, DatabaseCredentialsAuthProvider.UserPassCredentials::class.java), external)
  }

  override fun configureWidget(builder: AuthWidgetBuilder, project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig) {
    // The cast requires the config's data source to be a DatabaseConnectionPoint. For a jTDS
    // source the form stays empty. For any other source it gets both user and password fields.
    if (!MsUtils.isJTds(config.dataSource as DatabaseConnectionPoint)) {
      builder.addUserField()
      builder.addPasswordField()
    }
  }

  override suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean {
    // The property names depend on the driver. jTDS reads the USEKERBEROS flag, while other
    // drivers read integratedSecurity plus authenticationScheme.
    if (MsUtils.isJTds(proto.connectionPoint.dataSource as DatabaseConnectionPoint)) {
      proto.connectionProperties["USEKERBEROS"] = "true"
    } else {
      proto.connectionProperties["integratedSecurity"] = "true"
      proto.connectionProperties["authenticationScheme"] = "JavaKerberos"
    }
    // The Kerberos properties are already set when the initial credentials are applied. The method
    // returns true on both branches.
    DatabaseCredentialsAuthProvider.applyInitialCredentials(proto, silent)
    return true
  }

  companion object {
    /**
     * Returned by getId as this provider's identifier.
     */
    const val ID: String = "ms-kerberos"
  }
}
