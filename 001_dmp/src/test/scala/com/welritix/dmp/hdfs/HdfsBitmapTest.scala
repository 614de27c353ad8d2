package com.welritix.dmp.hdfs

import java.io.{ByteArrayOutputStream, DataOutputStream, IOException}
import java.nio.file.{Files, Paths}

import com.welritix.bitmap.ExtBitmap
import com.welritix.dmp.bitmap.client.{BitmapService, MapFileReader}
import com.welritix.dmp.util.Hdfs
import org.apache.hadoop.fs.Path
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.io.{BytesWritable, IntWritable, MapFile, SequenceFile, Text}
import org.junit.Assert._
import org.junit.Test
import org.roaringbitmap.longlong.Roaring64NavigableMap

import scala.collection.immutable.ListMap

class HdfsBitmapTest {

  private def bitmap(values: Long*): BytesWritable = {
    val map = new Roaring64NavigableMap()
    values.foreach(map.addLong)
    val out = new ByteArrayOutputStream()
    map.serialize(new DataOutputStream(out))
    new BytesWritable(out.toByteArray)
  }

  private def members(b: ExtBitmap): List[Long] = {
    val it = b.longIterator()
    Iterator.continually(it).takeWhile(_.hasNext).map(_.next()).toList
  }

  @Test def bitmapServiceOverMapFiles(): Unit = {
    val dir = Files.createTempDirectory("bitmap").toString
    HdfsFile.mapFile(dir, ListMap(new Text("a") -> bitmap(1, 2, 3), new Text("b") -> bitmap(2, 3, 4, 5000000000L),
      new Text("c") -> bitmap(3)), classOf[Text], classOf[BytesWritable])
    val service = new BitmapService(new MapFileReader(dir))
    assertEquals(List(2L, 3L), members(service.and("a", "b")))
    assertEquals(5, service.or("a", "b").cardinality())
    assertEquals(List(1L, 4L, 5000000000L), members(service.xor("a", "b")))
    assertEquals(5, service.orAll.cardinality())
    assertEquals(List(3L), members(service.andAll))
    assertEquals(List(2L, 3L, 4L, 5000000000L), service.intIterator("b").toList)
    assertEquals(0, service.and("a", "z").cardinality())
    assertNotEquals("0", Hdfs.configuration.get("io.map.index.interval"))

    // a second part beside the first; the main lists every key of both
    val other = Files.createTempDirectory("bitmap").toString
    HdfsFile.mapFile(other, Map(new Text("d") -> bitmap(7)), classOf[Text], classOf[BytesWritable])
    Hdfs.fs.rename(new Path(other, "part-00000"), new Path(dir, "part-00001"))
    assertEquals(1, new BitmapService(new MapFileReader(dir)).cardinality("d"))
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(BitmapService.main(Array(dir)))
    assertEquals(Seq("(d,1)", "(a,3)", "(b,4)", "(c,1)").map("xxxxxxxx  " + _ + "\n").mkString, out.toString)
    assertEquals(List("D", "A", "B", "C"), new BitmapService(new MapFileReader(dir, true)).iterator[String].map(_._1).toList)
  }

  @Test def byteKeysOutsideTheIndex(): Unit = {
    // the default index interval puts only the first key into the index file
    val dir = Files.createTempDirectory("bitmap").toString
    val writer = new MapFile.Writer(new Configuration(), new Path(dir, "part-00000"),
      MapFile.Writer.keyClass(classOf[BytesWritable]), MapFile.Writer.valueClass(classOf[BytesWritable]))
    writer.append(new BytesWritable(Array[Byte](1)), bitmap(1))
    writer.append(new BytesWritable(Array[Byte](2)), bitmap(2, 3))
    writer.close()
    val service = new BitmapService(new MapFileReader(dir))
    assertEquals(List(1L), members(service.get(Array[Byte](1))))
    assertEquals(List(2L, 3L), members(service.get(Array[Byte](2))))
  }

  @Test def sequenceFileAndText(): Unit = {
    val dir = Files.createTempDirectory("hdfs").toString
    val seq = new Path(dir, "s.seq")
    HdfsFile.sequenceFile(seq.toString, ListMap(new Text("k") -> new IntWritable(1), new Text("l") -> new IntWritable(2)),
      classOf[Text], classOf[IntWritable])
    val reader = new SequenceFile.Reader(Hdfs.configuration, SequenceFile.Reader.file(seq))
    val (k, v) = (new Text, new IntWritable)
    assertEquals(List("k" -> 1, "l" -> 2), Iterator.continually(reader.next(k, v)).takeWhile(identity).map(_ => k.toString -> v.get).toList)
    reader.close()

    val text = dir + "/t.txt"
    HdfsFile.saveText(text, _.writeBytes("one\n"))
    HdfsFile.saveText(text, _.writeBytes("two\n"))
    try {
      HdfsFile.saveText(text, _.writeBytes("three\n"), overwrite = false)
      fail("an existing file is kept when overwrite is false")
    } catch {
      case e: IOException =>
    }
    assertEquals("two\n", new String(Files.readAllBytes(Paths.get(text))))
  }
}
