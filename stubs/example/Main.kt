// Stand-in for the IDE that loads the plug-in: it plays the host's part from the command line.
package example

import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider.UserPassCredentials
import com.intellij.database.dataSource.DatabaseDriver
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import java.util.ServiceLoader
import kotlin.coroutines.*

fun providers(): List<DatabaseAuthProvider> = ServiceLoader.load(DatabaseAuthProvider::class.java).toList()

fun offered(point: DatabaseConnectionPoint): List<DatabaseAuthProvider> =
  providers().filter { it.getApplicability(point, ApplicabilityLevel.APPLICABLE) != ApplicabilityLevel.Result.NOT_APPLICABLE }

/** Lays out the provider's form and keeps what was typed in the fields it shows; gives the fields. */
fun fill(provider: DatabaseAuthProvider, point: DatabaseConnectionPoint, credentials: DatabaseCredentials, user: String?, password: String?): List<String> {
  val form = AuthWidgetBuilder()
  provider.configureWidget(form, null, credentials, point)
  val typed = UserPassCredentials(user.takeIf { "user" in form.fields }, password.takeIf { "password" in form.fields })
  provider.saveAuthConfig(point, credentials, typed, false)
  return form.fields
}

/** Makes the connection through the provider; gives the properties the JDBC driver gets. */
fun connect(provider: DatabaseAuthProvider, point: DatabaseConnectionPoint, credentials: DatabaseCredentials): Map<String, String> {
  val proto = ProtoConnection(point, credentials)
  suspend { provider.interceptConnection(proto, false) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
  return proto.connectionProperties
}

fun main(args: Array<String>) {
  val point = DatabaseConnectionPoint(Dbms.valueOf(args[0]), DatabaseDriver(args[1]))
  val credentials = DatabaseCredentials()
  val offered = offered(point)
  offered.forEach { println("offered: ${it.getId()} (${it.getDisplayName()})") }
  val provider = offered.find { it.getId() == args[2] } ?: return println("${args[2]} is not offered: nothing connected")
  println("form fields: ${fill(provider, point, credentials, args.getOrNull(3), args.getOrNull(4))}")
  println("connection properties: ${connect(provider, point, credentials)}")
}
