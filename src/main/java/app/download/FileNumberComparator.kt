/*
 * Orders file paths by the number in their name, largest first.
 */
package app.download

import java.util.Comparator

class FileNumberComparator : Comparator<String> {

    override fun compare(o1: String?, o2: String?): Int {
        var p1: Int? = null
        var p2: Int? = null

        if (o1 != null)
            p1 = parseFileNumber(o1)
        if (o2 != null)
            p2 = parseFileNumber(o2)

        return if (p1 != null && p2 != null) {
            // The order is descending: for img_12.png and img_3.png this returns 3 - 12 = -9, so
            // 12 sorts first. A null on either side counts as equal.
            p2 - p1
        } else 0

    }

    companion object {

        // Reads the number between the first '_' and the last '.' of the path
        fun parseFileNumber(filePath: String): Int {
            var number = 0

            try {
                val position = filePath.indexOf('_')
                val lastPosition = filePath.lastIndexOf('.')
                // A path without a number there, such as one with no '_', fails to parse and
                // yields 0.
                number = filePath.substring(position + 1, lastPosition).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return number
        }
    }

}
