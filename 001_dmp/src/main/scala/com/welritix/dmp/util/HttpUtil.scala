/*
 * Sends HTTP GET and POST requests with URL-encoded arguments and extra headers, then passes the
 * response stream to a caller-supplied function. Both go through connect, which prints the URL and
 * adds the headers. By default the body is read as UTF-8 text with lines joined by newlines.
 */
package com.welritix.dmp.util

import java.io.PrintWriter
import java.net.{URL, URLEncoder}

import scala.io.Source

object HttpUtil {
  /**
   * Values are URL-encoded from their toString, so Map(a->1, b->"x y") gives a=1&b=x+y.
   */
  def urlArg(args:Map[String,Any])= args.map{ case(k,v)=> k+"="+URLEncoder.encode(s"$v","UTF-8")}.mkString("&")

  def connect(url:String,header:Map[String,String]) ={
    println(url)
    val conn = new URL(url).openConnection()
    header.foreach { case (key, value) => conn.addRequestProperty(key, value) }
    conn
  }

  def get[T](url:String,args:Map[String,Any],header:Map[String,String],process:java.io.InputStream=>T =getText _):T ={
    val _args = urlArg(args)
    // Uses & if the URL already has a query, else starts one with ?; empty args still leave a
    // trailing ? or &.
    val _url = if(url.indexOf("?") == -1 ) url +"?" +_args else url + "&" +_args
    val conn = connect(_url,header)
    process(conn.getInputStream)
  }
  def getText(in:java.io.InputStream):String ={
    val text = Source.fromInputStream(in,"utf-8").getLines().mkString("\n")
    in.close()
    text
  }
  def post[T](url:String,args:Map[String,Any],header:Map[String,String],process:java.io.InputStream=>T=getText _):T ={
    val conn = connect(url,header)
    conn.setDoOutput(true)
    conn.setDoInput(true)
    val out = new PrintWriter( conn.getOutputStream)
    // POST sends the arguments in the request body, not in the URL.
    out.print(urlArg(args))
    out.flush()
    process(conn.getInputStream)
  }

}
