// Stand-in for the push messaging service (not available here): gives the device a push token;
// no message ever arrives. A push's link reaches the app as SplashActivity's "push_link" extra.
package standin.push

object PushService {
    val token: String = "standin-push-token"
}
