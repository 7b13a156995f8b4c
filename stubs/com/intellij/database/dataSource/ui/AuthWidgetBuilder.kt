// Stand-in for the IDE's database API (the host): it records the fields the sign-in form shows.
package com.intellij.database.dataSource.ui

class AuthWidgetBuilder {
  val fields: MutableList<String> = ArrayList()

  fun addUserField() {
    fields += "user"
  }

  fun addPasswordField() {
    fields += "password"
  }
}
