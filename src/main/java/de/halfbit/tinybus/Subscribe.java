package de.halfbit.tinybus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Methods marked with this annotation will be subscribed to events put on a Bus
 * and queue.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Subscribe {
	/**
	 * Queue name to register on. Defaults to the queue named
	 * <code>"global"</code>.
	 */
	String queue() default "global";

	// Defaults to 0.
	int mode() default 0;
}
