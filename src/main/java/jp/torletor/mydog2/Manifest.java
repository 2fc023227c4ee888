/*
 * Holds one permission name as a string constant.
 */
package jp.torletor.mydog2;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "jp.torletor.mydog2.permission.C2D_MESSAGE";
    }
}
