package com.welritix.bitmap

import java.io.{ByteArrayInputStream, DataInputStream}

import org.roaringbitmap.longlong.{LongIterator, Roaring64NavigableMap}

/**
  * 64位bitmap, 基于Roaring64NavigableMap.
  */
class ExtBitmap(val bitmap: Roaring64NavigableMap) {

  // Copies first, so neither operand changes.
  private def op(other: ExtBitmap, f: (Roaring64NavigableMap, Roaring64NavigableMap) => Unit): ExtBitmap = {
    val result = new Roaring64NavigableMap()
    result.or(bitmap)
    f(result, other.bitmap)
    new ExtBitmap(result)
  }

  def and(other: ExtBitmap): ExtBitmap = op(other, _.and(_))

  def or(other: ExtBitmap): ExtBitmap = op(other, _.or(_))

  def xor(other: ExtBitmap): ExtBitmap = op(other, _.xor(_))

  def cardinality(): Long = bitmap.getLongCardinality

  def longIterator(): LongIterator = bitmap.getLongIterator
}

object ExtBitmap {
  /**
    * Reads what Roaring64NavigableMap.serialize(DataOutput) wrote.
    */
  def fromBytes(bytes: Array[Byte]): ExtBitmap = {
    val bitmap = new Roaring64NavigableMap()
    bitmap.deserialize(new DataInputStream(new ByteArrayInputStream(bytes)))
    new ExtBitmap(bitmap)
  }
}
