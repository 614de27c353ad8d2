/*
 * Builds ExtBitmap instances from raw bytes, first trimming a BytesWritable to its valid length.
 */
package com.welritix.dmp.bitmap.client

import com.welritix.bitmap.ExtBitmap
import org.apache.hadoop.io.BytesWritable

object BitmapUtil {
    def fromWritable(writable: BytesWritable): ExtBitmap = fromBytes(writable.getBytes.slice(0, writable.getLength))

    def fromBytes(bytes: Array[Byte]): ExtBitmap = ExtBitmap.fromBytes(bytes)
}
