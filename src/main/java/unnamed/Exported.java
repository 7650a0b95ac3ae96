/*
 * Marker annotation for fields, types, methods and constructors, kept in class files but not
 * readable through reflection at runtime.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ 
	ElementType.FIELD, 
	ElementType.TYPE,
	ElementType.METHOD,
	ElementType.CONSTRUCTOR
})
@Retention(RetentionPolicy.CLASS)
public @interface Exported {}
