package REST.TI.TokenAuth;

import jakarta.ws.rs.NameBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Name-binding marker: the filter carrying it runs only on resource classes or methods that are
 * also annotated with it.
 */
@NameBinding
  @Target({ElementType.TYPE, ElementType.METHOD})
  @Retention(RetentionPolicy.RUNTIME)
  public @interface c_Auth_25_miSecuredAnotation {
	 
}
