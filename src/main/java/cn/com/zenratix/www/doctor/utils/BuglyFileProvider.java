/*
 * Inherits all of its behaviour from androidx FileProvider and adds no members of its own.
 */
package cn.com.zenratix.www.doctor.utils;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
