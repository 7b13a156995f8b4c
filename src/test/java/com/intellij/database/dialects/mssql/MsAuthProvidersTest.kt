/*
 * Runs each provider as the host would: picks it from those offered for a dbms and driver, fills
 * its form with one user and password, connects, and compares the driver properties that result.
 * Filling comes first, as it is the only step that saves what was typed.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider.UserPassCredentials
import com.intellij.database.dataSource.DatabaseDriver
import example.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MsAuthProvidersTest {
  private fun point(dbms: Dbms, driver: String) = DatabaseConnectionPoint(dbms, DatabaseDriver(driver))

  private fun signIn(dbms: Dbms, driver: String, id: String): Map<String, String> {
    val point = point(dbms, driver)
    // single fails the test if the provider is not offered here or more than one has this id.
    val provider = offered(point).single { it.getId() == id }
    val credentials = DatabaseCredentials()
    fill(provider, point, credentials, "alice", "secret")
    return connect(provider, point, credentials)
  }

  /**
   * What signIn types; fill drops any of these the form does not show.
   */
  private val typed = mapOf("user" to "alice", "password" to "secret")

  @Test
  fun kerberos() = assertEquals(mapOf("integratedSecurity" to "true", "authenticationScheme" to "JavaKerberos") + typed,
    signIn(Dbms.MSSQL, "sqlserver.ms", MsKerberosAuthProvider.ID))

  @Test
  fun azurePassword() = assertEquals(typed + ("authentication" to "ActiveDirectoryPassword"),
    signIn(Dbms.AZURE, "sqlserver.ms", MsAzureADPasswordAuthProvider.ID))

  /**
   * No password is expected, so this form must show no password field.
   */
  @Test
  fun azureInteractive() = assertEquals(mapOf("user" to "alice", "authentication" to "ActiveDirectoryInteractive"),
    signIn(Dbms.MSSQL, "sqlserver.jb", MsAzureADInteractiveAuthProvider.ID))

  /**
   * With jTDS no field is shown, so only the Kerberos flag is expected.
   */
  @Test
  fun kerberosWithJTdsShowsNoFields() = assertEquals(mapOf("USEKERBEROS" to "true"),
    signIn(Dbms.SYBASE, "sqlserver.jtds", MsKerberosAuthProvider.ID))

  @Test
  fun providersOfferedByDriver() {
    fun ids(dbms: Dbms, driver: String) = offered(point(dbms, driver)).map { it.getId() }.toSet()
    assertEquals(setOf(MsKerberosAuthProvider.ID), ids(Dbms.MSSQL, "sqlserver.jtds"))
    assertEquals(setOf(MsAzureADPasswordAuthProvider.ID, MsAzureADInteractiveAuthProvider.ID), ids(Dbms.MSSQL, "sqlserver.jb"))
    assertEquals(emptySet<String>(), ids(Dbms.POSTGRES, "postgres"))
  }

  @Test
  fun otherDataKeepsNoCredentials() {
    val point = point(Dbms.MSSQL, "sqlserver.ms")
    for (provider in providers()) {
      val credentials = DatabaseCredentials()
      // Saving real credentials first gives the second save, with data of another type, something
      // to clear.
      provider.saveAuthConfig(point, credentials, UserPassCredentials("alice", "secret"), false)
      provider.saveAuthConfig(point, credentials, "other", false)
      // The provider id labels which provider failed.
      assertEquals(emptySet<String>(), connect(provider, point, credentials).keys intersect typed.keys, provider.getId())
    }
  }
}
