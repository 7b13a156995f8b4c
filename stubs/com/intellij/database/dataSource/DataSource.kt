// Stand-in for the IDE's database API (the host): only what the providers call.
package com.intellij.database.dataSource

import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.openapi.project.Project

class DatabaseDriver(val id: String)

interface DatabaseConnectionConfig {
  val dataSource: Any
}

class DatabaseConnectionPoint(val dbms: Dbms, val databaseDriver: DatabaseDriver) : DatabaseConnectionConfig {
  /**
   * In this stub a connection point is its own data source, so passwords and the user are keyed by
   * the point itself; in the IDE, getDataSource gives the LocalDataSource the point belongs to.
   */
  override val dataSource: Any get() = this
  var user: String? = null
}

interface DatabaseConnectionInterceptor {
  suspend fun interceptConnection(proto: ProtoConnection, silent: Boolean): Boolean

  class ProtoConnection(val connectionPoint: DatabaseConnectionPoint, val credentials: DatabaseCredentials) {
    val connectionProperties: MutableMap<String, String> = LinkedHashMap()
  }
}

interface DatabaseAuthProvider : DatabaseConnectionInterceptor {
  fun getId(): String
  fun getDisplayName(): String
  fun getApplicability(point: DatabaseConnectionPoint, level: ApplicabilityLevel): ApplicabilityLevel.Result
  fun loadAuthConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any?
  fun saveAuthConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: Any?, external: Boolean)
  fun configureWidget(builder: AuthWidgetBuilder, project: Project?, credentials: DatabaseCredentials, config: DatabaseConnectionConfig)

  enum class ApplicabilityLevel {
    NOT_APPLICABLE, APPLICABLE;

    enum class Result {
      NOT_APPLICABLE, APPLICABLE;

      fun clamp(level: ApplicabilityLevel): Result = entries[minOf(ordinal, level.ordinal)]
    }
  }
}

object DatabaseCredentialsAuthProvider {
  class UserPassCredentials(val user: String?, val password: String?)

  fun loadCredentialsConfig(point: DatabaseConnectionPoint, credentials: DatabaseCredentials?, external: Boolean): Any? =
    UserPassCredentials(point.user, credentials?.passwords?.get(point))

  fun saveCredentialsConfig(config: DatabaseConnectionConfig, credentials: DatabaseCredentials?, data: UserPassCredentials?, external: Boolean) {
    val point = config.dataSource as DatabaseConnectionPoint
    point.user = data?.user
    credentials?.passwords?.set(point, data?.password)
  }

  fun applyInitialCredentials(proto: DatabaseConnectionInterceptor.ProtoConnection, silent: Boolean) {
    val point = proto.connectionPoint
    point.user?.let { proto.connectionProperties["user"] = it }
    proto.credentials.passwords[point]?.let { proto.connectionProperties["password"] = it }
  }
}
