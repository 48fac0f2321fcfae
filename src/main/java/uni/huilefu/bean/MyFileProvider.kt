/*
 * Subclasses FileProvider with no overrides, so all behavior comes from the androidx base class.
 */
package uni.huilefu.bean

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider() {
}
