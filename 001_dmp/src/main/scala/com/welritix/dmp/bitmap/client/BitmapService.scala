/*
 * Reads byte values from a map-file reader and turns them into 64-bit roaring bitmaps, then
 * combines them. Single-key lookups go through get, which turns missing or empty bytes into an
 * empty bitmap. The pairwise and, or and xor methods fetch two keys and apply one operation. orAll
 * and andAll reset the reader and fold every entry that iterator reads, so they move the reader's
 * shared cursor.
 */
package com.welritix.dmp.bitmap.client

import com.welritix.bitmap.ExtBitmap
import org.roaringbitmap.longlong.Roaring64NavigableMap

class BitmapService(val reader: MapFileReader) {

  /**
   * Null or zero-length bytes, as for a missing key, give an empty bitmap.
   */
  def bytesAsBitmap(bytes: Array[Byte]) = {
    if (bytes != null && bytes.length > 0) {
      BitmapUtil.fromBytes(bytes)
    } else {
      new ExtBitmap(new Roaring64NavigableMap())
    }
  }

  def get(value: Any): ExtBitmap = {
    val bytes: Array[Byte] = reader.get(value)
    bytesAsBitmap(bytes)
  }

  def op(v1: Any, v2: Any, f: (ExtBitmap, ExtBitmap) => ExtBitmap): ExtBitmap = {
    f(get(v1), get(v2))
  }

  def and(v1: Any, v2: Any): ExtBitmap = {
    op(v1, v2, (x, y) => x.and(y))
  }

  def or(v1: Any, v2: Any): ExtBitmap = op(v1, v2, (x, y) => x.or(y))

  def xor(v1: Any, v2: Any): ExtBitmap = op(v1, v2, (x, y) => x.xor(y))

  def orAll: ExtBitmap = {
    reader.reset
    val it = iterator[Any].toList
    if (it.size > 1) {
      // The fold keeps the first key and combines bitmaps left to right; for example, entries
      // {1,2} and {2,3} give {1,2,3} under or.
      it.reduceLeft {
        (left, right) => {
          (left._1, left._2.or(right._2))
        }
      }._2
    } else {
      it.take(1).head._2
    }

  }

  def andAll: ExtBitmap = {
    reader.reset
    val it = iterator[Any].toList
    if (it.size > 1) {
      it.reduceLeft {
        (left, right) => {
          (left._1, left._2.and(right._2))
        }
      }._2
    } else {
      it.take(1).head._2
    }
  }

  def cardinality(v: Any): Long = get(v).cardinality

  /**
   * Builds the bitmap for v once, when the iterator is created, then yields its members as Long
   * values.
   */
  def intIterator(v: Any) = {
    new Iterator[Long] {
      val it = get(v).longIterator()

      override def hasNext = it.hasNext

      override def next() = it.next()
    }
  }

  def iterator[K] = {
    new Iterator[(K, ExtBitmap)] {
      // advances the reader to the next entry on every call
      override def hasNext: Boolean = reader.next()

      override def next(): (K, ExtBitmap) = {
        val key = reader.getKey(reader.key).asInstanceOf[K]
        val bytes = reader.getValue(reader.value).asInstanceOf[Array[Byte]]
        val bitmap = bytesAsBitmap(bytes)
        (key, bitmap)
      }
    }
  }
}

object BitmapService {

  def main(args: Array[String]) {
    // The first argument is passed to the reader, which is then scanned, printing each key with
    // its cardinality.
    val reader = new MapFileReader(args(0))

    val driver = new BitmapService(reader)

    driver.iterator[String].foreach(kb => {
      println("xxxxxxxx  " + (kb._1 -> kb._2.cardinality()))
    })
  }
}
