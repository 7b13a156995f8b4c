/*
 * Provides an interactive Azure Active Directory sign-in for SQL Server connections. It is offered
 * for any driver that MsUtils.isMs or MsUtils.isJbMsDriver accepts, and its settings form asks
 * only for a user name. On connect it applies the stored initial credentials and then tags the
 * proto connection with the AD_INTERACTIVE type through the base class's setAuthentication.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.DatabaseBundle
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.openapi.project.Project

class MsAzureADInteractiveAuthProvider : MsAzureAuthProviderBase() {
  override fun getId(): String = ID

  override fun getDisplayName(): String = DatabaseBundle.message("azure.active.directory.interactive")

  override fun getApplicability(point: DatabaseConnectionPoint, level: ApplicabilityLevel): ApplicabilityLevel.Result {
    val driver = point.databaseDriver
    return when {
      // Either driver check is enough. The positive result goes through clamp with the caller's
      // requested level, and every other driver gets NOT_APPLICABLE.
      MsUtils.isMs(driver) || MsUtils.isJbMsDriver(driver) -> ApplicabilityLevel.Result.APPLICABLE.clamp(level)
      else -> ApplicabilityLevel.Result.NOT_APPLICABLE
    }
  }

  override fun getAuthType(): MsAzureAuthType = MsAzureAuthType.AD_INTERACTIVE

  override fun configureWidget(builder: AuthWidgetBuilder, project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig) {
    // No password field is added, unlike the AD password provider.
    builder.addUserField()
  }

  override suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean {
    // Initial credentials are applied before the authentication type is set. The method returns
    // true whatever silent is.
    DatabaseCredentialsAuthProvider.applyInitialCredentials(proto, silent)
    setAuthentication(proto, getAuthType())
    return true
  }

  companion object {
    /**
     * Returned by getId and distinct from the IDs of the AD password and Kerberos providers.
     */
    const val ID: String = "ms-azure-active-directory-interactive"
  }

}
