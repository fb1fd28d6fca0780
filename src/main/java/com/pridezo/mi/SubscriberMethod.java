/*
 * Wraps a reflected subscriber method with a key made of its declaring class, method name and
 * event type, and compares instances by that key.
 */
package com.pridezo.mi;

import java.lang.reflect.Method;

public class SubscriberMethod {
	final Method method;
	final String methodKey;

	public SubscriberMethod(Method method, Class<?> eventType) {
		this.method = method;
		// Example: class a.B, method onEvent and event a.E give "a.B#onEvent(a.E".
		this.methodKey = method.getDeclaringClass().getName() + '#' + method.getName() + '(' + eventType.getName();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (other instanceof SubscriberMethod) {
			return methodKey.equals(((SubscriberMethod) other).methodKey);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return method.hashCode();
	}
}
