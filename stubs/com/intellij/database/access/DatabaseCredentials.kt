// Stand-in for the IDE's database API (the host): its password store, by data source.
package com.intellij.database.access

class DatabaseCredentials {
  val passwords: MutableMap<Any, String?> = HashMap()
}
