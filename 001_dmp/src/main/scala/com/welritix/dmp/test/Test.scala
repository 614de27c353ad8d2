package com.welritix.dmp.test

import java.io.FileOutputStream

import com.welritix.dmp.util.Encrypt

import scala.io.Source

object Test {
  def main(args: Array[String]): Unit = {
    println("start")
    val s = Source.fromFile("/Users/exampleuser/Downloads/样例手机号.txt")
    val out: FileOutputStream = new FileOutputStream("/Users/exampleuser/Downloads/样例手机号.md5.txt")
    // keep only the digits of each line, drop empty ones, append the MD5 of the number
    s.getLines().map(x => {
      // A country code survives: "+86 138-0000" becomes "861380000", and that is the value hashed.
      x.replaceAll("[^0-9]", "")
    }).filter(_.trim.size > 0).map(l => l + "\t" + Encrypt.encodeByMD5(l)) foreach (
      line => {
        // The hash is computed on the digits-only string.
        out.write(s"$line\n".getBytes)
      })
    out.close()
    s.close()
    println("end")
  }

}
