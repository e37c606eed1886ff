/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.zenratix.www.doctor.permission;

public class PermissionUtils {
}
