/*
 * Stand-in (stubs/) for EasyPermissions' annotation (pub.devrel.easypermissions), support-library
 * flavour, which no registry serves: marks a method run again once its request code's permissions
 * are all granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
