package app.permission;

/**
 * Answer to a permission rationale: proceed asks for the permissions again, cancel gives up.
 */
public interface PermissionCallback {
    void proceed();

    void cancel();
}
