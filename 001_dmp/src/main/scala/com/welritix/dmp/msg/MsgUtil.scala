/*
 * Sends alerts by issuing an HTTP GET to the sendalart path of a host read from Qconf, then
 * printing the request URL and the response body. The mail overloads send severity 3 to emails
 * only, the msg overloads send severity 1 to phones and emails, and the subject falls back to
 * Data-Count when none is given.
 */
package com.welritix.dmp.msg

import java.net.URLEncoder

import net.qihoo.qconf.Qconf

object MsgUtil {

  /**
   * Read once on first use and prefixed unencoded, so it must carry the scheme.
   */
  val host = Qconf.getConf("/dmp/datatechnology/service/send.message.host")

  def mail(msg: String, email: String): Unit = {
    val emsg = URLEncoder.encode(msg, "UTF-8")
    val url = s"$host/sendalart?severity=3&msg=$emsg&emails=${URLEncoder.encode(email, "UTF-8")}&subject=Data-Count"
    println(url)
    // Blocks on the request, and a failed request throws to the caller.
    println(scala.io.Source.fromURL(url).getLines().mkString("\n"))
  }

  def msg(msg: String, phone: String, email: String) {
    val emsg = URLEncoder.encode(msg, "UTF-8")
    val url = s"$host/sendalart?severity=1&msg=$emsg&phones=${URLEncoder.encode(phone, "UTF-8")}&emails=${URLEncoder.encode(email, "UTF-8")}&subject=Data-Count"
    println(url)
    println(scala.io.Source.fromURL(url).getLines().mkString("\n"))
  }

  def mail(msg: String, subject: String, email: String): Unit = {
    val emsg = URLEncoder.encode(msg, "UTF-8")
    val url = s"$host/sendalart?severity=3&msg=$emsg&emails=${URLEncoder.encode(email, "UTF-8")}&subject=${URLEncoder.encode(subject, "UTF-8")}"
    println(url)
    println(scala.io.Source.fromURL(url).getLines().mkString("\n"))
  }

  def msg(msg: String, subject: String, phone: String, email: String) {
    val emsg = URLEncoder.encode(msg, "UTF-8")
    val url = s"$host/sendalart?severity=1&msg=$emsg&phones=${URLEncoder.encode(phone, "UTF-8")}&emails=${URLEncoder.encode(email, "UTF-8")}&subject=${URLEncoder.encode(subject, "UTF-8")}"
    println(url)
    println(scala.io.Source.fromURL(url).getLines().mkString("\n"))
  }
}
