// Stand-in for the IDE's database API (the host): only what the providers call.
package com.intellij.database

import java.util.ResourceBundle

object DatabaseBundle {
  fun message(key: String): String = ResourceBundle.getBundle("messages.DatabaseBundle").getString(key)
}

enum class Dbms {
  MSSQL, AZURE, SYBASE, POSTGRES;

  fun `in`(set: Set<Dbms>): Boolean = this in set

  companion object {
    val MSSQL_LIKE: Set<Dbms> = setOf(MSSQL, AZURE, SYBASE)
  }
}
