// OkHttp's Android build links against these API 36 classes, which Robolectric's SDK 35 lacks.
package android.net.ssl

class InvalidEchDataException : javax.net.ssl.SSLException("")

class EchConfigList {
    fun toBytes(): ByteArray = ByteArray(0)
}

class EchConfigMismatchException : javax.net.ssl.SSLException("") {
    fun getPublicHostname(): String? = null
    fun getRetryConfigList(): EchConfigList? = null
}
