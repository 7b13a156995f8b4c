/*
 * setAuthentication copies the chosen constant's value unchanged into the connection properties.
 */
package com.intellij.database.dialects.mssql

/**
 * Azure AD sign-in modes, each with the value of the driver's `authentication` property.
 */
enum class MsAzureAuthType(val value: String) {
  AD_INTERACTIVE("ActiveDirectoryInteractive"),
  AD_PASSWORD("ActiveDirectoryPassword"),
}
