/*
 * Represents an IP range from start to end with its country, province and city, ordered by range
 * start alone. Records are written in a fixed binary layout: the start and end longs, then three
 * strings, each preceded by a marker byte of 0 for null or 1 for a UTF string that follows.
 */
package com.welritix.dmp.iplocation

import java.io.{DataInputStream, DataOutputStream}

import com.welritix.dmp.iplocation.util.IpUtil

class Location(val start: Long, val end: Long, val country: String, val province: String, val city: String) extends Comparable[Location] {
  /**
   * Only start is compared, so in a TreeSet two ranges with the same start count as one, and the
   * later add is dropped.
   */
  override def compareTo(that: Location): Int = java.lang.Long.compare(start, that.start)

  override def toString() = {
    val from = IpUtil.long2ip(start)
    val to = IpUtil.long2ip(end)
    s"[$from-$to] : [$country,$province,$city]"
  }
}

object Location {

  private def writeString(value: String, out: DataOutputStream): Unit = {
    if (value == null) out.writeByte(0)
    else {
      out.writeByte(1)
      out.writeUTF(value)
    }
  }

  private def readString(in: DataInputStream): String = {
    val b = in.readByte()
    if (b == 0) null else in.readUTF()
  }

  def serialize(loc: Location, out: DataOutputStream): Unit = {
    out.writeLong(loc.start)
    out.writeLong(loc.end)
    writeString(loc.country, out)
    writeString(loc.province, out)
    writeString(loc.city, out)
  }

  def deSerialize(in: DataInputStream): Location =
    // Scala evaluates arguments left to right, so the fields are read in the order serialize wrote
    // them.
    new Location(in.readLong(), in.readLong(), readString(in), readString(in), readString(in))
}
