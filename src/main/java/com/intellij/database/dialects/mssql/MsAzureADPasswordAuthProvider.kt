/*
 * Provides Azure Active Directory user-and-password sign-in for SQL Server connections. It mirrors
 * the interactive AD provider: the same driver checks decide applicability, and the same connect
 * sequence applies initial credentials and then sets the type. It differs in three ways: it asks
 * for both a user name and a password, it reports AD_PASSWORD as its type, and it has its own ID.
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

class MsAzureADPasswordAuthProvider : MsAzureAuthProviderBase() {
  override fun getId(): String = ID

  override fun getDisplayName(): String = DatabaseBundle.message("azure.active.directory.password")

  override fun getApplicability(point: DatabaseConnectionPoint, level: ApplicabilityLevel): ApplicabilityLevel.Result {
    val driver = point.databaseDriver
    return when {
      // This is the same driver test as the interactive provider, so both AD providers are offered
      // for exactly the same drivers.
      MsUtils.isMs(driver) || MsUtils.isJbMsDriver(driver) -> ApplicabilityLevel.Result.APPLICABLE.clamp(level)
      else -> ApplicabilityLevel.Result.NOT_APPLICABLE
    }
  }

  /**
   * This value is what interceptConnection hands to setAuthentication.
   */
  override fun getAuthType(): MsAzureAuthType = MsAzureAuthType.AD_PASSWORD

  override fun configureWidget(builder: AuthWidgetBuilder, project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig) {
    builder.addUserField()
    // The password is collected here because this type signs in with a name and password rather
    // than interactively.
    builder.addPasswordField()
  }

  override suspend fun interceptConnection(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean): Boolean {
    // First the initial credentials are applied, and then the AD_PASSWORD type is set. The result
    // is true even when silent is true.
    DatabaseCredentialsAuthProvider.applyInitialCredentials(proto, silent)
    setAuthentication(proto, getAuthType())
    return true
  }

  companion object {
    /**
     * Returned by getId as this provider's identifier.
     */
    const val ID: String = "ms-azure-active-directory-pw"
  }

}
