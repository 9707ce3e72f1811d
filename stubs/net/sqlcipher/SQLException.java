/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot load on this
 * JVM: the exception a wrong key raises. It extends android.database.SQLException, so that
 * callers catching either type see it.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String error) {
        super(error);
    }
}
