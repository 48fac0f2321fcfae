/*
 * Throwable subtype carrying a message; a catch for Exception will not catch it.
 */
package uni.huilefu.bean

class NetThrowable(message: String) : Throwable(message)
