// Stand-in for the alert service that MsgUtil calls (<host>/sendalart?severity=..&msg=..&phones=..
// &emails=..&subject=..): it prints each alert it gets and answers with the same line.
// Start: AlertServer <port>, then point QConf's send.message.host at http://localhost:<port>.
package stubs

import java.net.{InetSocketAddress, URLDecoder}

import com.sun.net.httpserver.HttpServer

object AlertServer {
  def main(args: Array[String]): Unit = {
    val server = HttpServer.create(new InetSocketAddress("localhost", args(0).toInt), 0)
    server.createContext("/sendalart", exchange => {
      val params = exchange.getRequestURI.getRawQuery.split("&").map(_.split("=", 2))
        .map(kv => kv(0) -> URLDecoder.decode(kv.lift(1).getOrElse(""), "UTF-8")).toMap
      val alert = Seq("severity", "msg", "phones", "emails", "subject").map(k => s"$k=${params.getOrElse(k, "")}").mkString(", ")
      println(s"alert: $alert")
      val reply = s"sent: $alert".getBytes("UTF-8")
      exchange.sendResponseHeaders(200, reply.length)
      exchange.getResponseBody.write(reply)
      exchange.close()
    })
    server.start()
  }
}
