/*
 * Shared base for the Azure AD providers: each subclass names its sign-in mode through
 * getAuthType, saving and loading go through the plain user and password helper, and
 * setAuthentication puts a mode into the driver properties of a connection being built.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseConnectionConfig
import com.intellij.database.dataSource.DatabaseConnectionInterceptor
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider

/**
 * Base of the Azure AD providers. The user and password are kept as for Kerberos, and the Azure
 * mode is set when a connection is made.
 */
abstract class MsAzureAuthProviderBase : DatabaseAuthProvider {
  abstract fun getAuthType(): MsAzureAuthType

  override fun loadAuthConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any?
    = DatabaseCredentialsAuthProvider.loadCredentialsConfig(point, credentials, external)

  override fun saveAuthConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: Any?, external: Boolean) {
    // Data that is not UserPassCredentials reaches the helper as null instead of failing the cast.
    DatabaseCredentialsAuthProvider.saveCredentialsConfig(config, credentials, data as? DatabaseCredentialsAuthProvider.UserPassCredentials, external)
  }

  protected fun setAuthentication(proto: DatabaseConnectionInterceptor.ProtoConnection, type: MsAzureAuthType) {
    // Replaces any earlier authentication entry; AD_PASSWORD, for example, puts
    // ActiveDirectoryPassword under this key.
    proto.connectionProperties["authentication"] = type.value
  }
}
