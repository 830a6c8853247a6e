/*
 * Holds one shared PermissionFragment, created when this class first loads.
 */
package com.melreren.sizereduce.permission;

public class PermissionUtil {

    public static PermissionFragment permissionFragment = new PermissionFragment();
}
