/*
 * Holds the resource id of the string that AppInitializer compares against meta-data values.
 */
package app.startup;

public final class StartupResourceIds
{
    public static final int androidx_startup;

    static
    {
        androidx_startup = 0x7f100026;
    }
}
