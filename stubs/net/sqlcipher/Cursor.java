// Stand-in for SQLCipher's net.sqlcipher.Cursor (net.zetetic:android-database-sqlcipher is native
// code): a plain platform cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
