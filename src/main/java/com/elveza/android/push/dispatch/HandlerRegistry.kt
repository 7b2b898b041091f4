/*
 * Maps each push message class to one handler and routes incoming messages to it. register
 * replaces any earlier handler for the same class. dispatch looks up the message's exact runtime
 * class, so a subclass needs its own registration. It returns false when no handler is found.
 */
package com.elveza.android.push.dispatch

import android.content.Context
import com.elveza.android.push.IPushMessage
import com.elveza.android.push.model.Payload

object HandlerRegistry {
    private val handlers = mutableMapOf<Class<out IPushMessage>, MessageHandler<out IPushMessage>>()

    fun <T : IPushMessage> register(type: Class<T>, handler: MessageHandler<T>) {
        handlers[type] = handler
    }

    fun <T : IPushMessage> dispatch(context: Context, message: T, eventInfo: Payload): Boolean {
        val handler = handlers[message.javaClass]
        return handler?.run {
            // This unchecked cast holds because register only pairs a class with a handler of that
            // same type.
            this as MessageHandler<T>
            handleMessage(context, message, eventInfo)
            true
        } ?: false
    }
}
