/*
 * Opens every part of a Hadoop MapFile directory and serves both sequential scans and point
 * lookups by key. The constructor lists the parts and opens a reader for each. It then makes
 * shared key and value buffers from the first part's types and scans all data files to record
 * which part holds each key. next walks the parts in turn, while get asks only the part that owns
 * the key.
 */
package com.welritix.dmp.bitmap.client

import java.util

import com.welritix.dmp.util.Hdfs
import org.apache.hadoop.fs.{FileSystem, FileUtil, Path}
import org.apache.hadoop.io._
import org.apache.hadoop.util.ReflectionUtils

class MapFileReader(input: String, transUppercased: Boolean = false) {

    private val fs: FileSystem = Hdfs.fs
    /**
     * Parts are sorted by path in descending order, and both next and the part numbers follow that
     * order. The directory needs at least one part, or readers(0) fails.
     */
    private val names: Array[Path] = FileUtil.stat2Paths(fs.listStatus(new Path(input)))
        .filter(!_.toString.contains("_SUCCESS"))
        .sortWith(_.compareTo(_) > 0)
    private val readers: Array[MapFile.Reader] = names.map(new MapFile.Reader(_, fs.getConf))
    /**
     * Maps a plain key, after indexKey, to its position in names and readers.
     */
    val keyIndexes: util.HashMap[Any, Int] = new util.HashMap[Any, Int]()
    private var idx: Int = 0

    val keyClass: Class[_] = readers(0).getKeyClass
    val valueClass: Class[_] = readers(0).getValueClass
    /**
     * Shared buffers used by default in next and get, so each call overwrites what the previous
     * call read.
     */
    val key: WritableComparable[_] = ReflectionUtils.newInstance(keyClass, fs.getConf).asInstanceOf[WritableComparable[_]]
    val value: Writable = ReflectionUtils.newInstance(valueClass, fs.getConf).asInstanceOf[Writable]

    // Getter and setter for the plain value held by a Writable of the given class
    private def getValueFunc(clazz: Class[_]): Tuple2[Writable => Any, (Writable, Any) => Unit] = {
        if (clazz == classOf[Text]) {
            ((w: Writable) => if (transUppercased) w.toString.toUpperCase() else w.toString,
                (w: Writable, v: Any) => w.asInstanceOf[Text].set(v.toString))
        } else if (clazz == classOf[IntWritable]) {
            ((i: Writable) => i.asInstanceOf[IntWritable].get(),
                (i: Writable, v: Any) => i.asInstanceOf[IntWritable].set(v.asInstanceOf[Int]))
        } else if (clazz == classOf[LongWritable]) {
            ((i: Writable) => i.asInstanceOf[LongWritable].get(),
                (i: Writable, v: Any) => i.asInstanceOf[LongWritable].set(v.asInstanceOf[Long]))
        } else if (clazz == classOf[BytesWritable]) {
            ((i: Writable) => {
                val bw: BytesWritable = i.asInstanceOf[BytesWritable]
                // The backing buffer can be longer than the data, so only getLength bytes are
                // kept.
                bw.getBytes.slice(0, bw.getLength)
            },
                (i: Writable, v: Any) => {
                    val bytes: Array[Byte] = v.asInstanceOf[Array[Byte]]
                    i.asInstanceOf[BytesWritable].set(bytes, 0, bytes.length)
                })
        } else {
            ((w: Writable) => ???, (i: Writable, v: Any) => ???)
        }
    }
    val (getValue: (Writable => Any), setValue: ((Writable, Any) => Unit)) = getValueFunc(valueClass)
    val (getKey: (Writable => Any), setKey: ((Writable, Any) => Unit)) = getValueFunc(keyClass)

    // Arrays compare by identity, so byte keys are held as a Seq, which compares by content
    private def indexKey(k: Any): Any = k match {
        case bytes: Array[Byte] => bytes.toSeq
        case other => other
    }

    // Records, for every key in each part's data file, which part holds it
    def loadIndexes {
        names.zipWithIndex.foreach(t => {
            val reader = new SequenceFile.Reader(fs.getConf(), SequenceFile.Reader.file(new Path(t._1, MapFile.DATA_FILE_NAME)))
            while (reader.next(key)) {
                // The index file holds only every io.map.index.interval-th key, so the data file's
                // keys are read. A key found in several parts keeps the last part listed.
                keyIndexes.put(indexKey(getKey(key)), t._2)
                if (transUppercased) println(s"  keyIndexes.put  ${getKey(key)}")
            }
            reader.close()
        })
    }

    // Runs in the constructor, so creating a reader reads every data file once in full.
    loadIndexes

    def reset {
        readers.foreach(_.reset())
        idx = 0
    }

    def next(_key: WritableComparable[_] = key, _value: Writable = value): Boolean = {
        if (idx >= readers.length) {
            false
        } else {
            // When the current part is exhausted, idx advances and the call recurses. For example,
            // with two parts and the first done, idx becomes 1 and the record comes from the
            // second part; once idx reaches 2, the call returns false.
            var hasNext: Boolean = readers(idx).next(_key, _value)
            if (!hasNext) {
                idx += 1
                hasNext = next(_key, _value)
            }
            hasNext
        }
    }

    def get[W <: Writable](_key: WritableComparable[_] = key, _value: W = value.asInstanceOf[W]): W = {
        val kv = indexKey(getKey(_key))
        if (keyIndexes.containsKey(kv)) {
            // MapFile.Reader.get returns null when this part lacks the key; otherwise it has
            // filled _value.
            val v = readers(keyIndexes.get(kv)).get(_key, _value)
            if (v != null) _value else {
                println(s"MapFileReader.readers => keyIndexes.containsKey $kv" + "null")
                null.asInstanceOf[W]
            }
        } else {
            println(s"MapFileReader.get => keyIndexes.containsKey $kv" + "null")
            null.asInstanceOf[W]
        }
    }

    def get[T](_key: Any): T = {
        // Converts the plain key into the shared key buffer and looks it up into the shared value.
        // The result is then turned back into a plain value, or null when the key is not found.
        setKey(key, _key)
        val v = get(key, value)
        if (v == null) {
            null.asInstanceOf[T]
        } else {
            getValue(v).asInstanceOf[T]
        }
    }

    def close {
        readers.foreach(_.close)
    }

}
